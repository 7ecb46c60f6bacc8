/*
 * Pre-API-11 vertical offset for a view, applied by moving its layout bounds.
 */
package com.garrerel.externalUI;

import android.view.View;

public class ParallaxTranslation extends ViewTransition  {
	final ParallaxScrollView scrollView;

	public ParallaxTranslation(ParallaxScrollView scrollView, View view) {
		super(view);
		this.scrollView = scrollView;
	}

	@Override
	protected void applyOffset(View v, float offset) {
		// Offsets are relative, so apply only the change: from 5 to 12.7 moves by 7 and stores 12.
		final int ioffset = (int) offset;
		v.offsetTopAndBottom(ioffset - currentOffset);
		currentOffset = ioffset;
	}

}
