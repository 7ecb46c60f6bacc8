/*
 * Lists favourite routes under a fixed Home to Work entry, sizes the list to its rows and tells
 * the map controller how tall the search panel must be. newInstance stores the search fragment,
 * map controller and drawer activity in static fields read by every instance and by the click
 * listeners, so it must run before the view is built. setupViews runs from onCreateView and on
 * each resume; onViewCreated, between them, also shows the info button only for supported cities.
 * Tapping a row rebuilds a TRF_ROUTE from the stored record and applies it through the search
 * fragment.
 */
package com.evnelia.fragments.custom;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.evnelia.map.MapSearchFragment;
import com.evnelia.map.R;
import com.evnelia.map.SearchRouteFragment;
import com.evnelia.map.TRFDrawerMainActivity;
import com.garrerel.c.ActionCallback;
import com.garrerel.common.a.AnalyticsHelper;
import com.garrerel.common.adapter.FavouriteRouteAdapter;
import com.garrerel.common.database.AppPreferences;
import com.garrerel.common.database.RecentRoute;
import com.garrerel.common.database.RecentRouteStore;
import com.garrerel.core.TRF_GOOGLE_TEXTBOX;
import com.garrerel.core.TRF_IS_SUPPORTED;
import com.garrerel.core.TRF_LATLNG;
import com.garrerel.core.TRF_POI;
import com.garrerel.core.TRF_ROUTE;
import com.garrerel.util.AppUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SavedRoutesFragment extends Fragment implements
		AdapterView.OnItemClickListener, ActionCallback {

	private RecentRouteStore favouriteManager;

	private ListView favouriteListView;
	private FavouriteRouteAdapter favouriteAdapter;
	/**
	 * These are static and set by newInstance, so the latest call decides which search fragment
	 * and map controller every instance uses.
	 */
	private static SearchRouteFragment searchRouteFragment;
	private static MapSearchFragment mapController;
	private RelativeLayout addFavouriteCard;
	private LinearLayout favouriteFrame;

	private View rootView;

	public SavedRoutesFragment() {
		// empty constructor
	}

	private ImageButton infoButton;
	static TRFDrawerMainActivity drawerActivity;

	public static SavedRoutesFragment newInstance(
			SearchRouteFragment searchRouteFragment,
			MapSearchFragment mapController, TRFDrawerMainActivity activity) {
		SavedRoutesFragment fragment = new SavedRoutesFragment();

		SavedRoutesFragment.searchRouteFragment = searchRouteFragment;
		SavedRoutesFragment.mapController = mapController;
		SavedRoutesFragment.drawerActivity = activity;
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		super.onCreateView(inflater, container, savedInstanceState);

		rootView = inflater.inflate(R.layout.fragment_saved_routes, container,
				false);

		// Opens the shared route store before setupViews, so populateList can read favourites from
		// it.
		loadFavourites();
		setupViews();

		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();

		// Runs again on resume, so routes saved while another screen was in front appear on
		// return.
		loadFavourites();
		setupViews();
	}

	@Override
	public void onComplete() {
		populateList();
	}

	private void setupViews() {
		addFavouriteCard = (RelativeLayout) rootView
				.findViewById(R.id.rlAddFavoriteCard);
		favouriteFrame = (LinearLayout) rootView.findViewById(R.id.fav_frame);

		infoButton = (ImageButton) rootView.findViewById(R.id.btnInfo);
		infoButton.setOnClickListener(new InfoClickListener(this));

		favouriteListView = (ListView) rootView.findViewById(R.id.fav_list);
		favouriteListView.setOnItemClickListener(this);

		addFavouriteCard.setOnClickListener(new AddRouteClickListener(this));

		populateList();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		// Runs after onCreateView and before onResume, so these listeners replace the ones
		// setupViews just installed until the next resume reinstalls them; both sets open the same
		// screens.
		addFavouriteCard = (RelativeLayout) view
				.findViewById(R.id.rlAddFavoriteCard);
		favouriteFrame = (LinearLayout) view.findViewById(R.id.fav_frame);

		infoButton = (ImageButton) view.findViewById(R.id.btnInfo);

		// The stored profile city defaults to "-1" when none is saved.
		int cityId = Integer
				.parseInt(AppPreferences.getString(drawerActivity,
						"profileCityId", "-1"));
		if (TRF_IS_SUPPORTED.checkIfSupported(cityId)) {
			infoButton.setVisibility(View.VISIBLE);
		} else {
			infoButton.setVisibility(View.INVISIBLE);
		}

		infoButton.setOnClickListener(new InfoButtonListener(this));

		favouriteListView = (ListView) view.findViewById(R.id.fav_list);
		favouriteListView.setOnItemClickListener(this);

		addFavouriteCard.setOnClickListener(new AddFavouriteClickListener(this));
	}

	final void showInfoDialog() {
		FavoriteInfoFragment dialog = FavoriteInfoFragment
				.newInstance(drawerActivity);
		dialog.show(getChildFragmentManager(), "");
	}

	private void loadFavourites() {
		// Open the Databases

		favouriteManager = TRFDrawerMainActivity.recentRouteStore;

		// This opens the store held statically by TRFDrawerMainActivity rather than a new one, so
		// that store must already exist when this fragment is shown.
		favouriteManager.open();
	}

	public void refreshMap() {
		if (mapController != null) {
			mapController.refreshPagerAdapter();
		}
	}

	public void populateList() {
		try {
			if (favouriteListView != null) {

				// The list's screen Y is converted to dp. Only a value above 100, for example 180,
				// is saved and triggers the map tutorial check; 0 or 100 skips both steps.
				int[] location = new int[2];
				favouriteListView.getLocationOnScreen(location);
				int posY = location[1];

				posY = AppUtils.pxToDp(drawerActivity, posY);

				if (posY != 0 && posY > 100) {
					AppPreferences.setInt(drawerActivity,
							"listview_position_on_screen", posY);
					mapController.showTutorialIfNeeded();
				}

				RecentRouteStore favouriteManager = TRFDrawerMainActivity.recentRouteStore;

				List<RecentRoute> list = favouriteManager.getFavorites();
				List<RecentRoute> list2 = new ArrayList<RecentRoute>();

				// Keeps rows flagged favorite 1, except one named "Home - Work" in any case,
				// because that route is inserted separately at the top.
				for (RecentRoute ritem : list) {
					if (ritem.favorite == 1
							&& !ritem.routeName.equalsIgnoreCase("Home - Work")) {
						list2.add(ritem);
					}
				}

				favouriteAdapter = new FavouriteRouteAdapter(this,
						drawerActivity,
						R.layout.list_item_favourite, list2,
						searchRouteFragment, favouriteManager);

				// Home to Work goes in at index 0, so it heads the list above the filtered
				// favourites.
				list2.add(0,
						AppUtils.loadHomeToWorkRoute(drawerActivity));

				if (list2 != null) {

					if (list2.size() >= 1) {
						favouriteListView.setAdapter(favouriteAdapter);
						favouriteAdapter.setNotifyOnChange(true);
						// Measuring the rows here also resizes the search panel, through
						// fitListViewHeight's call to the map controller.
						fitListViewHeight(favouriteListView);
						favouriteFrame.setVisibility(View.VISIBLE);
					} else {
						// Adjust the window to hide the favourites..

						mapController.adjustSearchHeight(AppUtils
								.dpToPx(drawerActivity, 250));

						favouriteFrame.setVisibility(View.GONE);
					}
				}
			}
		} catch (Exception ex) {
			// Any failure while building the list is printed, and the list keeps whatever it
			// showed before.
			ex.printStackTrace();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Send the favourite item as an applied route
		// It will work because the From and To is already set in the favourite
		// item

		if (favouriteListView == parent) {
			// get the preselected item
			RecentRoute item = (RecentRoute) parent.getAdapter().getItem(
					position);

			// create a route
			TRF_ROUTE route = new TRF_ROUTE();
			route.starting_point = new TRF_POI(item.getFromLat(),
					item.getFromLng(), item.getFromAddress());
			route.starting_point.placeId = item.getFromPlaceId();
			route.startTag = item.fromTag;
			route.routeName = item.routeName;

			route.destination_point = new TRF_POI(item.getToLat(),
					item.getToLng(), item.getToAddress());
			route.destination_point.placeId = item.getToPlaceId();
			route.destinationTag = item.toTag;

			// A place box is attached to a field only when the record has a non-empty place id;
			// otherwise that field keeps its previous tag.
			if (item.fromPlaceId != null && !item.fromPlaceId.equals("")) {
				TRF_GOOGLE_TEXTBOX fromGT = new TRF_GOOGLE_TEXTBOX(
						item.getFromTag(), item.getFromAddress(),
						new TRF_LATLNG(item.getFromLat(), item.getFromLng()),
						item.fromPlaceId);

				searchRouteFragment.fromEditText.setTag(fromGT);
			}

			if (item.toPlaceId != null && !item.toPlaceId.equals("")) {
				TRF_GOOGLE_TEXTBOX toGT = new TRF_GOOGLE_TEXTBOX(
						item.getToTag(), item.getToAddress(), new TRF_LATLNG(
								item.getToLat(), item.getToLng()),
						item.toPlaceId);

				searchRouteFragment.toEditText.setTag(toGT);
			}

			// apply the route.

			HashMap<String, Object> properties = new HashMap<String, Object>();
			// The same properties map is passed to applyRoute and then logged as the Route Request
			// event.
			searchRouteFragment.applyRoute(route, true, properties);

			AnalyticsHelper.trackEventWithData("Route Request",
					properties);
		}
	}

	/**
	 * Sets the list's height to its padding plus every row and divider, so all rows show at once.
	 * It returns false only when no adapter is set.
	 */
	public static boolean fitListViewHeight(ListView view) {

		ListAdapter listAdapter = view.getAdapter();

		if (listAdapter == null) {
			return false;
		}

		int totalHeight = view.getPaddingTop() + view.getPaddingBottom();

		// If the list has not been laid out yet, the width is 0, so the display width is used.
		int availableWidth = view.getWidth() > 0 ? view.getWidth() : view
				.getResources().getDisplayMetrics().widthPixels;
		// AT_MOST lets each row use up to the available width while wrapping its content.
		int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(availableWidth,
				View.MeasureSpec.AT_MOST);

		for (int i = 0; i < listAdapter.getCount(); i++) {

			View listItem = listAdapter.getView(i, null, view);

			if (listItem != null) {

				listItem.setLayoutParams(new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.WRAP_CONTENT,
						RelativeLayout.LayoutParams.WRAP_CONTENT));
				// A height spec of 0 is UNSPECIFIED with size 0, so each row takes its natural
				// height.
				listItem.measure(widthMeasureSpec, 0);
				totalHeight += listItem.getMeasuredHeight();
			}

		}

		ViewGroup.LayoutParams params = view.getLayoutParams();
		// Dividers sit only between rows. For example, 3 rows of 60 px, 2 px dividers and 8 px of
		// padding give 8 + 180 + 2*2 = 192 px.
		params.height = totalHeight
				+ (view.getDividerHeight() * (listAdapter.getCount() - 1));
		view.setLayoutParams(params);
		view.requestLayout();

		// The search panel gets the list height plus 56 dp, converted to pixels at the drawer
		// activity's density.
		mapController.adjustSearchHeight(params.height
				+ AppUtils.dpToPx(drawerActivity, 56));

		return true;
	}

	/**
	 * Shows a toast reporting whether a route delete succeeded; the data string is not read.
	 */
	public void onDeleteResult(Boolean result, String data) {
		if (result) {
			AppUtils.showToast(getActivity(), "Route deleted..");
		} else {
			AppUtils.showToast(getActivity(), "delete route failed..");
		}
	}
}
