package com.garrerel.customWidgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.widget.ListView;

/**
 * Layout of two children: the main content first, then a panel that slides up over it from the
 * bottom. Collapsed, only panelHeight of the panel shows (the main content is shortened by that
 * much); expanded, the panel fills the layout inside its padding. The panel is dragged with
 * PanelDragCallback and snaps to collapsed or expanded when let go.
 *
 * slideOffset is 0 when expanded and 1 when collapsed. A scrollable view inside the panel (a list)
 * keeps its own scrolling while the panel is expanded, except for a downward pull from its top,
 * which drags the panel down.
 */
public class SlidingUpPanelLayout extends ViewGroup {

	private static final int DEFAULT_PANEL_HEIGHT_DP = 68;
	/**
	 * In dp, as getShadowHeight reports it.
	 */
	private static final int SHADOW_HEIGHT_DP = 4;
	private static final int MIN_FLING_VELOCITY_DP = 400;

	int panelHeight;
	boolean isSlidingUp = true;
	View slideableView;
	View mainView;
	PanelState slideState = PanelState.COLLAPSED;
	float slideOffset = 1f;
	int slideRange;
	boolean isUnableToDrag;
	/**
	 * 0 means no anchor: the panel only rests collapsed or expanded.
	 */
	float anchorPoint = 0f;
	final ViewDragHelper dragHelper;

	private PanelSlideListener panelSlideListener;
	private boolean dragViewTouchEvents = false;
	private View scrollableView;
	private int scrollableViewOffset = 0;
	private int listOffset = 0;
	private float initialMotionX;
	private float initialMotionY;
	private final int shadowHeightPx;
	private final Drawable shadowDrawable;

	public SlidingUpPanelLayout(Context context) {
		this(context, null);
	}

