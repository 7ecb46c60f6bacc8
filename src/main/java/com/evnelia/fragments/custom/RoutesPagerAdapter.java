/*
 * Supplies a two-tab pager of recent and favourite routes. The constructor builds both fragments
 * once, passing each the same search fragment, map controller and drawer activity. getItem returns
 * those stored instances by position instead of making new ones.
 */
package com.evnelia.fragments.custom;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.evnelia.map.MapSearchFragment;
import com.evnelia.map.SearchRouteFragment;
import com.evnelia.map.TRFDrawerMainActivity;

import java.util.ArrayList;
import java.util.List;

public class RoutesPagerAdapter extends FragmentPagerAdapter {

	private SearchRouteFragment searchRouteFragment;
	private static int PAGE_COUNT = 2;

	private List<Fragment> fragments;

	public RoutesPagerAdapter(FragmentManager fm,
			SearchRouteFragment searchRouteFragment,
			MapSearchFragment mapController, TRFDrawerMainActivity activity) {
		super(fm);
		this.searchRouteFragment = searchRouteFragment;
		fragments = new ArrayList<>();

		fragments.add(RecentSearchFragment.newInstance(
				this.searchRouteFragment, mapController, activity));
		fragments.add(SavedRoutesFragment.newInstance(
				this.searchRouteFragment, mapController, activity));
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

	@Override
	public CharSequence getPageTitle(int position) {
		super.getPageTitle(position);
		String title = null;
		// Positions 0 and 1 follow the order in which the fragments were added; any other position
		// yields a null title.
		switch (position) {
		case 0:
			title = "RECENT ROUTES";
			break;
		case 1:
			title = "FAVORITE ROUTES";
			break;
		default:
			break;
		}
		return title;
	}

	@Override
	public int getCount() {
		return PAGE_COUNT;
	}
}
