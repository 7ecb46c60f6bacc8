/*
 * Opens the main hub and waits until the route tabs are built and the pager rests on its second
 * page. It then adds a recent route and taps the first tab. The pager's scroll is driven by hand,
 * idling the main looper and calling computeScroll in turns. The test then checks that the pager
 * moved to page 0, that only the tapped tab is bold, and that the recent list was reloaded and
 * shows the new route.
 */
package com.garrerel.customWidgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.graphics.Typeface;
import android.support.v4.view.ViewPager;
import android.widget.ListView;
import android.widget.TextView;

import com.evnelia.map.AppTestSupport;
import com.evnelia.map.R;
import com.evnelia.map.TRFDrawerMainActivity;
import com.garrerel.common.database.AppPreferences;
import com.garrerel.common.database.RecentRoute;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * The tabs over the route pages of the hub's route search (recent | favourite).
 */
@RunWith(RobolectricTestRunner.class)
public class PagerSlidingTabStripTest extends AppTestSupport {

	@Test
	public void tappingATabShowsItsPageAndReloadsIt() throws Exception {
		TRFDrawerMainActivity hub = Robolectric.buildActivity(TRFDrawerMainActivity.class).setup().get();
		AppPreferences.setString(hub, "profileCity", "Mumbai");
		PagerSlidingTabStrip tabs = (PagerSlidingTabStrip) hub.findViewById(R.id.tabs);
		ViewPager pager = (ViewPager) hub.findViewById(R.id.vpPager);
		// The tabs are filled and the second page chosen after setup returns, so both are awaited
		// before they are read.
		waitUntil(() -> tabs.tabsContainer.getChildCount() > 0 && pager.getCurrentItem() == 1);
		TextView recentTab = (TextView) tabs.tabsContainer.getChildAt(0);
		assertEquals("RECENT ROUTES", recentTab.getText().toString());
		assertEquals(1, pager.getCurrentItem());

		RecentRoute route = new RecentRoute();
		route.setFromAddress("Hill Road");
		route.setToAddress("Station Road");
		route.setRecent(1);
		// The route is inserted after the pages first loaded, so it shows only if tapping the tab
		// reloads the list.
		TRFDrawerMainActivity.favoriteRoutes.insert(route);

		recentTab.performClick();
		// Twenty rounds of 50 ms give the pager's smooth scroll up to a second to settle, since no
		// frames are drawn to advance it.
		for (int i = 0; i < 20; i++) {
			ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
			pager.computeScroll();
		}
		assertEquals(0, pager.getCurrentItem());
		assertEquals(Typeface.defaultFromStyle(Typeface.BOLD), recentTab.getTypeface());
		assertNotEquals(Typeface.defaultFromStyle(Typeface.BOLD), ((TextView) tabs.tabsContainer.getChildAt(1)).getTypeface());
		ListView recents = (ListView) hub.findViewById(R.id.recent_list);
		assertEquals(1, recents.getAdapter().getCount());
		// The list row shows the route's destination address.
		assertEquals("Station Road", ((TextView) recents.getChildAt(0).findViewById(R.id.dest_lstItem_TV)).getText().toString());
	}
}
