/*
 * Keeps a PagerSlidingTabStrip in step with its ViewPager. While pages scroll, it stores the
 * position and fractional offset on the strip, scrolls the tab row by that fraction of the current
 * tab's width, and redraws. On selection, it starts a 500 ms timer that later notifies the
 * selected page. Each event is also passed to the strip's delegate listener when one is set.
 */
package com.garrerel.customWidgets;

import android.os.CountDownTimer;
import android.support.v4.view.ViewPager;

class PageChangeListener implements ViewPager.OnPageChangeListener {

    final PagerSlidingTabStrip tabStrip;

    PageChangeListener(PagerSlidingTabStrip pagerSlidingTabStrip) {
        tabStrip = pagerSlidingTabStrip;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        tabStrip.currentPosition = position;
        tabStrip.currentPositionOffset = positionOffset;

        // For example, position 2 with a 200 px tab and offset 0.5 passes child 2 and 100 px.
        tabStrip.scrollToChild(position, (int) (tabStrip.tabsContainer.getChildAt(position).getWidth() * positionOffset));

        tabStrip.invalidate();

        if (tabStrip.delegatePageListener != null) {
            tabStrip.delegatePageListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }


    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageSelected(final int position) {
        // Each selection starts its own timer, with no cancel, so quick swipes across several
        // pages fire one timer per page, each for its own position.
        CountDownTimer timer = new TabSelectTimer(this, 500, 500, position);
        timer.start();
        if (tabStrip.delegatePageListener != null) {
            tabStrip.delegatePageListener.onPageSelected(position);
        }
    }

}
