/*
 * A SeekBar that snaps its thumb to evenly spaced label positions and reports which label is
 * chosen. setAdapter builds the items, and updateThumbPositions gives each item a pixel position
 * from the view width and the thumb radius; it runs again whenever the size changes. On each draw,
 * the thumb either jumps to an item picked by setSelection or snaps to the tick nearest the
 * position where the user dragged it. A touch clears the picked selection. The listener fires only
 * when the snapped item changes.
 */
package com.garrerel.customWidgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.AdapterView;
import android.widget.SeekBar;

import com.evnelia.map.R;
import com.evnelia.map.StyleableAttrs;

import java.util.ArrayList;
import java.util.List;

public class ComboSeekBar extends SeekBar {
    /**
     * Kept as a field so its radius can be used for tick positions and its bounds can be moved
     * while snapping.
     */
    private ThumbDrawable thumb;

    private List<SeekItem> items = new ArrayList<SeekItem>();

    /**
     * Last item reported to the listener; used to stop the same item from being reported again.
     */
    private SeekItem selectedItem = null;

    /**
     * True after setSelection, so the next draw pins the thumb to the chosen item; false after a
     * touch, so the next draw snaps to the nearest tick instead.
     */
    private boolean hasSelection = false;

    private AdapterView.OnItemClickListener onItemClickListener;

    private int color;
    private int strokeWidth;
    private boolean roundedProgress;

    /**
     * Delegates to the attribute constructor, which creates the thumb and progress drawable.
     */
    public ComboSeekBar(Context context) {
        this(context, null);
    }

