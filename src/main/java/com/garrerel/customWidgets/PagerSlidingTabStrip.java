/*
 * setViewPager needs the pager to have its adapter already. It builds the tabs, registers a
 * PageChangeListener that holds this strip, and resets the selection to the pager's current item.
 * onDraw and updateTabStyles both read currentPosition and currentPositionOffset. Those fields are
 * package-visible, as is scrollToChild.
 */
package com.garrerel.customWidgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evnelia.map.R;

/**
 * Row of page titles for a ViewPager. The tabs share the width equally, a tap on one selects its
 * page, and a brand-coloured line under the tabs follows the pager while it scrolls.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

	/**
	 * The only child of this scroll view, holding one TextView per page. A tab's child index
	 * equals its page index, which updateTabStyles and onDraw rely on.
	 */
	LinearLayout tabsContainer;
	ViewPager pager;
	ViewPager.OnPageChangeListener delegatePageListener;
	/**
	 * Index of the selected tab. onDraw draws nothing while it is at or past the tab count.
	 */
	int currentPosition = 0;
	/**
	 * Fraction of the way from currentPosition towards the next tab. At 0 the line sits exactly
	 * under the current tab.
	 */
	float currentPositionOffset = 0f;

	private PageChangeListener pageListener;
	private final Paint indicatorPaint = new Paint();
	private final int indicatorHeight;
	private final int tabPadding;
	/**
	 * Last x passed to scrollTo, so a repeated target does not scroll again. It starts at 0.
	 */
	private int lastScrollX = 0;

	public PagerSlidingTabStrip(Context context) {
		this(context, null);
	}

	public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Stretches the container to the strip's width, so the weighted tabs divide that width
		// rather than shrinking to their text.
		setFillViewport(true);
		// A ViewGroup skips onDraw by default; without this the indicator line would never be
		// drawn.
		setWillNotDraw(false);
		setHorizontalScrollBarEnabled(false);

		tabsContainer = new LinearLayout(context);
		tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
		tabsContainer.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addView(tabsContainer);

		// Sizes in dp become pixels and are truncated by the int cast. At density 1.5 the line is
		// 4 px (4.5 truncated) and the side padding is 18 px.
		float density = context.getResources().getDisplayMetrics().density;
		indicatorHeight = (int) (3 * density);
		tabPadding = (int) (12 * density);
		indicatorPaint.setAntiAlias(true);
		indicatorPaint.setStyle(Paint.Style.FILL);
		indicatorPaint.setColor(context.getResources().getColor(R.color.color_brand));
	}

	/**
	 * Builds one tab per page from the adapter's titles. The pager must already have its adapter.
	 * Calling this again rebuilds the tabs and replaces the earlier page listener.
	 */
	public void setViewPager(ViewPager viewPager) {
		// Detaches the earlier listener so the old pager no longer drives this strip.
		if (pager != null && pageListener != null) {
			pager.removeOnPageChangeListener(pageListener);
		}
		pager = viewPager;
		PagerAdapter adapter = viewPager.getAdapter();
		if (adapter == null) {
			throw new IllegalStateException("ViewPager does not have adapter instance.");
		}
		pageListener = new PageChangeListener(this);
		pager.addOnPageChangeListener(pageListener);

		// Clears old tabs so a repeated call does not append a second set.
		tabsContainer.removeAllViews();
		for (int i = 0; i < adapter.getCount(); i++) {
			CharSequence title = adapter.getPageTitle(i);
			// A page with a null title gets an empty tab.
			addTab(i, title == null ? "" : title.toString());
		}
		// Starts in step with the pager, with the line resting fully under the current tab.
		currentPosition = pager.getCurrentItem();
		currentPositionOffset = 0f;
		updateTabStyles();
		invalidate();
	}

	private void addTab(final int position, String title) {
		TextView tab = new TextView(getContext());
		tab.setText(title);
		tab.setGravity(Gravity.CENTER);
		tab.setSingleLine();
		tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
		tab.setPadding(tabPadding, 0, tabPadding, 0);
		tab.setFocusable(true);
		tab.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// position was fixed when the tab was built, so each tab always selects its own
				// page.
				pager.setCurrentItem(position);
			}
		});
		// Width 0 with weight 1 shares the width equally; for example, 3 tabs in 360 px get 120 px
		// each.
		tabsContainer.addView(tab, position, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0f));
	}

	private void updateTabStyles() {
		for (int i = 0; i < tabsContainer.getChildCount(); i++) {
			TextView tab = (TextView) tabsContainer.getChildAt(i);
			// Only the selected tab is bold; the null typeface keeps the default family.
			tab.setTypeface(null, i == currentPosition ? Typeface.BOLD : Typeface.NORMAL);
		}
	}

	/**
	 * Scrolls so the tab at position, moved on by offset pixels, is in view.
	 */
	void scrollToChild(int position, int offset) {
		if (tabsContainer.getChildCount() == 0 || position >= tabsContainer.getChildCount()) {
			return;
		}
		// For example, a tab whose left edge is at 240 with an offset of 30 gives a scroll x of
		// 270.
		int newScrollX = tabsContainer.getChildAt(position).getLeft() + offset;
		if (newScrollX != lastScrollX) {
			lastScrollX = newScrollX;
			scrollTo(newScrollX, 0);
		}
		updateTabStyles();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Nothing is drawn in the layout editor, with no tabs, or when the position is past the
		// last tab.
		if (isInEditMode() || tabsContainer.getChildCount() == 0 || currentPosition >= tabsContainer.getChildCount()) {
			return;
		}
		final int height = getHeight();
		View currentTab = tabsContainer.getChildAt(currentPosition);
		float lineLeft = currentTab.getLeft();
		float lineRight = currentTab.getRight();
		// Between two pages the line moves towards the next tab in proportion to the offset.
		if (currentPositionOffset > 0f && currentPosition < tabsContainer.getChildCount() - 1) {
			View nextTab = tabsContainer.getChildAt(currentPosition + 1);
			// With offset 0.25, a current tab spanning 0–120 and a next tab spanning 120–240, the
			// line runs from 30 to 150.
			lineLeft = currentPositionOffset * nextTab.getLeft() + (1f - currentPositionOffset) * lineLeft;
			lineRight = currentPositionOffset * nextTab.getRight() + (1f - currentPositionOffset) * lineRight;
		}
		// The line fills the bottom indicatorHeight pixels of the strip.
		canvas.drawRect(lineLeft, height - indicatorHeight, lineRight, height, indicatorPaint);
	}
}
