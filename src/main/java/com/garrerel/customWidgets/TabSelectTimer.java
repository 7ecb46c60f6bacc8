/*
 * One-shot countdown that, when it ends, takes the page at the stored position from the tab
 * strip's pager adapter and calls its onComplete; ticks do nothing.
 */
package com.garrerel.customWidgets;

import android.os.CountDownTimer;

import com.evnelia.fragments.custom.RoutesPagerAdapter;
import com.garrerel.c.ActionCallback;

class TabSelectTimer extends CountDownTimer {
    final PageChangeListener owner;
    final  int position;

    TabSelectTimer(PageChangeListener pageChangeListener, long millisInFuture, long countDownInterval, int position) {
        super(millisInFuture, countDownInterval);
        this.owner = pageChangeListener;
        this.position = position;
    }

    @Override
    public void onTick(long millisUntilFinished) {
    }

    @Override
    public void onFinish() {
        // Requires the adapter to be a RoutesPagerAdapter whose item at this position implements
        // ActionCallback; otherwise a cast throws ClassCastException.
        ActionCallback actionCallback = (ActionCallback) ((RoutesPagerAdapter) owner.tabStrip.pager.getAdapter()).getItem(position);
        actionCallback.onComplete();
    }

}