    public ComboSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, StyleableAttrs.ComboSeekBar);
        // Styled attribute indices 2, 1 and 0 give the color (brand color by default), the stroke
        // width (20 pixels by default) and the rounded flag.
        color = a.getColor(2, context.getResources().getColor(R.color.color_brand));
        strokeWidth = a.getDimensionPixelSize(1, 20);
        roundedProgress = a.getBoolean(0, false);
        a.recycle();

        thumb = new ThumbDrawable(context, color);
        setThumb(thumb);
        // The progress drawable shares the live items list, so later setAdapter calls change what
        // it draws without replacing it.
        TickLabelDrawable progressDrawable = new TickLabelDrawable(
                getProgressDrawable(), this, thumb.getRadius(), items, color, strokeWidth, roundedProgress);
        
        setProgressDrawable(progressDrawable);
        
        // Padding is cleared here; onMeasure still adds whatever padding is set later.
        setPadding(0, 0, 0, 0);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // Any touch hands control back to dragging, so the next draw snaps to the nearest tick
        // rather than to the item set by setSelection.
        hasSelection = false;

        return super.onTouchEvent(event);
    }

    public void setColor(int color) {
        this.color = color;
        thumb.setColor(color);
        TickLabelDrawable progressDrawable = (TickLabelDrawable) getProgressDrawable();
        // Builds a new progress drawable in the new color, passing the current one as its first
        // argument and keeping the same items, stroke width and rounding.
        progressDrawable = new TickLabelDrawable(progressDrawable, this, thumb.getRadius(), items, color, strokeWidth, roundedProgress);
        setProgressDrawable(progressDrawable);
    }

    /**
     * @param position
     *            is 0-based
     */
    public synchronized void setSelection(int position) {
        if (position < 0 || position >= items.size())
            throw new IllegalArgumentException("Position is out of bounds:" + position);
        // Only the item whose index equals the position is marked; every other item is cleared.
        for (SeekItem item : items)
            if (item.index == position)
                item.selected = true;
            else
                item.selected = false;
        hasSelection = true;
        invalidate();
    }

    /**
     * @return the label of the selected item or blank if no items selected
     */
    public String getSelected() {
        // Returns the label of the first selected item found, or an empty string when none is
        // selected or the list is empty.
        for (int i = 0; i < items.size(); i++)
            if (items.get(i).selected)
                return items.get(i).label;
        return "";
    }

    public void setAdapter(List<String> labels) {
        items.clear();
        int i = 0;
        for (String label : labels) {
            SeekItem item = new SeekItem();
            item.label = label;
            item.index = i;
            items.add(item);
            i++;
        }
        // Positions are recalculated here. Called before layout, the width is 0; onSizeChanged
        // recalculates them once the real width is known.
        updateThumbPositions();
    }

    @Override
    public void setThumb(Drawable thumb) {
        // Only a ThumbDrawable replaces the field; any other drawable goes to the superclass while
        // the field keeps the previous thumb.
        if (thumb instanceof ThumbDrawable)
            this.thumb = (ThumbDrawable) thumb;
        super.setThumb(thumb);
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        // Snapping needs at least two items, because the tick width comes from the first two
        // positions.
        if (thumb != null && items.size() > 1) {
            // If there is no selection, snap to nearest label tick position to
            // release
            if (!hasSelection) {
                // The tick width is the spacing between adjacent ticks, used as the snap window
                // (half on each side).
                int tickWidth = items.get(1).position - items.get(0).position;
                Rect bounds = thumb.copyBounds();
                // A negative difference means the thumb center is right of the last tick, where no
                // item's window would reach, so the last item is chosen directly.
                if (items.get(items.size() - 1).position - bounds.centerX() < 0) {
                    // The thumb is past the last item, so snap to the last item
                    bounds.left = bounds.right = items.get(items.size() - 1).position;
                    thumb.setBounds(bounds);
                    for (SeekItem item : items) {
                        item.selected = false;
                    }
                    items.get(items.size() - 1).selected = true;
                    notifyItemSelected(items.get(items.size() - 1));
                } else
                    for (int index = 0; index < items.size(); index++) {
                        // Example: width 500, radius 10, five items gives positions 10, 130, 250,
                        // 370, 490 and a tick width of 120. A thumb center of 200 is 70 from 130
                        // (too far) and 50 from 250, which is within 60, so item 2 is selected.
                        // The thumb bounds are collapsed to a zero-width box at that position.
                        if (Math.abs(items.get(index).position - bounds.centerX()) <= (tickWidth / 2)) {
                            bounds.left = bounds.right = items.get(index).position;
                            thumb.setBounds(bounds);
                            items.get(index).selected = true;
                            notifyItemSelected(items.get(index));
                        } else {
                            items.get(index).selected = false;
                        }
                    }
            } else {
                for (SeekItem item : items) {
                    if (item.selected) {
                        Rect bounds = thumb.copyBounds();
                        bounds.left = bounds.right = item.position;
                        thumb.setBounds(bounds);
                        break;
                    }
                }
            }
        }
        super.onDraw(canvas);
    }

    /**
     * Fire listener if thumb has changed items
     * @param item currently closest to the thumb when dragging
     */
    private void notifyItemSelected(SeekItem item) {
        // Keep track of the selected item so to avoid duplicate events
        if (selectedItem == null || !selectedItem.equals(item)) {// First
                                                                 // notification
                                                                 // or item has
                                                                 // changed
            if (onItemClickListener != null)
                onItemClickListener.onItemClick(null, this, item.index, item.index);
            // selectedItem is updated only when a notification is due.
            selectedItem = item;
        }
    }

    @Override
    synchronized protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The progress bar drawable
        TickLabelDrawable d = (TickLabelDrawable) getProgressDrawable();
        int dw = 0;
        int dh = 0;
        // The height must fit both the thumb and the progress drawable, so the larger of the two
        // is used.
        int thumbH = thumb == null ? 0 : thumb.getIntrinsicHeight();
        if (d != null) {
            dw = d.getIntrinsicWidth();
            dh = Math.max(thumbH, d.getIntrinsicHeight());
        }

        dw += getPaddingLeft() + getPaddingRight();
        dh += getPaddingTop() + getPaddingBottom();

        // resolveSize respects the parent's limits: an exact spec wins, and an at-most spec caps
        // the desired size.
        setMeasuredDimension(resolveSize(dw, widthMeasureSpec), resolveSize(dh, heightMeasureSpec));
    }

    private void updateThumbPositions() {
        // The thumb radius is kept as a margin at both ends, and the remaining width is split into
        // items.size() - 1 equal gaps; each item sits at radius plus index times the gap.
        float width = (this.getWidth() - (thumb.getRadius() * 2.0F)) / (items.size() - 1);
        for (SeekItem item : items) {
            item.position = (int) ((thumb.getRadius()) + (item.index * width));
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        updateThumbPositions();
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }
}
