/*
 * Lays out three 120 by 40 chips in a width that fits two chips and their gap with 20 pixels to
 * spare. It checks where the third chip wraps and how tall the layout ends up.
 */
package com.garrerel.externalUI;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The row of saved-place chips: chips that do not fit the width go on to the next line.
 */
@RunWith(RobolectricTestRunner.class)
public class FlowLayoutTest {

	@Test
	public void chipThatDoesNotFitStartsANewLine() {
		FlowLayout flow = new FlowLayout(RuntimeEnvironment.getApplication());
		// The gap is 8 dp in pixels, truncated by the cast to int.
		int gap = (int) (8 * RuntimeEnvironment.getApplication().getResources().getDisplayMetrics().density);
		View[] chips = new View[3];
		for (int i = 0; i < chips.length; i++) {
			chips[i] = new View(RuntimeEnvironment.getApplication());
			flow.addView(chips[i], new ViewGroup.MarginLayoutParams(120, 40));
		}
		// Two chips and one gap fit with 20 px to spare, while a third chip would need 120 plus
		// the gap more, so it wraps. With a gap of 8, for example, the width is 268.
		int width = 2 * 120 + gap + 20;
		flow.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		flow.layout(0, 0, width, flow.getMeasuredHeight());

		assertEquals(0, chips[1].getTop());
		assertEquals(120 + gap, chips[1].getLeft());
		assertEquals(0, chips[2].getLeft());
		assertEquals(40 + gap, chips[2].getTop());
		// The height is two rows of 40 with one gap between them and none below the last row.
		assertEquals(2 * 40 + gap, flow.getMeasuredHeight());
	}
}
