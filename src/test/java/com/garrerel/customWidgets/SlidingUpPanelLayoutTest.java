package com.garrerel.customWidgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.support.v4.widget.ViewDragHelper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * The panel that slides up over a map (the parking list, the route's posts): dragged by hand or
 * moved by the screen, it comes to rest collapsed or expanded and says so.
 */
@RunWith(RobolectricTestRunner.class)
public class SlidingUpPanelLayoutTest {

	private SlidingUpPanelLayout layout;
	private View panel;
	private final List<String> events = new ArrayList<String>();

	@Before
	public void showPanel() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		layout = new SlidingUpPanelLayout(activity);
		layout.addView(new View(activity), new ViewGroup.LayoutParams(-1, -1));
		panel = new View(activity);
		layout.addView(panel, new ViewGroup.LayoutParams(-1, -1));
		layout.setPanelSlideListener(new PanelSlideListener() {
			public void onPanelSlide(View p, float offset) {
			}

			public void onPanelExpanded(View p) {
				events.add("expanded");
			}

			public void onPanelCollapsed(View p) {
				events.add("collapsed");
			}

			public void onPanelAnchored(View p) {
				events.add("anchored");
			}
		});
		activity.setContentView(layout);
		ShadowLooper.idleMainLooper();
	}

	/** Runs the panel's slide until it comes to rest: its steps are taken on drawing frames, which a test has none of. */
	private void slideToRest() {
		for (int i = 0; layout.dragHelper.getViewDragState() != ViewDragHelper.STATE_IDLE; i++) {
			assertTrue("panel still sliding", i < 100);
			ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
			layout.computeScroll();
		}
	}

	/** A slow drag from y by dy, held still before it is let go. */
	private void drag(int y, int dy) {
		long down = SystemClock.uptimeMillis();
		long t = down;
		layout.dispatchTouchEvent(MotionEvent.obtain(down, t, MotionEvent.ACTION_DOWN, 100, y, 0));
		int steps = Math.abs(dy) / 10;
		for (int i = 1; i <= steps; i++) {
			t += 100;
			layout.dispatchTouchEvent(MotionEvent.obtain(down, t, MotionEvent.ACTION_MOVE, 100, y + dy * i / steps, 0));
		}
		t += 300;
		layout.dispatchTouchEvent(MotionEvent.obtain(down, t, MotionEvent.ACTION_MOVE, 100, y + dy, 0));
		layout.dispatchTouchEvent(MotionEvent.obtain(down, t, MotionEvent.ACTION_UP, 100, y + dy, 0));
		slideToRest();
	}

	@Test
	public void draggedPastHalfwayExpandsAndCollapseTakesItBack() {
		int collapsedTop = layout.getHeight() - layout.getPaddingValue();
		assertEquals(collapsedTop, panel.getTop());

		drag(collapsedTop + 10, -(layout.getHeight() * 6 / 10));
		assertEquals(0, panel.getTop());
		assertEquals("[expanded]", events.toString());

		layout.collapse();
		slideToRest();
		assertEquals(collapsedTop, panel.getTop());
		assertEquals("[expanded, collapsed]", events.toString());
	}

	@Test
	public void draggedShortOfHalfwayFallsBack() {
		int collapsedTop = panel.getTop();
		drag(collapsedTop + 10, -(layout.getHeight() * 3 / 10));
		assertEquals(collapsedTop, panel.getTop());
		assertEquals("[]", events.toString());
	}
}
