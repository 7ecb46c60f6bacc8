/*
 * Pages through route results, giving each page a new TRFFragment whose arguments carry the page
 * index, its route and the open-user-post flag. loadArguments must run before the pager asks for
 * pages. It reads the route list and flag from a bundle, may fall back to a shared list, and sets
 * the pageCount that getCount returns.
 */
package com.evnelia.fragments.custom;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.evnelia.map.SearchRouteFragment;
import com.garrerel.core.TRF_ROUTE;
import com.garrerel.util.AppUtils;

import java.util.ArrayList;

public class RouteResultPagerAdapter extends FragmentPagerAdapter {

	public int pageCount;
	private Bundle arguments;
	private ArrayList<TRF_ROUTE> routes;

	private boolean openUserPost;

	private ArrayList<TRFFragment> fragments = null;

	private FragmentActivity activity;

	public RouteResultPagerAdapter(FragmentManager fm, FragmentActivity activity) {
		super(fm);
		this.activity = activity;
	}

	@Override
	public Fragment getItem(int position) {
		TRFFragment fragment = new TRFFragment(activity);
		Bundle args = new Bundle();
		args.putInt("current_page", position);
		args.putSerializable("TRF_ROUTE", routes.get(position));
		args.putBoolean("OPEN_USER_POST", openUserPost);

		fragment.setArguments(args);

		// Each created fragment is also kept in this list, which loadArguments replaces with an
		// empty one.
		fragments.add(fragment);

		return fragment;
	}

	@Override
	public int getCount() {
		return pageCount;
	}

	public void loadArguments(Bundle argumentBundle) {
		this.arguments = argumentBundle;

		routes = (ArrayList<TRF_ROUTE>) arguments
				.getSerializable("TRF_ROUTE_LIST");

		openUserPost = arguments.getBoolean("OPEN_USER_POST",
				false);

		fragments = new ArrayList<TRFFragment>();

		// With no route list and cityId -1, routes fall back to AppUtils.routes unless both
		// request codes are set and equal. In this branch pageCount follows the chosen routes.
		if (routes == null && AppUtils.cityId == -1) {
			// The fallback is skipped when both request codes are set and equal, for example 4 and
			// 4, which leaves routes null and pageCount 0. Codes 4 and 5, or either code at -1,
			// take AppUtils.routes.
			if (!(SearchRouteFragment.routeFromRequestCode != -1
					&& SearchRouteFragment.routeToRequestCode != -1 && SearchRouteFragment.routeFromRequestCode == SearchRouteFragment.routeToRequestCode))
				routes = AppUtils.routes;
			pageCount = routes == null ? 0 : routes.size();
		} else if (routes != null) {
			pageCount = routes.size();

		} else {
			// A missing route list with a known city (cityId other than -1) yields no pages.
			pageCount = 0;
		}
	}

}
