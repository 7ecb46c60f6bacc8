/*
 * Pages through the routes that TRFMapActivity was started with, one page per route, through
 * RouteResultPagerAdapter. It reads the list, the start index and the user post flag from the host
 * activity's intent, and on each page change asks the host to draw that route. When the intent
 * holds no route list, the fragment removes itself and shows an empty view. The host must be a
 * TRFMapActivity, since onCreateView and the page listener cast to it.
 */
package com.evnelia.map;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evnelia.fragments.custom.RouteResultPagerAdapter;
import com.garrerel.core.TRF_ROUTE;
import com.garrerel.customWidgets.FontSpan;
import com.garrerel.util.AppUtils;

import java.util.ArrayList;

public class RouteResultPagerActivity extends Fragment {

	ViewPager viewPager;
	private RouteResultPagerAdapter pagerAdapter;
	private int initialPosition;
	private ArrayList<TRF_ROUTE> routes;
	private boolean openUserPost;

	/**
	 * Keeps three pages on each side of the current one alive, so swiping back does not rebuild
	 * them.
	 */
	public final int offscreenPageLimit = 3;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			SpannableString s = new SpannableString("Routes");
			s.setSpan(new FontSpan(getActivity(), ""), 0, s.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			AppUtils.applyActionBarYellow(
					((android.support.v7.app.AppCompatActivity) getActivity()).getSupportActionBar(), s);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View v = inflater.inflate(R.layout.activity_route_pager, container,
				false);
		// The list arrives under "TRF_ROUTE_LIST", as openRouteMap and onUserPostClicked send it.
		routes = (ArrayList<TRF_ROUTE>) getActivity().getIntent()
				.getSerializableExtra("TRF_ROUTE_LIST");

		// A null list comes from openRouteMap clearing routes; the fragment removes itself and
		// returns a blank view so the layout is not shown empty.
		if (routes == null) {
			getActivity().getSupportFragmentManager().beginTransaction()
					.remove(this).commit();
			v = new View(getActivity());

		} else {
			initialPosition = getActivity().getIntent().getIntExtra("TRF_ROUTE_AT", 0);
			openUserPost = getActivity().getIntent().getBooleanExtra("OPEN_USER_POST", false);
			viewPager = (ViewPager) v.findViewById(R.id.trfpager);
			viewPager.setOffscreenPageLimit(offscreenPageLimit);

			FragmentManager fm = getActivity().getSupportFragmentManager();

			// setup our adapter
			Bundle extras = new Bundle();
			extras.putSerializable("TRF_ROUTE_LIST", routes);
			extras.putBoolean("OPEN_USER_POST", openUserPost);

            TRFMapActivity trfMapActivity = (TRFMapActivity) getActivity();
			// The adapter gets the list and the user post flag through a bundle, and the host
			// activity for callbacks.
			pagerAdapter = new RouteResultPagerAdapter(fm, trfMapActivity);
			pagerAdapter.loadArguments(extras);
			viewPager.setAdapter(pagerAdapter);

			// Selecting the start index before the listener is attached means the initial page
			// does not go through onPageSelected.
			viewPager.setCurrentItem(initialPosition);
			viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

				@Override
				public void onPageScrollStateChanged(int value) {
				}

				@Override
				public void onPageScrolled(int position, float positionOffset,
						int positionOffsetPixels) {
                }

				@Override
				public void onPageSelected(int position) {
                    // The selected position is passed to drawRoute. Any exception from the cast
                    // or the call is ignored.
                    try {
                        ((TRFMapActivity) getActivity()).drawRoute(position);
                    } catch (Exception e) {

                    }
                }
			});
		}
		return v;
	}
}
