package com.garrerel.customWidgets;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;

import java.util.List;

/**
 * Draws a seek bar track with a dot and label per tick. The selected tick splits the track into a
 * progress segment and an axis segment.
 */
public class TickLabelDrawable extends Drawable {
    private final ComboSeekBar seekBar;
    private final Drawable trackDrawable;

    private List<SeekItem> ticks;

    private final Paint normalPaint;
    private Paint selectedPaint;
    private int textSize;

    private final Paint axisPaint;
    private Paint progressPaint;
    private Paint dotPaint;
    private float trackLength;

    private float dotRadius;
    private float labelGap;
    private int textHeight;
    private boolean alternating;

    /**
     * Construct a new ticklabel drawable to be used with a ComboSeekBar.
     *
     * @param trackDrawable The track drawable from the SeekBar
     * @param seekBar       The SeekBar that uses this (for resources)
     */
    public TickLabelDrawable(Drawable trackDrawable, ComboSeekBar seekBar, float trackLength, List<SeekItem> ticks, int colorPrimary, int textSize, boolean alternating) {
        this.alternating = alternating;
        this.seekBar = seekBar;
        this.trackDrawable = trackDrawable;
        this.ticks = ticks;
        this.textSize = textSize;

        //Paint used for drawing unselected labels
        normalPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        normalPaint.setColor(0xFF888888);
        normalPaint.setAlpha(0xFF);

        //Paint used for drawing the selected tick's label
        selectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        selectedPaint.setTypeface(Typeface.DEFAULT_BOLD);
        selectedPaint.setColor(0xFF888888);
        selectedPaint.setAlpha(0xFF);

        this.trackLength = trackLength;

        axisPaint = new Paint();
        axisPaint.setColor(0xFF888888);
        axisPaint.setStrokeWidth(dpToPx(1));

        progressPaint = new Paint();
        progressPaint.setColor(colorPrimary);
        progressPaint.setStrokeWidth(dpToPx(3));

        dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        dotPaint.setColor(colorPrimary);


        Rect textBounds = new Rect();
        // Measuring "M" at twice textSize makes textHeight the height of a capital at double size.
        // Both paints are set back to textSize before anything is drawn.
        selectedPaint.setTextSize(this.textSize*2);
        selectedPaint.getTextBounds("M", 0, 1, textBounds);

        normalPaint.setTextSize(this.textSize);
        selectedPaint.setTextSize(this.textSize);

        textHeight = textBounds.height();

        dotRadius = dpToPx(5);
        labelGap = dpToPx(10);
    }

    /**
     * Converts dp to px using the display density, e.g. 5 dp at density 2.0 gives 10 px.
     */
    private float dpToPx(int dps) {
        Resources r = seekBar.getContext().getResources();
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dps, r.getDisplayMetrics());
        return px;
    }

    @Override
    protected final void onBoundsChange(Rect bounds) {
        // Only the track drawable receives the new bounds. This drawable's own drawing reads
        // getBounds() directly.
        this.trackDrawable.setBounds(bounds);
    }

    @Override
    public void setAlpha(int alpha) {

    }

    @Override
    public void setColorFilter(ColorFilter cf) {
    }

    @Override
    protected final boolean onStateChange(int[] state) {
        // Redraws on every state change but reports no change to its own appearance.
        invalidateSelf();
        return false;
    }

    @Override
    public final boolean isStateful() {
        return true;
    }


    @Override
    public final void draw(Canvas canvas) {
        // The vertical centre comes from the intrinsic height, not the bounds, so the track keeps
        // the same offset however tall the bounds are.
        int centreY = getIntrinsicHeight()/2;

        // With no ticks, only a plain axis line across the full width is drawn.
        if (ticks.size() == 0) {
            canvas.drawLine(0, centreY, getBounds().right, centreY, axisPaint);

        } else {

            for (SeekItem item : ticks) {
                drawLabel(canvas, item, item.position, centreY);
                // If no item is selected, no line is drawn between ticks, only dots and labels.
                if (item.selected) {
                    //Line from left of track to before current tick
                    canvas.drawLine(ticks.get(0).position, centreY, item.position, centreY, progressPaint);
                    //Line from after current tick to right of track
                    canvas.drawLine(item.position, centreY, ticks.get(ticks.size()-1).position, centreY, axisPaint);
                }
                // Each dot is drawn after that item's label and lines, so it sits on top of them.
                canvas.drawCircle(item.position, centreY, dotRadius, dotPaint);
            }
        }
    }

    private void drawLabel(Canvas canvas, SeekItem item, float centreX, float centreY) {
        float xPos, yPos;
        // The last-tick test runs first, so a single tick (index 0) is right-aligned. Item indices
        // must match list positions for the edge cases to work.
        Rect textRect = new Rect();

        // Width is always measured with the bold paint, so unselected labels are placed as if they
        // were bold.
        selectedPaint.getTextBounds(item.label, 0, item.label.length(), textRect);

        //Start and end labels are aligned to the edges of the widget
        if (item.index == ticks.size()-1) {
            //Final tick (aligned such that label does not flow out right of widget)
            xPos = getBounds().width() - textRect.width();
        } else if (item.index == 0) {
            //First tick at start
            xPos = 0;
        } else {
            // Integer division: a 45 px wide label starts 22 px left of the tick.
            xPos = centreX - (textRect.width()/2);
        }

        //yPos calculation depends on where labels are to be drawn
        if (alternating) {
            // yPos is the text baseline. Odd labels hang below the centre by one text height.
            if (item.index%2 == 0) {
                //Even index: label above the line
                yPos = centreY - labelGap - dotRadius;
            } else {
                yPos = textHeight + centreY;
            }
        } else {
            // Without alternation every label sits below the dot, with its baseline one dot
            // diameter plus the gap below the centre.
            yPos = centreY + (dotRadius*2) + labelGap;
        }

        if (item.selected) {
            canvas.drawText(item.label, xPos, yPos, selectedPaint);
        } else {
            canvas.drawText(item.label, xPos, yPos, normalPaint);
        }
    }

    @Override
    public final int getIntrinsicHeight() {
        //Return the height that will be needed for all the drawn labels
        if (alternating) {
            // Room for two text rows, e.g. at density 2.0 with textHeight 30: 6 + 10 + 60 + 20 =
            // 96 px.
            return (int)(progressPaint.getStrokeWidth() + dotRadius + (textHeight*2) + labelGap);
        }
        else {
            // trackLength is added to the height here. The cast drops any fraction.
            return (int) (trackLength + labelGap + textHeight + dotRadius);
        }
    }

    @Override
    public final int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
