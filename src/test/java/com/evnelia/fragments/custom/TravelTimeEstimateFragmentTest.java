/*
 * One end-to-end Robolectric test of the travel-time card. A post is seeded on the stub server,
 * and a route search to Powai opens RouteResultActivity, whose alert count must read "1 ".
 * Clicking that count must start TRFMapActivity with OPEN_USER_POST set. The map is then built
 * from the captured intent, its first pager page must select the alerts radio button and list the
 * one post, and tapping that post must hand the same timeline object to the detail screen.
 */
package com.evnelia.fragments.custom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.evnelia.map.R;
import com.evnelia.map.RouteResultActivity;
import com.evnelia.map.RouteTestSupport;
import com.evnelia.map.TRFListDetailActivity;
import com.evnelia.map.TRFMapActivity;
import com.garrerel.core.TRFSocialTimeline;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The travel-time card of the route results: its user-post count opens the route's map on the
 * posts made along it.
 */
@RunWith(RobolectricTestRunner.class)
public class TravelTimeEstimateFragmentTest extends RouteTestSupport {

	@Test
	public void postCountOpensThePostsAlongTheRoute() {
		locateAt(BKC_LAT, BKC_LNG);
		// Seeds the only post on the server, together with a position string, so every count below
		// is 1.
		server.getStore().compose("1000", "", "Jam at the lake gate", "19.1273,72.9050", "", "",
				Collections.<String>emptyList(), "1", "");
		RouteResultActivity results = Robolectric.buildActivity(RouteResultActivity.class,
				searchTo(openHub(new Intent()), "Powai")).setup().get();
		TextView count = (TextView) results.findViewById(R.id.alertCount);
		// The exact text includes a trailing space after the number.
		assertEquals("1 ", count.getText().toString());

		count.performClick();
		Intent request = started(TRFMapActivity.class);
		assertTrue(request.getBooleanExtra("OPEN_USER_POST", false));
		TRFMapActivity map = Robolectric.buildActivity(TRFMapActivity.class, request).setup().get();
		ViewPager pages = (ViewPager) map.findViewById(R.id.trfpager);
		// instantiateItem on the pager's adapter returns the fragment for page 0, so its view can
		// be searched.
		Fragment first = (Fragment) pages.getAdapter().instantiateItem(pages, 0);
		ListView posts = (ListView) first.getView().findViewById(R.id.pull_to_refresh_listview_route);
		assertTrue(((RadioButton) first.getView().findViewById(R.id.alertsRB)).isChecked());
		// The list fills asynchronously from the server, so the main looper is idled until the
		// adapter exists and holds exactly the one seeded post.
		waitUntil(() -> posts.getAdapter() != null && posts.getAdapter().getCount() == 1);

		TRFSocialTimeline post = (TRFSocialTimeline) posts.getAdapter().getItem(0);
		// Only the prefix is compared, so text the app appends after the seeded update does not
		// fail the check.
		assertTrue(post.getTextUpdate().startsWith("Jam at the lake gate"));
		posts.performItemClick(null, 0, 0);
		// The detail screen must receive, as its serializable extra, an object equal to the list
		// item that was tapped.
		assertEquals(post, started(TRFListDetailActivity.class).getSerializableExtra("TIMELINE_DETAILS"));
	}
}
