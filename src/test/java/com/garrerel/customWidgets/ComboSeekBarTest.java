package com.garrerel.customWidgets;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.evnelia.map.ParkingFilterActivity;
import com.evnelia.map.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The distance bar of the parking filters: a thumb let go between ticks snaps to the nearest one.
 */
@RunWith(RobolectricTestRunner.class)
public class ComboSeekBarTest {

	@Test
	public void thumbLetGoNearATickChoosesIt() {
		ParkingFilterActivity filters = Robolectric.buildActivity(ParkingFilterActivity.class).setup().get();
		ComboSeekBar bar = (ComboSeekBar) filters.findViewById(R.id.sbParkingDistance);
		assertEquals("1 KM", bar.getSelected());

		// ticks of the five distances lie evenly between one thumb radius from each end
		float radius = ((ThumbDrawable) bar.getThumb()).getRadius();
		float spacing = (bar.getWidth() - 2 * radius) / 4;
		float nearFourth = radius + 3 * spacing - spacing / 5;
		long t = SystemClock.uptimeMillis();
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, nearFourth, bar.getHeight() / 2f, 0));
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, nearFourth, bar.getHeight() / 2f, 0));
		// the snap is taken on the next frame drawn
		bar.draw(new Canvas(Bitmap.createBitmap(bar.getWidth(), bar.getHeight(), Bitmap.Config.ARGB_8888)));
		assertEquals("3 KM", bar.getSelected());
	}
}
