/*
 * Tests, under Robolectric, the notifications screen reading what TimelineStore holds. The first
 * test stores a timeline entry and a URL string, then checks that both are listed and that tapping
 * each row opens its screen. It also checks that viewed entries are marked read, so a fresh screen
 * shows the empty view. The second test starts with nothing stored and checks the empty view's
 * compose button and the back action.
 */
package com.evnelia.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.garrerel.core.TRFSocialTimeline;
import com.garrerel.parking.TimelineStore;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The notifications list, filled as push messages store them.
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationsActivityTest extends AppTestSupport {

	/**
	 * setup() runs the activity through create, start and resume so its views exist; each call
	 * builds a new instance that reads the store afresh.
	 */
	private static NotificationsActivity open() {
		return Robolectric.buildActivity(NotificationsActivity.class).setup().get();
	}

	private static boolean shown(NotificationsActivity a, int id) {
		return a.findViewById(id).getVisibility() == View.VISIBLE;
	}

	@Test
	public void pushedNotificationsAreListedAndOpenTheirScreens() {
		Context c = RuntimeEnvironment.getApplication();
		TRFSocialTimeline like = new TRFSocialTimeline();
		like.setSourceUpdateId("5001");
		like.setActivityType(2);
		like.setFromUser("Meera Shah");
		like.setPostedOn("2026-01-05 10:00:00.000");
		// Two entries are stored, a timeline and a plain URL, so the list has two rows: the URL
		// row at position 0 and the like at position 1, as the asserts below show.
		TimelineStore.storeTimeline(like, c);
		TimelineStore.storeString("http://127.0.0.1/blog/42", c);

		NotificationsActivity a = open();
		assertTrue(shown(a, R.id.llNotificationContent));
		ListView list = a.findViewById(R.id.lvNotificationList);
		// populateItems makes the ListView create its rows, so getChildAt returns a row instead of
		// null.
		shadowOf(list).populateItems();
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("Meera Shah found your post Useful",
				((TextView) list.getChildAt(1).findViewById(R.id.tv_notif_message)).getText().toString());

		// Row 0 opens WebViewActivity with the stored URL as "urlIntent"; row 1 passes the whole
		// timeline as "TIMELINE_DETAILS" to the detail screen.
		shadowOf(list).performItemClick(0);
		Intent blog = shadowOf(a).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), blog.getComponent().getClassName());
		assertEquals("http://127.0.0.1/blog/42", blog.getStringExtra("urlIntent"));
		shadowOf(list).performItemClick(1);
		Intent detail = shadowOf(a).getNextStartedActivity();
		assertEquals(TRFListDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("5001", ((TRFSocialTimeline) detail.getSerializableExtra("TIMELINE_DETAILS")).getSourceUpdateId());

		List<TRFSocialTimeline> stored = TimelineStore.getTimelines(c);
		assertTrue(stored.get(0).isPostRead() && stored.get(1).isPostRead());
		// once seen, they no longer count as new
		assertTrue(shown(open(), R.id.llNoNotificationsView));
	}

	@Test
	public void withoutNotificationsTheEmptyViewOffersCompose() {
		NotificationsActivity a = open();
		assertTrue(shown(a, R.id.llNoNotificationsView));
		a.findViewById(R.id.tvBtnCompose).performClick();
		assertEquals(ComposeReport.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		// Back from this screen starts the drawer hub rather than only finishing.
		a.onBackPressed();
		assertEquals(TRFDrawerMainActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}
}
