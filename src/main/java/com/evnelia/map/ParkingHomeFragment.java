/*
 * Shows a map with nearby parking lots, a paged parking list in a sliding bottom panel, and a
 * message panel for empty, unsupported or offline states. Camera moves reach onCameraChange, which
 * starts two separate one-second debounced timers: requestRefreshFor runs GetGeoArea for the
 * header name, and scheduleParkingLoad calls loadParkingAt, which asks ParkingPresenter for lots
 * at an offset. Results return through onRequestStart, onResponse2 and onRequestEnd, which fill
 * the list and markers or show a message. The shared fields loadedRecordCount, isLoadingMore,
 * ignoreCameraChange and isSearchActive decide whether a camera change is handled, whether a
 * response appends or replaces, and which offset the next page uses.
 */
package com.evnelia.map;

import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.Toolbar;
import android.text.SpannableString;
import android.text.Spanned;
import android.view.Display;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evnelia.fragments.custom.ParkingReportDialog;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.garrerel.a.ApiEndpoint;
import com.garrerel.a.ConnectionState;
import com.garrerel.a.ParkingAvailability;
import com.garrerel.b.AppConstants;
import com.garrerel.common.a.AnalyticsHelper;
import com.garrerel.common.adapter.ParkingListAdapter;
import com.garrerel.common.database.AppPreferences;
import com.garrerel.common.locationprovider.GarrerelLocationProvider;
import com.garrerel.common.log.Logger;
import com.garrerel.common.mapview.MapFrameLayout;
import com.garrerel.common.mapview.MapTouchListener;
import com.garrerel.common.mapview.TrafficMapView;
import com.garrerel.common.nio.aysncTasks.GetGeoArea;
import com.garrerel.common.nio.aysncTasks.SearchAreaMapAsyn;
import com.garrerel.core.ResponseHolder;
import com.garrerel.core.TRF_GOOGLE_TEXTBOX;
import com.garrerel.core.TRF_IS_SUPPORTED;
import com.garrerel.core.TRF_LATLNG;
import com.garrerel.core.TRF_PARKING;
import com.garrerel.core.TRF_PARKING_REQUEST;
import com.garrerel.core.TRF_POI;
import com.garrerel.customWidgets.FontSpan;
import com.garrerel.customWidgets.SlidingUpPanelLayout;
import com.garrerel.customWidgets.TRFSupportMapFragment;
import com.garrerel.parking.ParkingPresenter;
import com.garrerel.parking.ResponseListener2;
import com.garrerel.util.AppUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * One object receives presenter callbacks, map camera and info-window events, list scroll and
 * touch events, and view clicks, so all of them read and change the same paging and search fields
 * below.
 */
