/*
 * Keeps a list of wrapped views and, on every scroll change, passes each wrapper half the new
 * vertical scroll position; the horizontal position is ignored.
 */
package com.garrerel.externalUI;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

import java.util.ArrayList;
import java.util.List;

/**
 * ScrollView whose parallax views move at half the scroll speed. Each view is wrapped in a
 * ParallaxTranslation.
 */
public class ParallaxScrollView extends ScrollView {

	private final List<ParallaxTranslation> parallaxedViews = new ArrayList<ParallaxTranslation>();

	public ParallaxScrollView(Context context) {
		super(context);
	}

	public ParallaxScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void addParallaxedView(View view) {
		parallaxedViews.add(new ParallaxTranslation(this, view));
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		for (ParallaxTranslation translation : parallaxedViews) {
			// The offset is the absolute scroll position halved, not the change since the last
			// call: scrolled to t = 300 gives 150f, whatever the previous position was.
			translation.setVerticalOffset(t / 2f);
		}
	}
}
