/*
 * Robolectric tests that drive the hub's recent routes list. A search from BKC to Powai must
 * appear as a row: a tap repeats the search with the same distance and time, the reverse button
 * searches toward BKC, and the star opens the favourite form. A row recycled from another route
 * must show the favourite state of its own route. The helpers read a row's text and the route list
 * that a results intent carries.
 */
package com.evnelia.fragments.custom;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.evnelia.map.R;
import com.evnelia.map.RouteResultActivity;
import com.evnelia.map.RouteTestSupport;
import com.evnelia.map.SaveFavouriteRouteActivity;
import com.evnelia.map.TRFDrawerMainActivity;
import com.garrerel.common.database.RecentRoute;
import com.garrerel.core.TRF_ROUTE;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The recent routes page of the route search tab: each searched route, to search again, reversed,
 * or to keep as a favourite.
 */
@RunWith(RobolectricTestRunner.class)
public class RecentSearchFragmentTest extends RouteTestSupport {

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	private static ArrayList<TRF_ROUTE> routes(Intent results) {
		return results.getParcelableArrayListExtra("TRF_ROUTE_LIST");
	}

	@Test
	public void searchedRouteIsListedToSearchAgainReverseOrKeep() {
		locateAt(BKC_LAT, BKC_LNG);
		TRFDrawerMainActivity hub = openHub(new Intent());
		TRF_ROUTE first = routes(searchTo(hub, "Powai")).get(0);
		backToHub();
		ListView recents = (ListView) hub.findViewById(R.id.recent_list);
		// The row is built straight through the adapter with no view to reuse, the way the list
		// builds a fresh row.
		View row = recents.getAdapter().getView(0, null, recents);
		assertEquals(BKC, text(row, R.id.src_lstItem_TV));
		assertEquals(POWAI, text(row, R.id.dest_lstItem_TV));

		recents.performItemClick(row, 0, 0);
		TRF_ROUTE again = routes(started(RouteResultActivity.class)).get(0);
		assertEquals(POWAI, again.getToTagNameOrAddress());
		assertEquals(first.route_distance, again.route_distance);
		assertEquals(first.time_to_travel, again.time_to_travel);

		row.findViewById(R.id.reverse_buttonRecent).performClick();
		assertEquals(BKC, routes(started(RouteResultActivity.class)).get(0).getToTagNameOrAddress());

		row.findViewById(R.id.tag_starRecent).performClick();
		Intent save = started(SaveFavouriteRouteActivity.class);
		// The form must be told which screen opened it and be given the recent route to save.
		assertEquals(2, save.getIntExtra("FROM_ACTIVITY", 0));
		assertEquals(POWAI, ((RecentRoute) save.getSerializableExtra("RecentRouteObj")).getToAddress());
	}

	@Test
	public void recycledRowShowsItsOwnRoutesStar() throws Exception {
		TRFDrawerMainActivity hub = openHub(new Intent());
		RecentRoute kept = new RecentRoute();
		kept.fromAddress = BKC;
		kept.toAddress = POWAI;
		kept.favorite = 1;
		kept.recent = 1;
		// Both routes go into the hub's shared store, and only the first is marked as a favourite.
		TRFDrawerMainActivity.favoriteRoutes.insert(kept);
		RecentRoute searched = new RecentRoute();
		searched.fromAddress = POWAI;
		searched.toAddress = BKC;
		searched.recent = 1;
		TRFDrawerMainActivity.favoriteRoutes.insert(searched);
		backToHub();
		ListView recents = (ListView) hub.findViewById(R.id.recent_list);
		View row = recents.getAdapter().getView(0, null, recents);
		// The row built for position 0 is handed back as the view to reuse for position 1. The
		// assertion shows that position 1 is the favourite BKC to Powai route, so its star must
		// report that route as a favourite instead of keeping the state of the row it was first
		// built for.
		row = recents.getAdapter().getView(1, row, recents);
		assertEquals(BKC, text(row, R.id.src_lstItem_TV));

		row.findViewById(R.id.tag_starRecent).performClick();
		assertEquals("Already a Favorite !", ShadowToast.getTextOfLatestToast());
	}
}