public class ParkingHomeFragment extends Fragment implements View.OnClickListener, View.OnTouchListener,
		AbsListView.OnScrollListener, AdapterView.OnItemClickListener,
		com.google.android.gms.maps.GoogleMap.OnCameraChangeListener, com.google.android.gms.maps.GoogleMap.OnInfoWindowClickListener, ResponseListener2 {

	/**
	 * Static, so it outlives this instance; onDestroy clears it only while it still points at this
	 * fragment's own view.
	 */
	static View parkingBottomLayout;
	static int unusedIntW = 0, unusedIntX = 0, unusedIntY = 0, unusedIntZ = 0;
	/**
	 * Static listener, rebuilt on every initMap call and set to null in onDestroy.
	 */
	static MapTouchListener mapListener = null;
	public static String AREA_NAME_KEY = "areaName";

	RelativeLayout bottomLayout, mapLayout, mainFrame;
	SlidingUpPanelLayout slidingPanel;
	LinearLayout loaderLayout;
	MenuItem parkingOptionItem;
	/**
	 * List length at which paging last fired; onScroll compares against it so that reaching the
	 * same end twice requests only one page, and onResponse2 resets it to 0 when a first page
	 * arrives.
	 */
	int lastRequestedPosition;
	ParkingListAdapter parkingAdapter;
	Timer searchTimer;
	TimerTask searchTask;

	private View rootView;
	TrafficMapView mapHelper;
	private Toolbar toolbar;
	public com.google.android.gms.maps.GoogleMap googleMap;
	MapFrameLayout mapRootLayout;
	TextView headerText, modifyText, bottomHeaderText, bottomContentsText;
	ParkingPresenter parkingController;
	ListView parkingList;
	ImageView searchIcon, trafficIcon, myLocationIcon;

	int screenHeight;
	public boolean isFragmentReady = false;
	boolean isTrafficEnabled = false;
	
	final int pageSize = 10;
	/**
	 * Integer division gives 5; a first page with fewer visible lots than this shows the "less
	 * records" message.
	 */
	final int minPageRecords = (int)(pageSize/2);

	/**
	 * These start as dp values; setupLayoutSizes replaces bottomPaddingDp, topPaddingDp and
	 * listOffset with pixel values, so after that call they hold pixels despite their names.
	 */
	int bottomPaddingDp = 24, topPaddingDp = 56, listOffset = 8, defaultListOffset = 8;
	boolean showLoader = true;
	TRF_LATLNG searchLatLng;
	TRF_PARKING selectedParking = null;

	boolean isSearchActive = false;
	boolean isAllFilterSelected = false;
	boolean isRouteRequested = false;
	ProgressDialog progressDialog = null;
	boolean isOptionsVisible = true;
	/**
	 * Offset for the next page: the raw count of records received since the last reset, including
	 * lots later filtered out as no-parking.
	 */
	int loadedRecordCount = 0;
	boolean isMapReady = true;
	String lastCityId = "-1";
	/**
	 * Gate for onCameraChange: while false, a camera event only sets it to true; while true, the
	 * event is handled and the flag returns to false. Code that moves the camera, or the map
	 * scroll listener, sets it to true first so that the next camera event is handled.
	 */
	boolean ignoreCameraChange = false;
	private TimerTask pendingRequestTask = null;
	private Timer requestTimer = null;
	/**
	 * Center of the last parking response; loadMore pages from it and it is the default route
	 * start for a chosen lot.
	 */
	private TRF_LATLNG currentLatLng = null;
	private TRF_LATLNG lastUserLatLng = null;
	/**
	 * While true, parking responses append to the list and keep the markers; onCameraChange and
	 * the filter result reset it.
	 */
	private boolean isLoadingMore = false;
	/**
	 * Set by onTouch and consumed by onScroll, so only a scroll that follows a touch on the list
	 * can trigger paging.
	 */
	boolean isListTouched = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// A kept root view may still be attached to the previous container; it is detached before
		// a new view is inflated.
		if (rootView != null) {

			ViewGroup parent = (ViewGroup) rootView.getParent();
			if (parent != null)
				parent.removeView(rootView);
		}
		// If inflation throws InflateException, the exception is swallowed and rootView keeps its
		// earlier value, which is returned.
		try {
			rootView = inflater
					.inflate(R.layout.fragment_parking, container, false);
		} catch (InflateException e) {
		}
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// initViews needs getView(), which exists only after onCreateView, and setupLayoutSizes
		// needs the slidingPanel and loaderLayout that initViews finds, so the order matters.
		initViews();
		setupLayoutSizes();
		logScreenLaunched();
		// A first search runs only when no list has been loaded yet, so returning to a fragment
		// that still has results keeps them.
		if (parkingAdapter == null || parkingAdapter.getCount() == 0) {
			searchNearby();
			loadedRecordCount = 0;
		}
		super.onActivityCreated(savedInstanceState);
	}
	
	/**
	 * Sends a "Screen Launched" analytics event with the user type and location status taken from
	 * AppUtils.
	 */
	private void logScreenLaunched() {
		String userType = AppUtils.getUserTypeLabel(getActivity());
		String location = AppUtils.getLocationStatus(getActivity());
		HashMap<String, Object> map = new HashMap<>();
		map.put("Screen Type", "Parking Home");
		map.put("Location", location);
		map.put("user-type", userType);
		AnalyticsHelper.trackEventWithData("Screen Launched", map);
		System.out.println("Parking Home Screen : Userlogged in : "+ userType + " "+ "Location is : "+location);
	}

	public static ParkingHomeFragment newInstance() {
		return new ParkingHomeFragment();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Without this the framework never calls onCreateOptionsMenu for this fragment.
		setHasOptionsMenu(true);
		super.onCreate(savedInstanceState);
	};

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		try {
			// Saves the visibility of the item from the previous menu before it is replaced;
			// onPrepareOptionsMenu applies the saved value to the new item.
			if (parkingOptionItem != null) {
				isOptionsVisible = parkingOptionItem.isVisible();
			}
			inflater.inflate(R.menu.menu_parking, menu);
			parkingOptionItem = menu
					.findItem(R.id.menu_item_action_parking_option);
			parkingOptionItem
					.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {

						@Override
						public boolean onMenuItemClick(MenuItem menuItem) {
							Intent startIntent = new Intent(getActivity(),
									ParkingFilterActivity.class);
							// Request code 916 routes the filter screen's result to the matching
							// case in onActivityResult.
							startActivityForResult(startIntent, 916);
							return false;
						}
					});
		} catch (Exception e) {
		}
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		parkingOptionItem.setVisible(isOptionsVisible);
		super.onPrepareOptionsMenu(menu);
	}

	/**
	 * Fetches the next page around the last response center, starting at the current record count;
	 * isLoadingMore makes onResponse2 append the result instead of replacing the list.
	 */
	void loadMore(){
		isLoadingMore = true;
		scheduleParkingLoad(currentLatLng, loadedRecordCount);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		
		// Only the parking list pages; other views passing through this listener are ignored.
		if(view.getId() == parkingList.getId()){
			
			if(isListTouched){
				isListTouched = false;
				
				// Example: first visible 6 and 4 visible out of 10 gives 10, which equals the
				// total; if lastRequestedPosition is still 0, it becomes 10 and one page is
				// loaded. Further scrolls at that end do nothing until the list grows.
				int lastInScreen = firstVisibleItem + visibleItemCount;
				if ((lastInScreen == totalItemCount) && (lastRequestedPosition != lastInScreen)) {
					Logger.error("Last","Last");
					lastRequestedPosition = lastInScreen;
					loadMore();
				}
			}			
		}	
	}

	void initViews() {
		
		// Runs first because the presenter created below receives googleMap, which initMap sets.
		initMap();
		
		// The "Parking" title gets a FontSpan over its whole length before it is set on the
		// toolbar.
		SpannableString mySpannableString = new SpannableString("Parking");
		mySpannableString.setSpan(new FontSpan(getActivity(), ""), 0,
				mySpannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		toolbar = (Toolbar) getView().findViewById(R.id.toolbar);
		((android.support.v7.app.AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
		toolbar.setNavigationIcon(R.drawable.ic_indicator_drawer_menu);
		toolbar.setTitle(mySpannableString);

		mainFrame = (RelativeLayout) getView().findViewById(R.id.frameMain);

		if (headerText == null) {
			headerText = (TextView) getView().findViewById(R.id.tvHeader);
			headerText.setText("Loading location details...");
		}

		modifyText = (TextView) getView().findViewById(R.id.tvModify);
		modifyText.setVisibility(View.GONE);
		modifyText.setOnClickListener(this);

		// The presenter is created once and kept, so its request state survives view re-creation.
		if (parkingController == null) {
			parkingController = new ParkingPresenter(googleMap, getActivity(),
					this);
			parkingController.setMapListener(this);
		}

		parkingList = (ListView) getView().findViewById(R.id.listView);

		parkingList.setOnItemClickListener(this);
		// The touch listener sets isListTouched, which onScroll requires before paging.
		parkingList.setOnTouchListener(this);
		parkingList.setOnScrollListener(this);
		
		slidingPanel = (SlidingUpPanelLayout) getView().findViewById(
				R.id.sliding_layout);
		// Lets the sliding panel tell scrolling inside the list apart from dragging the panel.
		slidingPanel.setScrollableView(parkingList, 0);
		slidingPanel.setEnableDragViewTouchEvents(true);

		searchIcon = (ImageView) getView().findViewById(R.id.imgSearch);
		myLocationIcon = (ImageView) getView().findViewById(R.id.imgMyLocation);
		trafficIcon = (ImageView) getView().findViewById(R.id.imgTraffic);

		searchIcon.setOnClickListener(this);
		trafficIcon.setOnClickListener(this);
		myLocationIcon.setOnClickListener(this);

		// The message panel stays hidden until showMessage; its clicks reach the llParkingBottom
		// case in onClick.
		parkingBottomLayout = getView().findViewById(R.id.llParkingBottom);
		parkingBottomLayout.setVisibility(View.GONE);
		parkingBottomLayout.setOnClickListener(this);

		RelativeLayout.LayoutParams bottomLayoutParams = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		bottomLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 1);

		bottomHeaderText = (TextView) parkingBottomLayout
				.findViewById(R.id.tvBottomHeader);
		bottomContentsText = (TextView) parkingBottomLayout
				.findViewById(R.id.tvBottomContents);

		bottomLayout = (RelativeLayout) getView().findViewById(R.id.rlBottom);
		mapLayout = (RelativeLayout) getView().findViewById(R.id.rlMap);

		loaderLayout = (LinearLayout) getView().findViewById(
				R.id.llParkingLoder);

		/* Persistent presets */
		isAllFilterSelected = AppPreferences.getBoolean(getActivity(),
				"parking_filter_all_options_selected", false);

	}
	
	/**
	 * Resets paging and loads lots only where parking is supported; elsewhere the panel drops to
	 * 110 dp and only the area-name lookup runs.
	 */
	void showParkingAt(TRF_LATLNG latLng){
		loadedRecordCount = 0;
		boolean isParkingSupported = TRF_IS_SUPPORTED.checkIfParkingSupported(latLng);
		if(isParkingSupported){
			scheduleParkingLoad(latLng, loadedRecordCount);
		}
		else{
			slidingPanel.setPanelHeight(AppUtils.dpToPx(getActivity(), 110));
			updateBottomLayoutHeight(AppUtils.dpToPx(getActivity(), 110));
			searchNearby();
		}
	}

	private void initMap() {
		try {
			// The map is fetched from the child map fragment once and reused on later calls.
			if (googleMap == null) {
				googleMap = ((TRFSupportMapFragment) getChildFragmentManager()
						.findFragmentById(R.id.mapParking)).getMap();
				
				mapRootLayout = (MapFrameLayout) getView().findViewById(
						R.id.map_root_layout_parking);
			}
			
			// A user drag sets ignoreCameraChange so the resulting camera change is handled, and
			// clears isSearchActive so a searched place no longer holds the header.
			mapListener = new MapTouchListener() {

				@Override
				public void onMapTap() {}

				@Override
				public void onMapScroll() {
					isMapReady = true;
					ignoreCameraChange = true;
					isSearchActive = false;
				}
			};
			// Refreshes the stored last location so the delayed task below can read
			// currentLocation.
			GarrerelLocationProvider
					.loadLastKnownLocation(getActivity());
			if (mapHelper == null) {
				if (slidingPanel == null) {
					slidingPanel = (SlidingUpPanelLayout) getView().findViewById(
							R.id.sliding_layout);
				}
				// The panel padding becomes the map's bottom padding so map content is not hidden
				// behind the panel.
				int bottomPadding = slidingPanel.getPaddingValue();
				mapHelper = new TrafficMapView(mapRootLayout, googleMap, (BaseActivity) getActivity(), true, mapListener,
				(com.google.android.gms.maps.GoogleMap.OnCameraChangeListener)this,bottomPadding,true);
				mapHelper.setTrafficEnabled(isTrafficEnabled);
				mapHelper.setOverlayEnabled(false);
			}
			
			
			// After 500 ms, picks a start point. If the stored profile city exists and the device
			// location lies in it, the map centers there; otherwise it centers on the city center.
			// With no profile city and a known unsupported location, it centers there and shows
			// the "unsupported" message. Any exception, for example Integer.parseInt on a
			// non-numeric preference, ends the task without changes.
			new Handler().postDelayed(new Runnable() {
				
				@Override
				public void run() {
					
					try {
						String profileCityId = AppPreferences.getString(getActivity(), "profileCityId", "-1");
						TRF_LATLNG currentCoordinates = GarrerelLocationProvider.currentLocation.latlng;
						int cityIdForCoordinate = TRF_IS_SUPPORTED.checkIfSupported(currentCoordinates);
						TRF_IS_SUPPORTED cityData = TRF_IS_SUPPORTED.getCityWithID(Integer.parseInt(profileCityId));
						if(cityData != null)
						{
							// Makes the camera move below count as a handled change in
							// onCameraChange.
							ignoreCameraChange = true;
							if(cityData.getCityId() == cityIdForCoordinate){
								moveCameraTo(currentCoordinates);
								mapHelper.markLocation(currentCoordinates);
								showParkingAt(currentCoordinates);
							}
							else{
								moveCameraTo(cityData.getCityCenter());
								mapHelper.markLocation(cityData.getCityCenter());
								showParkingAt(cityData.getCityCenter());
							}
							// Recording the city lets onResume skip re-initialising while the
							// profile city stays the same.
							lastCityId = profileCityId;
							searchNearby();
							parkingOptionItem.setVisible(true);
						}
						else if (cityData == null
								&& (TRF_IS_SUPPORTED.unSupportedLatLng) != null) {
							moveCameraTo(TRF_IS_SUPPORTED.unSupportedLatLng);
							showParkingAt(TRF_IS_SUPPORTED.unSupportedLatLng);
							mapHelper.markLocation(TRF_IS_SUPPORTED.unSupportedLatLng);
							parkingOptionItem.setVisible(false);
							showMessage(
									getResources().getString(R.string.parking_unspported_by_both_title),
									getResources().getString(R.string.parking_unspported_by_both_contents),
									true);
							requestRefreshFor(TRF_IS_SUPPORTED.unSupportedLatLng);
							parkingOptionItem.setVisible(false);
						}
					
					} catch (Exception e) {
					}
					
				}
			}, 500);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		// A profile city that differs from the one used for the last init reloads the map start
		// point. With the same city, the map is re-initialised and searched only when there is no
		// list or no city, and no place search is active.
		String currentCityId = AppPreferences.getString(getActivity(),
				"profileCityId", "-1");
		if (!lastCityId.equals(currentCityId)) {
			initMap();
				lastCityId = currentCityId;
		} else {
			if ((parkingAdapter == null || currentCityId.equals("-1")) && !isSearchActive) {
				initMap();
				searchNearby();
			}
		}

		if(trafficIcon == null){
			trafficIcon = (ImageView) getView().findViewById(R.id.imgTraffic);
		}
		
		// "-1" is the default when no profile city is stored; the traffic toggle is hidden in that
		// case.
		if(currentCityId.equals("-1")){
			trafficIcon.setVisibility(View.GONE);
		}
		else{
			trafficIcon.setVisibility(View.VISIBLE);
		}
		
		if (parkingController != null) {
			parkingController.requestRefresh();
		}
	}

	@Override
	public void onResponse2(ResponseHolder response, ApiEndpoint endpoint) {
		
		switch (endpoint) {
		case GET_NEARBY_PARKING:
			// Three outcomes: not connected shows the offline message and collapses the panel; a
			// failure with nothing loaded yet shows "no records" and removes markers; anything
			// else is read as a list of lots.
			if (response != null
					&& response.getNetworkState() != ConnectionState.CONNECTED) {
				showMessage(AppConstants.noInternetMessage,
						AppConstants.noConnectionMessage, true);
				slidingPanel.setPanelHeight(AppUtils.dpToPx(getActivity(), 110));
				updateBottomLayoutHeight(AppUtils.dpToPx(getActivity(), 110));
				parkingController.requestRefresh();
			} else if (response != null && response.isFailure()&& loadedRecordCount == 0) {
				
				showMessage(getResources().getString(R.string.parking_no_records_title),
						getResources().getString(R.string.parking_no_records_contents),
						true);
				slidingPanel.setPanelHeight(AppUtils.dpToPx(getActivity(), 110));
				updateBottomLayoutHeight(AppUtils.dpToPx(getActivity(), 110));
				parkingController.clearMarkers();
			} else {
				@SuppressWarnings("unchecked")
				ArrayList<TRF_PARKING> data = (ArrayList<TRF_PARKING>) response
						.getData();
				if (data != null && data.size() > 0) {
					
					
					// No-parking entries are left out of the list but are still passed to the
					// markers and counted in loadedRecordCount. Example: 10 records with 3
					// no-parking entries list 7 lots and advance the offset by 10.
					ArrayList<TRF_PARKING> items = new ArrayList<>();
					for (TRF_PARKING parking : data) {
						if(!parking.isNoParking()){
							items.add(parking);
						}
					}

					TRF_LATLNG fromPosition = (TRF_LATLNG) response
							.getExtraData();
					currentLatLng = fromPosition;
					
					// The adapter is created on the first non-empty response and then reused, so
					// later pages can append to it.
					if (parkingAdapter == null) {
					parkingAdapter = new ParkingListAdapter(getActivity(),
								R.layout.list_item_parking_short_details, items);
						parkingList.setAdapter(parkingAdapter);
						slidingPanel.setPanelHeight(AppUtils.dpToPx(getActivity(), 200));
						updateBottomLayoutHeight(AppUtils.dpToPx(getActivity(), 200));
						parkingAdapter.setNotifyOnChange(true);
						parkingController.showParkingMarkers(fromPosition, data, true);
					} else {
						// A paging response appends to the current list and keeps the markers. Any
						// other response replaces both the markers and the list. isLoadingMore is
						// reset at the end of a handled camera change or on a filter change, so
						// appending goes on until then.
						if (!isLoadingMore) {
							parkingController.showParkingMarkers(fromPosition,data, true);
							parkingAdapter.clear();
						}
						slidingPanel.setPanelHeight(AppUtils.dpToPx(getActivity(), 200));
						updateBottomLayoutHeight(AppUtils.dpToPx(getActivity(), 200));
						parkingAdapter.addAll(items);
						parkingAdapter.notifyDataSetChanged();
					}
					// A response that starts from zero resets lastRequestedPosition, so scrolling
					// to the end of the new list can page again.
					int oldLoadedCount = loadedRecordCount;
					loadedRecordCount += data.size();
					if (oldLoadedCount == 0) {
						lastRequestedPosition = 0;
					}

					// Example: a first page listing 3 lots (under 5) shows "less records" unless
					// every filter option is selected, and tapping that panel opens the filter
					// screen. With 0 lots the "no parking" message replaces it and the panel
					// collapses to 110 dp.
					if (oldLoadedCount == 0 && items.size() < minPageRecords) {
						if (!isAllFilterSelected) {
							showMessage(getResources().getString(R.string.parking_less_records_title),
									getResources().getString(R.string.parking_less_records_contents),
									false);
						}
						else{
							setBottomPanelVisible(false);
						}
						if (items.size() == 0) {
							showMessage(getResources().getString(R.string.parking_no_parking_available),
							getResources().getString(R.string.parking_no_parking_available_contents), false);
							
							slidingPanel.setPanelHeight(AppUtils.dpToPx(getActivity(), 110));
							updateBottomLayoutHeight(AppUtils.dpToPx(getActivity(), 110));
						}
					} else {
						// On later pages the running count decides: a total of at least 5 hides
						// the message panel, and a smaller total shows the same messages as above.
						if (loadedRecordCount < minPageRecords) {
							if (!isAllFilterSelected) {
								showMessage(getResources().getString(R.string.parking_less_records_title),
								getResources().getString(R.string.parking_less_records_contents), false);
								if (items.size() == 0) {
									showMessage(getResources().getString(R.string.parking_no_parking_available),
									getResources().getString(R.string.parking_no_parking_available_contents), false);
									slidingPanel.setPanelHeight(AppUtils.dpToPx(getActivity(), 110));
								updateBottomLayoutHeight(AppUtils.dpToPx(getActivity(), 110));
								}
							}
							else{
								setBottomPanelVisible(false);
							}
						} else {
							setBottomPanelVisible(false);
						}
					}
				}
				
				else{
					// An empty page clears the list only when nothing is loaded and no paging is
					// under way, so an empty next page leaves the earlier results in place.
					if(loadedRecordCount == 0 && !isLoadingMore){
						clearParkingList();
					}
				}
			}
			break;
		case GET_GEO_AREA:
			if (response != null
					&& response.getNetworkState() != ConnectionState.CONNECTED) {
				headerText.setText(AppConstants.noInternetMessage);
			} else {
				// The area name from GetGeoArea becomes the header text.
				if (response.getData() != null) {
					String name = (String) response.getData();
					headerText.setText(name);
				}
			}
			break;
		case SEARCH_AREA_ON_MAP:
			// The place chosen in search becomes the camera target, with ignoreCameraChange set so
			// the change is handled. isSearchActive, set in onActivityResult, keeps that change
			// from replacing the header and hiding the "modify" link, while parking still loads at
			// the new center.
			if (response.getData() != null) {
				ignoreCameraChange = true;
				moveCameraTo(((TRF_POI) response.getData()).getLatLng());
				modifyText.setVisibility(View.VISIBLE);
				searchIcon.setVisibility(View.GONE);
			} else {
				showMessage(AppConstants.noInternetMessage,AppConstants.noConnectionMessage, true);
				slidingPanel.setPanelHeight(AppUtils.dpToPx(getActivity(), 110));
				updateBottomLayoutHeight(AppUtils.dpToPx(getActivity(), 110));
				
			}
			break;
		case GOOGLE_ROUTE:
			// Opens the route screen with the returned route list, the lot stored in
			// selectedParking, route index 0 and a parking flag.
			if (response.getData() != null) {
				ArrayList list = (ArrayList) response
						.getData();
				Intent intent = new Intent(getActivity(), TRFMapActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("intent_parking_data",
						(TRF_PARKING) selectedParking);
				bundle.putSerializable("TRF_ROUTE_LIST", list);
				bundle.putInt("TRF_ROUTE_AT", 0);
				bundle.putInt("IS_PARKING", 1);
				intent.putExtra("TRF_ROUTE_LIST", list);
				intent.putExtras(bundle);
				startActivity(intent);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onRequestStart(ApiEndpoint endpoint) {
		switch (endpoint) {
		case GET_GEO_AREA:
			headerText.setText("Loading location details...");
			break;
		case GET_NEARBY_PARKING:
			// Only a first-page request hides the message panel and shows the loader; paging keeps
			// the current list in view.
			if(loadedRecordCount == 0)
			{
				setBottomPanelVisible(false);
				loaderLayout.setVisibility(View.VISIBLE);
			}
			
			break;
		case GOOGLE_ROUTE:
			showProgress(true);

			break;
		default:
			break;
		}

	}

	@Override
	public void onRequestEnd(ApiEndpoint endpoint) {
		switch (endpoint) {
		case GET_GEO_AREA:
			headerText.setText("");
			break;
		case GET_NEARBY_PARKING:
			// Pairs with onRequestStart: hides the loader shown for parking and the progress
			// dialog shown for routes.
			loaderLayout.setVisibility(View.GONE);
			break;
		case GOOGLE_ROUTE:
			showProgress(false);
			break;

		default:
			break;
		}

	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Another instance may have replaced the shared static view; it is cleared only while it
		// still refers to this fragment's view.
		if (rootView != null && parkingBottomLayout == rootView.findViewById(R.id.llParkingBottom)) {
			parkingBottomLayout = null;
		}
		mapListener = null;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgTraffic:
			// Toggles traffic on the map and swaps the icon to show the current state.
			isTrafficEnabled = !isTrafficEnabled;
			if (isTrafficEnabled) {
				trafficIcon
						.setImageResource(R.drawable.ic_indicator_map_traffic_signal_focus);
			} else {
				trafficIcon
						.setImageResource(R.drawable.ic_indicator_map_traffic_signal);
			}
			mapHelper.setTrafficEnabled(isTrafficEnabled);
			break;
		case R.id.imgSearch:
			
			HashMap<String, Object> map = new HashMap<>();
			map.put("Map Icon Type", "Map Search");
			AnalyticsHelper.trackEventWithData("Tap on Map Icon", map);
			
			// Request code 3 brings the chosen place back to the matching case in
			// onActivityResult.
			Intent intent = new Intent(getActivity(), SuggestionsActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			intent.putExtra("areaName", "");
			intent.putExtra("myLocation", "");
			intent.putExtra("suggestion_invoked_by_search", "");

			startActivityForResult(intent, 3);
			break;
		case R.id.imgMyLocation:

			HashMap<String, Object> maps = new HashMap<>();
			maps.put("Map Icon Type", "My Location");
			AnalyticsHelper.trackEventWithData("Tap on Map Icon", maps);
			
			// Clears the search state and marks the next camera change as handled, so the move to
			// the user's location loads the area name and parking there.
			isSearchActive = false;
			ignoreCameraChange = true;
			if (GarrerelLocationProvider.requireLocationEnabled(getActivity())) {
				GarrerelLocationProvider
						.loadLastKnownLocation(getActivity());
				moveCameraTo(GarrerelLocationProvider.currentLocation
						.toTRF_LATLNG());
			}
			break;
		case R.id.tvModify:
			// The "modify" link opens the same search screen as the search icon.
			onClick(searchIcon);
			break;

		/* Parking click actions */
		case R.id.llParkingBottom:
			// The panel opens the filter screen only while it shows the "less records" or "no
			// records" title; the current header text is compared against those string resources.
			if (bottomHeaderText
					.getText()
					.toString()
					.equals(getResources().getString(R.string.parking_less_records_title))
					|| bottomHeaderText
							.getText()
							.toString()
							.equals(getResources()
									.getString(R.string.parking_no_records_title))) {

				Intent filterIntent = new Intent(getActivity(),
						ParkingFilterActivity.class);
				startActivityForResult(filterIntent, 916);

			}
			break;
		case R.id.llHolder:
		{
			/** Event */
			AppUtils.trackParkingEngagement("Parking card", "Card Click");
			
			// List rows store their adapter position as the view tag; it picks the tapped lot.
			int pos = Integer.parseInt(String.valueOf(v.getTag()));
			TRF_PARKING parkingdata = (TRF_PARKING) parkingList.getAdapter()
					.getItem(pos);
			// The route starts at the last response center. When location is enabled and the lot
			// and the device fall in the same region code from checkIfSupported, the device
			// location is used instead.
			parkingdata.setFromPositionForRoute(currentLatLng);
			if (GarrerelLocationProvider.ensureLocationEnabled(getActivity(), false)
					&& String.valueOf(TRF_IS_SUPPORTED.checkIfSupported(parkingdata.getPosition().getLocation()))
					.equals(String.valueOf(
							TRF_IS_SUPPORTED.checkIfSupported(GarrerelLocationProvider.currentLocation
									.toTRF_LATLNG())))) {
				parkingdata
						.setFromPositionForRoute(GarrerelLocationProvider.currentLocation
								.toTRF_LATLNG());
			}

			Intent parkingDetailsIntent = new Intent(getActivity(),
					ParkingDetailsActivity.class);
			parkingDetailsIntent.putExtra("intent_parking_data",
					parkingdata);
			startActivity(parkingDetailsIntent);
		}
			break;
		case R.id.tvReport:
		{
			/** Event */
			AppUtils.trackParkingEngagement("Parking card", "Report Status");
			int pos = Integer.parseInt(String.valueOf(v.getTag()));
			// Stores the lot so reportParking can send the status picked in the report dialog
			// later.
			selectedParking = (TRF_PARKING) parkingList.getAdapter().getItem(pos);
			ParkingReportDialog dialog = ParkingReportDialog
					.newInstance((TRFDrawerMainActivity) getActivity());
			dialog.show(getFragmentManager(), null);
		}
			break;
		case R.id.ibOptions:
		{
			int pos = Integer.parseInt(String.valueOf(v.getTag()));
			TRF_PARKING parking = (TRF_PARKING) parkingList.getAdapter().getItem(pos);
			showParkingOptionsMenu(v, parking);
		}
			break;
		default:
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		/* parking filter page result */
		case 916:
			// A new filter restarts paging from offset 0, saves the "all options" choice for later
			// launches, clears the list and hands the new request to the presenter.
			if (data != null) {
				parkingController.requestRefresh();
				loadedRecordCount = 0;
				isLoadingMore = false;
				TRF_PARKING_REQUEST request = (TRF_PARKING_REQUEST) data
						.getSerializableExtra("parking_filter_data");
				request.setSinceId(loadedRecordCount);

				isAllFilterSelected = data.getBooleanExtra(
						"const_is_all_filter_selected", false);
				AppPreferences.setBoolean(getActivity(),
						"parking_filter_all_options_selected",
						isAllFilterSelected);

				clearParkingList();
				parkingController.updateRequest(request);
			}
			break;
		/* suggestions search results */
		case 3:
			// A chosen place starts a lookup of its coordinates, whose result arrives as
			// SEARCH_AREA_ON_MAP; the header shows the chosen name meanwhile.
			loadedRecordCount = 0;
			if (data != null) {
				TRF_GOOGLE_TEXTBOX textbox = ((TRF_GOOGLE_TEXTBOX) data
						.getSerializableExtra(AREA_NAME_KEY));
				String headerValue = textbox.googleName;
				new SearchAreaMapAsyn((BaseActivity) getActivity(), this)
						.execute(headerValue);
				headerText.setText(headerValue);
				modifyText.setVisibility(View.VISIBLE);
				// Blocks the area-name lookup on handled camera changes until the user drags the
				// map or taps "my location".
				isSearchActive = true;

				clearParkingList();
			}
			break;
		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Sizes the loader from the panel: its height is the panel padding minus 24 dp in pixels.
	 * Example: padding 300 px at density 2 gives 300 − 48 = 252 px.
	 */
	void setupLayoutSizes() {
		int statusHeaderDp = AppUtils.dpToPx(getActivity(), 40);
		int statusShadowDp = AppUtils.dpToPx(getActivity(), 8);

		Display display = getActivity().getWindowManager().getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);
		screenHeight = size.y;

		// This converts the 24 dp default to px, so afterwards the field holds pixels.
		bottomPaddingDp = AppUtils.dpToPx(getActivity(),
				24);

		// Converts only while the value is still the default, so a second call does not scale it
		// again. Example: at density 3, 8 becomes 24 px, and on the next call 24 ≠ 8 keeps it
		// unchanged.
		if (defaultListOffset == listOffset) {
			listOffset = AppUtils.dpToPx(getActivity(),
					listOffset);
		}
		slidingPanel.setListOffset(listOffset);

		topPaddingDp = AppUtils.dpToPx(getActivity(), 56);
		int shadowHeight = AppUtils.dpToPx(getActivity(),
				slidingPanel.getShadowHeight());
		// The top padding must be set before getPaddingValue is read on the next line.
		slidingPanel.setPadding(0, topPaddingDp, 0, 0);
		int bottomPadding = slidingPanel.getPaddingValue();// DO_NOT_CHANGE


		
		RelativeLayout.LayoutParams loderLayoutParams = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, bottomPadding
						- (bottomPaddingDp));
		loderLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		loaderLayout.setLayoutParams(loderLayoutParams);
	}

	/**
	 * Reads the panel's current padding, passes it to the map as bottom padding and resizes the
	 * loader to that padding minus bottomPaddingDp. bottomPaddingDp is in pixels because
	 * onActivityCreated calls setupLayoutSizes first.
	 */
	public void updateBottomLayoutHeight(int slidingPanelTop) {
		int bottomPadding = slidingPanel.getPaddingValue();
		int statusHeaderDp = AppUtils.dpToPx(getActivity(), 40);
		int statusShadowDp = AppUtils.dpToPx(getActivity(), 8);
		Display display = getActivity().getWindowManager().getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);
		screenHeight = size.y;
		mapHelper.setBottomPadding(bottomPadding);
		RelativeLayout.LayoutParams loderLayoutParams = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, bottomPadding
				- (bottomPaddingDp));
		loderLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		loaderLayout.setLayoutParams(loderLayoutParams);
	}
	
	/**
	 * Null makes requestRefreshFor use the current camera target.
	 */
	void searchNearby(){
		requestRefreshFor(null);
	}
	
	/**
	 * Debounced area-name lookup. Each call cancels the previous timer and schedules a new
	 * one-second task, so only the last call in a burst runs GetGeoArea. The center is captured
	 * when the call is made.
	 */
	void requestRefreshFor(TRF_LATLNG centerLatLng){
		
		final LatLng center;
		if(centerLatLng == null){
			center = googleMap.getCameraPosition().target;
		}
		else{
			center = centerLatLng.toLatLng();
		}
		try {
			if (searchTimer != null) {
				searchTimer.cancel();
				searchTimer.purge();
			}

		} catch (Exception e) {
		} finally {
			searchTask = new TimerTask() {

				@Override
				public void run() {
					// The task runs on the timer thread; a detached fragment has no activity, so
					// it stops there, and otherwise the lookup is started on the UI thread.
					final FragmentActivity activity = getActivity();
					if (activity == null) {
						return;
					}
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {							
							new GetGeoArea(ParkingHomeFragment.this, getActivity()).execute((new TRF_LATLNG(center.latitude, center.longitude)));
							
						}
					});
				}
			};
			searchTimer = new Timer();
		}
		try {
			searchTimer.schedule(searchTask, 1000);
		} catch (Exception e) {}
	}

	@Override
	public void onItemClick(AdapterView<?> adapter, View view, int position,
			long id) {
	}
	

	@Override
	public void onCameraChange(CameraPosition position) {
		// See ignoreCameraChange: an unhandled event only arms the flag so the next one is
		// handled.
		if(!ignoreCameraChange){
			ignoreCameraChange = true;
		}
		else{
			if(!isSearchActive){
				searchNearby();
			}
		
			if (!isSearchActive) {
				modifyText.setVisibility(View.GONE);
				searchIcon.setVisibility(View.VISIBLE);
			}
			// A handled camera move restarts paging at offset 0 for the new center.
			loadedRecordCount = 0;
			TRF_LATLNG latlng = null;
			if(latlng == null){
				latlng = new TRF_LATLNG(position.target.latitude, position.target.longitude);
			}
			
			// A positive region code from checkIfSupported shows the traffic toggle; zero or less
			// hides it.
			if(TRF_IS_SUPPORTED.checkIfSupported(latlng) > 0){
				trafficIcon.setVisibility(View.VISIBLE);
			}
			else{
				trafficIcon.setVisibility(View.GONE);
			}
			
			// Parking regions load lots after the debounce. Elsewhere the list is cleared and the
			// message says whether only parking or the whole area is unsupported.
			if(TRF_IS_SUPPORTED.checkIfParkingSupported(latlng)){
				scheduleParkingLoad(latlng, 0);
				parkingOptionItem.setVisible(true);
			}
			else{
				clearParkingList();
				parkingOptionItem.setVisible(false);
				if(TRF_IS_SUPPORTED.checkIfSupported(latlng) > 0){
					showMessage(getResources().getString(R.string.parking_garrerel_supported_parking_not_supported_title),
					getResources().getString(R.string.parking_garrerel_supported_parking_not_supported_contents),true);
				}
				else{
					showMessage(getResources().getString(R.string.parking_unspported_by_both_title),
					getResources().getString(R.string.parking_unspported_by_both_contents), true);
				}
			}
			ignoreCameraChange = false;
			isLoadingMore = false;
		}
	}
	
	/**
	 * Debounced parking load on its own timer, so it never cancels a pending area lookup. Example:
	 * three camera changes within one second produce one loadParkingAt at the last center.
	 */
	private void scheduleParkingLoad(final TRF_LATLNG latlng, final int page) {
		try {
			if (requestTimer != null) {
				requestTimer.cancel();
				requestTimer.purge();
			}

		} catch (Exception e) {
		} finally {
			pendingRequestTask = new TimerTask() {

				@Override
				public void run() {
					final FragmentActivity activity = getActivity();
					if (activity == null) {
						return;
					}
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							loadParkingAt(false, latlng, page);
						}
					});
				}
			};
			requestTimer = new Timer();
		}
		try {
			requestTimer.schedule(pendingRequestTask, 1000);
		} catch (Exception e) {}
	}

	/**
	 * Checks support again when the timer fires, since the center may lie outside parking regions.
	 * A null location does nothing; otherwise the location is always marked on the map.
	 */
	void loadParkingAt(boolean isFirst, TRF_LATLNG latLng, int offset) {
		if (latLng != null) {
			boolean parkingsupported = TRF_IS_SUPPORTED.checkIfParkingSupported(latLng);
			if(parkingsupported){
				parkingController.refreshNearbyParking(latLng, offset);
				parkingOptionItem.setVisible(true);
			}
			else{
				parkingOptionItem.setVisible(false);
				if(TRF_IS_SUPPORTED.checkIfSupported(latLng) > 0){
					showMessage(getResources().getString(R.string.parking_garrerel_supported_parking_not_supported_title),
					getResources().getString(R.string.parking_garrerel_supported_parking_not_supported_contents),true);
					slidingPanel.setPanelHeight(AppUtils.dpToPx(getActivity(), 110));
					updateBottomLayoutHeight(AppUtils.dpToPx(getActivity(), 110));
				}
				else{
					showMessage(getResources().getString(R.string.parking_unspported_by_both_title),
					getResources().getString(R.string.parking_unspported_by_both_contents), true);
					slidingPanel.setPanelHeight(AppUtils.dpToPx(getActivity(), 110));
					updateBottomLayoutHeight(AppUtils.dpToPx(getActivity(), 110));
				}
			}
			mapHelper.markLocation(latLng);
		}
	}

	void clearParkingList() {
		if (parkingAdapter != null) {
			parkingAdapter.clear();
		}
	}

	/**
	 * Remembers the target in searchLatLng and moves the camera; callers set ignoreCameraChange
	 * first so the move is handled.
	 */
	void moveCameraTo(TRF_LATLNG latlng) {
		searchLatLng = latlng;
		mapHelper.moveCamera(latlng, false, true);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		
		
	}

	/**
	 * A blank or whitespace-only header hides the header line and shows only the contents.
	 * clearSearch also empties the list. Any exception, such as missing panel views, is swallowed.
	 */
	public void showMessage(String header, String contents, boolean clearSearch) {
		try {
			setBottomPanelVisible(true);

			if (header.trim().isEmpty()) {
				bottomHeaderText.setVisibility(View.INVISIBLE);
				bottomContentsText.setText(contents);
			} else {
				bottomHeaderText.setText(header);
				bottomContentsText.setText(contents);
				bottomHeaderText.setVisibility(View.VISIBLE);
			}

			if (clearSearch) {
				clearParkingList();
			}
		} catch (Exception e) {
			
		}
	}
	
	void setBottomPanelVisible(boolean visible) {
		if (visible) {
			parkingBottomLayout.setVisibility(View.VISIBLE);
		} else {
			parkingBottomLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Sends the chosen availability for the lot stored by the last report tap in onClick.
	 */
	public void reportParking(ParkingAvailability availability){
		parkingController.reportParkingStatus(selectedParking, availability);
	}

	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	private void showParkingOptionsMenu(View view, final TRF_PARKING parking) {
		// Share passes the lot's address to ParkingPresenter; report-an-issue opens the issue
		// screen with the lot.
		PopupMenu popup = new PopupMenu(getActivity(), view);
		MenuInflater inflater = popup.getMenuInflater();
		inflater.inflate(R.menu.options_parking, popup.getMenu());
		popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
			public boolean onMenuItemClick(MenuItem item) {
				switch (item.getItemId()) {
				case R.id.menuItemShare:
					ParkingPresenter.shareParkingLot(getActivity(), parking.getAddress());
					/** Event */
					AppUtils.trackShareTap("Parking Card");
					break;
				case R.id.menuItemReportAnIssue:
					/** Event */
					AppUtils.trackParkingEngagement("Parking card", "Report Issue");
					Intent intent = new Intent(getActivity(),ReportParkingIssueActivity.class);
                    intent.putExtra("intent_parking_data", parking);
                    startActivity(intent);
					break;
			
				default:
					break;
				}
				return false;
			}
		});

		popup.show();
	}

	// ----------------------- route-request methods -----------------
	void showProgress(boolean isToBeShown) {
		// One dialog is reused: an existing one is cancelled first, then shown again or dismissed.
		try {
			if (progressDialog != null) {
				progressDialog.cancel();
			} else {
				progressDialog = new ProgressDialog(getActivity());
			}

			if (isToBeShown) {
				progressDialog.setCancelable(true);
				progressDialog.setCanceledOnTouchOutside(true);
				progressDialog.setMessage("Please Wait...");
				progressDialog.show();
			} else if (!isToBeShown) {
				progressDialog.dismiss();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Opens the details of the listed parking whose distance and name match the tapped marker.
	 */
	@Override
	public void onInfoWindowClick(com.google.android.gms.maps.model.Marker marker) {

		// Finds the listed lot whose distance equals the marker snippet and whose name equals the
		// marker title; the first match wins, and no match does nothing.
		String markerDistance = marker.getSnippet();
		String markerAddress = marker.getTitle();

		// This local variable hides the field, so opening details from a marker does not change
		// the lot used by reportParking.
		TRF_PARKING selectedParking = null;
		
		for(int i = 0 ; i < parkingList.getAdapter().getCount() ; i++){
			TRF_PARKING parking = (TRF_PARKING) parkingList.getAdapter().getItem(i);
			if(parking.getDistance().equals(markerDistance) && parking.getParkingName().equals(markerAddress))
			{
				selectedParking = parking;
				break;
			}
			else{
				continue;
			}
		}	

		if(selectedParking != null){
			// Same route-start rule as a list-row tap: the device location replaces the response
			// center when location is enabled and both points share a region code.
			selectedParking.setFromPositionForRoute(currentLatLng);

			if(GarrerelLocationProvider.ensureLocationEnabled(getActivity(), false)){
				if(String.valueOf(TRF_IS_SUPPORTED.checkIfSupported(selectedParking.getPosition().getLocation())).equals(
							String.valueOf(TRF_IS_SUPPORTED.checkIfSupported(
									GarrerelLocationProvider.currentLocation.toTRF_LATLNG())))) {
						selectedParking.setFromPositionForRoute(GarrerelLocationProvider.currentLocation.toTRF_LATLNG());
				}
			}

			Intent parkingDetailsIntent = new Intent(getActivity(), ParkingDetailsActivity.class);
			parkingDetailsIntent.putExtra("intent_parking_data",selectedParking);
			startActivity(parkingDetailsIntent);
		}

	}

	@Override
	public void onJsonResponse(JSONObject response, ApiEndpoint apiEndpoint) {
		// not relevant here
		
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		// Marks a list touch for onScroll; returning false lets the list still scroll and handle
		// the event.
		if(view.getId() == R.id.listView){
			isListTouched = true;
		}
		
		view.performClick();
		return false;
	}
}