	public SlidingUpPanelLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SlidingUpPanelLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		final float density = context.getResources().getDisplayMetrics().density;
		panelHeight = (int) (DEFAULT_PANEL_HEIGHT_DP * density + 0.5f);
		shadowHeightPx = (int) (SHADOW_HEIGHT_DP * density + 0.5f);
		shadowDrawable = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP,
				new int[] { 0x33000000, 0x00000000 });
		setWillNotDraw(false);

		dragHelper = ViewDragHelper.create(this, 0.5f, new PanelDragCallback(this));
		dragHelper.setMinVelocity(MIN_FLING_VELOCITY_DP * density);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		if (getChildCount() > 0)
			mainView = getChildAt(0);
		if (getChildCount() > 1)
			slideableView = getChildAt(1);
	}

	public void setPanelHeight(int height) {
		panelHeight = height;
		requestLayout();
	}

	/**
	 * The part of the layout the collapsed panel covers, which content under it (the map) keeps
	 * clear as bottom padding.
	 */
	public int getPaddingValue() {
		return panelHeight;
	}

	/**
	 * Height of the shadow drawn above the panel, in dp.
	 */
	public int getShadowHeight() {
		return SHADOW_HEIGHT_DP;
	}

	public void setPanelSlideListener(PanelSlideListener listener) {
		panelSlideListener = listener;
	}

	/**
	 * With true, views inside the panel get taps as usual and the panel drags only once a gesture
	 * passes the touch slop. With false, the panel takes every gesture that starts on it.
	 */
	public void setEnableDragViewTouchEvents(boolean enabled) {
		dragViewTouchEvents = enabled;
	}

	/**
	 * The view inside the panel that scrolls by itself. The top offset pixels of it still drag the
	 * panel.
	 */
	public void setScrollableView(View view, int offset) {
		scrollableView = view;
		scrollableViewOffset = offset;
	}

	public void attachListToPanel(ListView listView, int offset) {
		setScrollableView(listView, offset);
	}

	/**
	 * Extra pixels above the scrollable view that still drag the panel.
	 */
	public void setListOffset(int offset) {
		listOffset = offset;
	}

	public boolean isCollapsed() {
		return slideState == PanelState.COLLAPSED;
	}

	public void collapse() {
		smoothSlideTo(1f);
	}

	public void expand() {
		smoothSlideTo(0f);
	}

	/**
	 * Before the first layout, or with nothing to slide, the offset is set at once and the state
	 * callback sent; otherwise the panel settles there by animation.
	 */
	boolean smoothSlideTo(float offset) {
		if (slideableView == null)
			return false;
		if (getHeight() == 0 || slideRange <= 0) {
			slideOffset = offset;
			requestLayout();
			if (offset == 0f) {
				if (slideState != PanelState.EXPANDED) {
					slideState = PanelState.EXPANDED;
					dispatchOnPanelExpanded(slideableView);
				}
			} else if (slideState != PanelState.COLLAPSED) {
				slideState = PanelState.COLLAPSED;
				dispatchOnPanelCollapsed(slideableView);
			}
			return true;
		}
		int top = isSlidingUp ? getSlidingTop() + (int) (offset * slideRange)
				: getSlidingTop() - (int) (offset * slideRange);
		if (dragHelper.smoothSlideViewTo(slideableView, slideableView.getLeft(), top)) {
			ViewCompat.postInvalidateOnAnimation(this);
			return true;
		}
		return false;
	}

	/**
	 * Top of the panel when expanded.
	 */
	int getSlidingTop() {
		if (slideableView != null) {
			return isSlidingUp ? getMeasuredHeight() - getPaddingBottom() - slideableView.getMeasuredHeight()
					: getPaddingTop();
		}
		return getMeasuredHeight() - getPaddingBottom();
	}

	void onPanelCaptured() {
		if (mainView != null)
			mainView.setVisibility(View.VISIBLE);
	}

	void onPanelDragged(int newTop) {
		if (slideRange <= 0)
			return;
		final int topBound = getSlidingTop();
		slideOffset = isSlidingUp ? (float) (newTop - topBound) / slideRange
				: (float) (topBound - newTop) / slideRange;
		if (panelSlideListener != null)
			panelSlideListener.onPanelSlide(slideableView, slideOffset);
	}

	/**
	 * An opaque panel that is fully expanded hides the main content, which then need not draw.
	 */
	void updateObscuredViewVisibility() {
		if (mainView == null || slideableView == null)
			return;
		Drawable background = slideableView.getBackground();
		boolean opaque = background != null && background.getOpacity() == PixelFormat.OPAQUE;
		boolean covers = opaque && slideOffset == 0f
				&& slideableView.getTop() <= mainView.getTop() && slideableView.getBottom() >= mainView.getBottom();
		mainView.setVisibility(covers ? View.INVISIBLE : View.VISIBLE);
	}

	void dispatchOnPanelExpanded(View panel) {
		if (panelSlideListener != null)
			panelSlideListener.onPanelExpanded(panel);
		sendAccessibilityEvent(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED);
	}

	void dispatchOnPanelCollapsed(View panel) {
		if (panelSlideListener != null)
			panelSlideListener.onPanelCollapsed(panel);
		sendAccessibilityEvent(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED);
	}

	void dispatchOnPanelAnchored(View panel) {
		if (panelSlideListener != null)
			panelSlideListener.onPanelAnchored(panel);
		sendAccessibilityEvent(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		final int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		final int heightSize = MeasureSpec.getSize(heightMeasureSpec);
		final int layoutWidth = widthSize - getPaddingLeft() - getPaddingRight();
		final int layoutHeight = heightSize - getPaddingTop() - getPaddingBottom();

		for (int i = 0; i < getChildCount(); i++) {
			final View child = getChildAt(i);
			if (child.getVisibility() == GONE)
				continue;
			final PanelLayoutParams lp = (PanelLayoutParams) child.getLayoutParams();
			int height = layoutHeight;
			if (i == 0) {
				mainView = child;
				if (!lp.overlay)
					height -= panelHeight;
			} else {
				// The panel is the only child the drag helper may capture.
				slideableView = child;
				lp.draggable = true;
			}
			int childWidthSpec;
			if (lp.width == LayoutParams.WRAP_CONTENT)
				childWidthSpec = MeasureSpec.makeMeasureSpec(layoutWidth, MeasureSpec.AT_MOST);
			else if (lp.width == LayoutParams.MATCH_PARENT)
				childWidthSpec = MeasureSpec.makeMeasureSpec(layoutWidth, MeasureSpec.EXACTLY);
			else
				childWidthSpec = MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY);
			int childHeightSpec;
			if (i == 0 || lp.height == LayoutParams.MATCH_PARENT)
				childHeightSpec = MeasureSpec.makeMeasureSpec(Math.max(height, 0), MeasureSpec.EXACTLY);
			else if (lp.height == LayoutParams.WRAP_CONTENT)
				childHeightSpec = MeasureSpec.makeMeasureSpec(Math.max(height, 0), MeasureSpec.AT_MOST);
			else
				childHeightSpec = MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY);
			child.measure(childWidthSpec, childHeightSpec);
		}
		setMeasuredDimension(widthSize, heightSize);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		final int paddingLeft = getPaddingLeft();
		final int paddingTop = getPaddingTop();
		final int slidingTop = getSlidingTop();

		for (int i = 0; i < getChildCount(); i++) {
			final View child = getChildAt(i);
			if (child.getVisibility() == GONE)
				continue;
			final int childHeight = child.getMeasuredHeight();
			int childTop = paddingTop;
			if (child == slideableView) {
				slideRange = Math.max(childHeight - panelHeight, 0);
				childTop = isSlidingUp ? slidingTop + (int) (slideRange * slideOffset)
						: slidingTop - (int) (slideRange * slideOffset);
			} else if (!isSlidingUp) {
				childTop = paddingTop + panelHeight;
			}
			child.layout(paddingLeft, childTop, paddingLeft + child.getMeasuredWidth(), childTop + childHeight);
		}
		updateObscuredViewVisibility();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (!isEnabled() || slideableView == null) {
			dragHelper.cancel();
			return super.onInterceptTouchEvent(ev);
		}
		final int action = ev.getActionMasked();
		final float x = ev.getX();
		final float y = ev.getY();

		if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
			dragHelper.cancel();
			return false;
		}
		switch (action) {
			case MotionEvent.ACTION_DOWN:
				isUnableToDrag = false;
				initialMotionX = x;
				initialMotionY = y;
				if (!isViewUnder(slideableView, x, y)) {
					dragHelper.cancel();
					isUnableToDrag = true;
					return false;
				}
				if (!dragViewTouchEvents && !isOnScrollableView(x, y)) {
					dragHelper.shouldInterceptTouchEvent(ev);
					return true;
				}
				break;
			case MotionEvent.ACTION_MOVE:
				final float adx = Math.abs(x - initialMotionX);
				final float ady = Math.abs(y - initialMotionY);
				if (isOnScrollableView(initialMotionX, initialMotionY) && slideState == PanelState.EXPANDED) {
					boolean pullingDownFromTop = y > initialMotionY && !scrollableView.canScrollVertically(-1);
					if (!pullingDownFromTop) {
						dragHelper.cancel();
						return false;
					}
				}
				if (ady > dragHelper.getTouchSlop() && adx > ady) {
					// A sideways gesture belongs to the content (a pager), not to the panel.
					dragHelper.cancel();
					isUnableToDrag = true;
					return false;
				}
				break;
		}
		return dragHelper.shouldInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!isEnabled() || slideableView == null)
			return super.onTouchEvent(ev);
		dragHelper.processTouchEvent(ev);
		return isViewUnder(slideableView, ev.getX(), ev.getY())
				|| dragHelper.getViewDragState() == ViewDragHelper.STATE_DRAGGING;
	}

	@Override
	public void computeScroll() {
		if (dragHelper.continueSettling(true)) {
			ViewCompat.postInvalidateOnAnimation(this);
		}
	}

	@Override
	public void draw(Canvas canvas) {
		super.draw(canvas);
		if (slideableView != null && slideableView.getVisibility() == VISIBLE) {
			final int top = slideableView.getTop();
			shadowDrawable.setBounds(slideableView.getLeft(), top - shadowHeightPx, slideableView.getRight(), top);
			shadowDrawable.draw(canvas);
		}
	}

	private boolean isViewUnder(View view, float x, float y) {
		return view != null && x >= view.getLeft() && x < view.getRight() && y >= view.getTop() && y < view.getBottom();
	}

	/**
	 * True for a point over the scrollable view, below its offset band. The view may sit deeper in
	 * the panel, so its top is taken relative to this layout.
	 */
	private boolean isOnScrollableView(float x, float y) {
		if (scrollableView == null || scrollableView.getVisibility() != VISIBLE)
			return false;
		int[] viewLocation = new int[2];
		int[] parentLocation = new int[2];
		scrollableView.getLocationOnScreen(viewLocation);
		getLocationOnScreen(parentLocation);
		int left = viewLocation[0] - parentLocation[0];
		int top = viewLocation[1] - parentLocation[1] + scrollableViewOffset + listOffset;
		return x >= left && x < left + scrollableView.getWidth()
				&& y >= top && y < viewLocation[1] - parentLocation[1] + scrollableView.getHeight();
	}

	@Override
	protected LayoutParams generateDefaultLayoutParams() {
		return new PanelLayoutParams();
	}

	@Override
	protected LayoutParams generateLayoutParams(LayoutParams p) {
		return p instanceof MarginLayoutParams ? new PanelLayoutParams((MarginLayoutParams) p)
				: new PanelLayoutParams(p);
	}

	@Override
	protected boolean checkLayoutParams(LayoutParams p) {
		return p instanceof PanelLayoutParams && super.checkLayoutParams(p);
	}

	@Override
	public LayoutParams generateLayoutParams(AttributeSet attrs) {
		return new PanelLayoutParams(getContext(), attrs);
	}
}
