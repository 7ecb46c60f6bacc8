/*
 * Runs the route-search screen: a map preview above a two-page pager of route pages, with a child
 * search-route fragment that holds the from and to inputs. onActivityCreated sets up the
 * recent-route store, views, toolbar and map, tracks a screen event and acts on any deep link in
 * the launching intent. onResume re-centers the map when the profile city changes and rebuilds the
 * pager. Planned routes go to a result activity through showRouteResults, and results come back
 * through onActivityResult, which clears the inputs, starts an area search or hands the result to
 * the child fragment. The cached view, the map, the pager and the child fragment are kept in
 * fields that these lifecycle and callback methods share.
 */
package com.evnelia.map;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.evnelia.fragments.custom.ChangeCityFragment;
import com.evnelia.fragments.custom.RoutesPagerAdapter;
import com.garrerel.c.ActionCallback;
import com.garrerel.common.a.AnalyticsHelper;
import com.garrerel.common.database.AppPreferences;
import com.garrerel.common.database.RecentRouteStore;
import com.garrerel.common.locationprovider.LocationUpdateListener;
import com.garrerel.common.locationprovider.GarrerelLocationProvider;
import com.garrerel.common.mapview.MapFrameLayout;
import com.garrerel.common.mapview.MapTouchListener;
import com.garrerel.common.mapview.TrafficMapView;
import com.garrerel.common.nio.aysncTasks.GetGeoArea;
import com.garrerel.common.nio.aysncTasks.SearchAreaMapAsyn;
import com.garrerel.b.AppConstants;
import com.garrerel.core.Places;
import com.garrerel.core.RidlrPlannerRequest;
import com.garrerel.core.RidlrPlannerResponse;
import com.garrerel.core.TRF_DEEP_LINKING;
import com.garrerel.core.TRF_GOOGLE_TEXTBOX;
import com.garrerel.core.TRF_IS_SUPPORTED;
import com.garrerel.core.TRF_LATLNG;
import com.garrerel.core.TRF_POI;
import com.garrerel.core.TRF_ROUTE;
import com.garrerel.customWidgets.FontSpan;
import com.garrerel.customWidgets.PagerSlidingTabStrip;
import com.garrerel.customWidgets.TRFSupportMapFragment;
import com.garrerel.parking.CityViewHelper;
import com.garrerel.util.AppUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The ActionCallback and LocationUpdateListener methods are empty here; view clicks arrive through
 * onClick for two image ids, and other handlers take a View so they can be bound from layout click
 * attributes.
 */
public class MapSearchFragment extends Fragment implements View.OnClickListener,ActionCallback,LocationUpdateListener{

	/**
	 * Found by class match in onCreateView and again by layout id in initViews; it can be null, so
	 * most callers check it before use.
	 */
	SearchRouteFragment searchRouteFragment;
	ArrayList<TRF_ROUTE> routes;
	/**
	 * Extra key read in onActivityResult; it is the same literal that onClick puts in the
	 * suggestion intent.
	 */
	public static String areaNameKey = "areaName";
	public LinearLayout searchInputLayout;
	public ViewPager viewPager;
	private FragmentPagerAdapter pagerAdapter;
	/**
	 * isSearchOpen flips on each toggleSearchInput call; tutorialShown is set by
	 * showTutorialIfNeeded and cleared by hideTopBottomViews.
	 */
	public boolean isSearchOpen = false,tutorialShown = false;
	private View hiddenView;
	private ScrollView searchScroll;
	/**
	 * Set in onActivityCreated when the launching intent carries the travel-time push extra;
	 * showRouteResults then passes that marker on to the result activity.
	 */
	boolean launchedFromShare = false;
	MapFrameLayout mapRoot;
	public static MapTouchListener mapCallback = null;
	android.support.v7.app.ActionBar actionBar;
	private TRFDrawerMainActivity hostActivity;
	private HashMap<String, Object> trackingParams;

	/**
	 * Puts both values in the arguments bundle so they survive recreation; onCreate reads them
	 * back.
	 */
	public static MapSearchFragment newInstance(int someInt, String someTitle) {
	    MapSearchFragment searhFrag = new MapSearchFragment();
	    Bundle args = new Bundle();
	    args.putInt("someInt", someInt);
	    args.putString("someTitle", someTitle);
	    searhFrag.setArguments(args);
	    return searhFrag;
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	     // Needs the arguments bundle set by newInstance; the int falls back to 0 when its key is
	     // absent.
	     argValue = getArguments().getInt("someInt", 0);
	     title = getArguments().getString("someTitle");
	}
	/**
	 * Compares class name strings, so only an exact SearchRouteFragment matches and a subclass
	 * would not; returns the first match, or null when there are no child fragments or none
	 * matches.
	 */
	SearchRouteFragment findSearchRouteFragment(){
		List<Fragment> frags = getChildFragmentManager().getFragments();
		SearchRouteFragment frag;
		if(frags != null){
			for(Fragment f : frags){
				if(f.getClass().toString().equals(SearchRouteFragment.class.toString())){
					frag =(SearchRouteFragment) f;
					return frag;
				}
			}
		}
		return null;
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {  
		try {
			// cachedView belongs to this instance. A view left over from an earlier
			// creation is detached from its old parent before a new one is inflated.
			if (cachedView != null) {
				ViewGroup parent = (ViewGroup) cachedView.getParent();
				if (parent != null)
					parent.removeView(cachedView);
			}
			cachedView = inflater.inflate(R.layout.activity_search_tab, container, false);
			// A retained instance keeps its fields, cachedView among them, across configuration
			// changes, which is why an old view can still have a parent when this runs again.
			setRetainInstance(true);
			
			searchRouteFragment = findSearchRouteFragment();
			// Recreated with each view, so a "from" value put by routeFromDeepLink or
			// reverseButtonOnClick lasts only until the next onCreateView.
			trackingParams = new HashMap<String, Object>();
			return cachedView;
		} catch (InflateException e) { 
			 e.printStackTrace();
		}  
		return cachedView;
	}
	@Override
	public void onResume(){
		super.onResume();
		// Registering and refreshing the location first gives the city and support checks below a
		// current fix to read.
		GarrerelLocationProvider.setLocationListener(this);
		GarrerelLocationProvider.refreshLastKnownLocation(getActivity());
		String cityId = AppPreferences.getString(getActivity(), "profileCityId", "-1");
		// lastCityId starts as an empty string, so any stored id differs from it and the map is
		// rebuilt; "-1", meaning no profile city is stored, forces a rebuild as well. Nulling
		// googleMap is required because initMap does nothing while a map is held.
		if(!lastCityId.equals(cityId) || cityId.equals("-1")){
			googleMap = null;
			mapHelper = null;
			initMap();
		}
		if(searchRouteFragment != null){
			searchRouteFragment.syncFieldTags();
		}
		checkLocationSupport();
		// The pager and tabs are rebuilt on every resume with a new adapter, the same way
		// initViews builds them, and page 1 is selected.
		viewPager = (ViewPager) cachedView.findViewById(R.id.vpPager);
		// A limit of 2 keeps the pages on both sides of the current one alive.
		viewPager.setOffscreenPageLimit(2);
		
		pagerAdapter  = new RoutesPagerAdapter(getChildFragmentManager(),searchRouteFragment,this,hostActivity);
		viewPager.setAdapter(pagerAdapter);
		PagerSlidingTabStrip tabs = (PagerSlidingTabStrip) cachedView.findViewById(R.id.tabs);
		tabs.setViewPager(viewPager);
		viewPager.setCurrentItem(1);
		hideTopBottomViews();
	}
	String lastCityId = "";
	/**
	 * Shows ChangeCityFragment, tagged with the profile city id, only when the previous and
	 * current locations both map to a supported city (not -1) and those cities differ. Example:
	 * previous resolves to 2 and current to 5, so the dialog gets 5. Previous then becomes current
	 * so the same change is not offered again.
	 */
	public void checkLocationSupport(){
		CityViewHelper.getCityCenter(getActivity());
		String cityId = AppPreferences.getString(getActivity(), "profileCityId", "-1");
	
			int prevSupportedCity = -1;
			int currentSupportedCity = -1;
			// Needs currentLocation to be set before this runs.
			currentSupportedCity = TRF_IS_SUPPORTED.checkIfSupported(GarrerelLocationProvider.currentLocation.latlng);
		if(GarrerelLocationProvider.previousLocation != null){
  			prevSupportedCity = TRF_IS_SUPPORTED.checkIfSupported(GarrerelLocationProvider.previousLocation.latlng);
  			if (prevSupportedCity!= -1 && currentSupportedCity != -1 && prevSupportedCity != currentSupportedCity){
  				ChangeCityFragment fragment = ChangeCityFragment.newInstance((BaseActivity) getActivity(), currentSupportedCity);
  				fragment.show(getChildFragmentManager(), cityId);
  				GarrerelLocationProvider.previousLocation = GarrerelLocationProvider.currentLocation;
  			}
		}
		
	}
	/**
	 * Any exception from unregistering, such as for a receiver that is not registered, is ignored,
	 * so this can be called on every pause.
	 */
	public void unregisterLocationReceiver(){
		try{
			if(getActivity() != null){
				getActivity().unregisterReceiver(locationReceiver);
			}
		}catch(Exception e){
		}
		
	}
	@Override
	public void onPause(){
		super.onPause();
		unregisterLocationReceiver();
	}
	private ListView routeListView;
	 private RelativeLayout mapHolder;
	private BroadcastReceiver locationReceiver;
	private TRF_LATLNG startLatLng;
	private SearchAreaMapAsyn searchTask;
	private RecentRouteStore settingsManager;
	public void setPlannerResponse(RidlrPlannerResponse plannerResponse) {
		this.plannerResponse = null;
		this.plannerResponse = plannerResponse;
	}

	private RidlrPlannerResponse plannerResponse;
	
	 /**
	  * Switches to page 0 and, when routes is non-null, starts RouteResultActivity with request
	  * code 6542 carrying the routes, the first two place ids and the request. The "Route Request"
	  * event is tracked either way, with any "from" value in trackingParams.
	  */
	 public void showRouteResults(ArrayList<TRF_ROUTE> routes,RidlrPlannerRequest request) {
			viewPager.setCurrentItem(0);
			TRF_LATLNG latlng = null;
			latlng = new TRF_LATLNG(0.0,0.0);
			if (routes != null) {

				Intent resultIntent = new Intent(getActivity(), RouteResultActivity.class);
				Bundle bundle = new Bundle();
				TRF_GOOGLE_TEXTBOX fromPlace = (TRF_GOOGLE_TEXTBOX) searchRouteFragment.fromEditText.getTag();
				TRF_GOOGLE_TEXTBOX toPlace = (TRF_GOOGLE_TEXTBOX) searchRouteFragment.toEditText.getTag();
				// The request must hold at least two places; a null entry only leaves that id out
				// of the bundle.
				if(request.getPlaces().get(0) != null){
				bundle.putString("FROM_PLACE_ID", ((Places) request.getPlaces().get(0)).getId());
				}
				if(request.getPlaces().get(1) != null){
				bundle.putString("TO_PLACE_ID", ((Places) request.getPlaces().get(1)).getId());
				}
				bundle.putParcelableArrayList("TRF_ROUTE_LIST", routes);
				resultIntent.putExtras(bundle);
					resultIntent.putExtra("RIDLR_RESULT",request);
				if(launchedFromShare){
					resultIntent.putExtra(AppConstants.travelTimePushExtra, AppConstants.travelTimePushExtra);
				}
				// 6542 is the request code that onActivityResult pairs with result 123 to clear
				// the inputs.
				getActivity().startActivityForResult(resultIntent, 6542);
			}
			AnalyticsHelper.trackEventWithData("Route Request", trackingParams);
    }
	
    /**
     * Puts the list under the same key both as an extra and in a bundle, and starts the activity
     * without asking for a result.
     */
    public void launchRouteResultActivity(final ArrayList<TRF_ROUTE> results) {
 	   
        TRF_LATLNG latlng = null;
            latlng = new TRF_LATLNG(0.0,0.0);
        Intent resultIntent = new Intent(getActivity(), RouteResultActivity.class);
       
        Bundle bundle = new Bundle();
        bundle.putSerializable("TRF_ROUTE_LIST", results);
        resultIntent.putExtra("TRF_ROUTE_LIST", results);
        resultIntent.putExtras(bundle);
        getActivity().startActivity(resultIntent);
        
    }
    /**
     * Tags the screen event with the user type and location status from AppUtils.
     */
    private void sendScreenAnalytics(){
    	String userType = AppUtils.getUserTypeLabel(getActivity());
    	String location = AppUtils.getLocationStatus(getActivity());
    	HashMap<String,Object> params = new HashMap<String, Object>();
    	params.put("Screen Type", "Find Quickest Route");
    	params.put("Location", location);
    	params.put("user-type", userType);
    	AnalyticsHelper.trackEventWithData("Screen Launched", params);
    }
    @Override
    public void onActivityCreated(Bundle savedInstanceState){
    	super.onActivityCreated(savedInstanceState);
    	
    	// Needs a TRFDrawerMainActivity host. initToolbar and initMap call getView, so they run
    	// here, after the view exists, and initViews must run first so the pager and child
    	// fragment are set.
    	hostActivity = (TRFDrawerMainActivity)getActivity();
    	initLocationHelper();
    	initViews();
    	initToolbar();
    	initMap();
    	sendScreenAnalytics();
    	Intent intent = getActivity().getIntent();
    	Serializable obj = intent.getSerializableExtra(AppConstants.deepLinkExtra);
    	
    	try{
    		// A failure while reading the extras is only printed and leaves launchedFromShare
    		// false.
    		if(intent.getExtras() != null && intent.getExtras().getString(AppConstants.travelTimePushExtra) != null){
    			launchedFromShare = true;
    		}
    	}catch(Exception e){
    		e.printStackTrace();
    	}
    	if(obj != null){
    		TRF_DEEP_LINKING deepLinkingObj = (TRF_DEEP_LINKING) obj;
			// A deep link carrying a map location shows the place on the full-screen map, and the
			// route search stays for the return. Any other deep link plans a route right away.
			if(deepLinkingObj.mapLocation != null){
				startActivity(new Intent(getActivity(), FullScreenMap.class).putExtra(AppConstants.deepLinkExtra, deepLinkingObj));
			}else{
				routeFromDeepLink(deepLinkingObj);
			}
			// Clearing the extra stops the same deep link from being replayed if this runs again
			// on the same intent.
			intent.putExtra(AppConstants.deepLinkExtra,(Serializable)null);
    	}
    	
    	
    }
    private void initLocationHelper(){
    	
    	settingsManager = new RecentRouteStore(hostActivity);
    	// The store is opened once per activity creation and kept in settingsManager.
    	settingsManager.open();
    }
	/**
	 * When isSearchOpen is true it stops the location service, slides the search input up, pads
	 * the map by 120 dp and shows the action bar; otherwise it starts the service, hides the bar
	 * and input and removes the padding. The flag is flipped at the end of each branch.
	 */
	public void toggleSearchInput() {
			
        if (getActivity() != null) {
		actionBar = ((android.support.v7.app.AppCompatActivity) getActivity())
				.getSupportActionBar();
        final SpannableString commuityTitle = new SpannableString("Find Quickest Route");
        commuityTitle.setSpan (new FontSpan(getActivity(), ""), 0, commuityTitle.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        final Toolbar toolbar = (Toolbar) getView().findViewById(R.id.toolbar);
        ((android.support.v7.app.AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
        AppUtils.applyActionBarYellow(actionBar, commuityTitle);
		Animation slideUp = AnimationUtils.loadAnimation(getActivity(),
				R.anim.slide_in_from_bottom);
		mapHolder = (RelativeLayout)getView().findViewById(R.id.rel_map_holder);
		searchInputLayout = (LinearLayout) getView().findViewById(
				R.id.linearLayout_searchinput);

		if (isSearchOpen) {
			Intent intent = new Intent(getActivity(), GarrerelLocationProvider.class);
			getActivity().stopService(intent);
			GarrerelLocationProvider.disconnectApiClient();
			searchInputLayout.startAnimation(slideUp);
			// 120 dp of bottom padding keeps the map content above the visible input panel.
			int padding = AppUtils.dpToPx(getActivity(), 120);
			mapHolder.setPadding(0, 0,	0, padding);
			searchInputLayout.setVisibility(View.VISIBLE);
			if(routes == null || routes.size() <= 0){
				searchInputLayout.setVisibility(View.VISIBLE);
			}
			actionBar.show();
			isSearchOpen = false;
		} else {
			Intent intent = new Intent(getActivity(), GarrerelLocationProvider.class);
			getActivity().startService(intent);
			GarrerelLocationProvider.connectApiClient();
			actionBar.hide();
			Animation slideDown = AnimationUtils.loadAnimation(getActivity(),R.anim.slide_out_to_bottom);
			searchInputLayout.startAnimation(slideDown);
			searchInputLayout.setVisibility(View.GONE);
			int padding = AppUtils.dpToPx(getActivity(), 0);
			mapHolder.setPadding(0, 0,	0, padding);
			isSearchOpen = true;
			TRF_LATLNG location = GarrerelLocationProvider.currentLocation.latlng;
			CityViewHelper.getCityCenter(getActivity());
		}
      }
	}

	/**
	 * Needs searchRouteFragment to be set; the result goes to it unchanged.
	 */
	public void onResultReceived(int code, Intent data){
		searchRouteFragment.handleSuggestionResult(code, data);
	}

	/**
	 * The whole setup runs in one try, so a failure part way through leaves the later fields unset
	 * and is only printed.
	 */
	public void initViews(){
		try{
			if(GarrerelLocationProvider.currentLocation != null){
				startLatLng = GarrerelLocationProvider.currentLocation.latlng;
			}
			searchScroll = (ScrollView) cachedView.findViewById(R.id.search_scroll);
			searchScroll.scrollTo(0, 0);
			hiddenView = cachedView.findViewById(R.id.hidden_view);
			// The lookup by layout id replaces whatever onCreateView found by class name.
			searchRouteFragment = (SearchRouteFragment) getChildFragmentManager().findFragmentById(R.id.search_rt_fragment);
			searchInputLayout = (LinearLayout) cachedView.findViewById(R.id.linearLayout_searchinput);
			viewPager = (ViewPager) cachedView.findViewById(R.id.vpPager);
			viewPager.setOffscreenPageLimit(2);
			pagerAdapter  = new RoutesPagerAdapter(getChildFragmentManager(),searchRouteFragment,this,hostActivity);
			viewPager.setAdapter(pagerAdapter);
			PagerSlidingTabStrip tabs = (PagerSlidingTabStrip) cachedView.findViewById(R.id.tabs);
			tabs.setViewPager(viewPager);
			viewPager.setCurrentItem(1);
			// consume touches so they do not reach the views below the search input
			searchInputLayout.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					return true;
				}
			});
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	@Override
	public void onComplete() {
		
	}

	 /**
	  * The pager height only grows: the larger of the argument and maxHeight is used and stored.
	  * Example: 300 then 250 keeps 300; a later 400 sets 400.
	  */
	 public void adjustSearchHeight(int cardHeight){
	    	if(maxHeight > cardHeight){
	    		cardHeight = maxHeight;
	    	}
			ViewGroup.LayoutParams params = viewPager.getLayoutParams();
			params.height = cardHeight;
			viewPager.setLayoutParams(params);
			maxHeight = cardHeight;
		}
	int maxHeight = 0;

	/**
	 * Does nothing while googleMap is set, so repeated calls are harmless until onResume nulls it.
	 * Both a click on the map root and a map tap open FullScreenMap.
	 */
	private void initMap(){
		try{
			if(googleMap == null){
				googleMap = ((TRFSupportMapFragment) getChildFragmentManager().findFragmentById(R.id.mapSearch)).getMap();
				mapRoot = (MapFrameLayout) getView().findViewById(R.id.map_root_layout);
				mapRoot.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(getActivity(), FullScreenMap.class);
						startActivity(intent);
					}
				});
				MapTouchListener listener = new MapTouchListener() {
					@Override
					public void onMapScroll() {
					}
					@Override
					public void onMapTap() {
						Intent intent = new Intent(getActivity(), FullScreenMap.class);
						startActivity(intent);
					}
				};
				mapHelper = new TrafficMapView(mapRoot, googleMap, (BaseActivity) getActivity(), false, listener, null, 0, false);
				// Needs currentLocation to be set; any exception here is caught below and printed.
				TRF_LATLNG location = GarrerelLocationProvider.currentLocation.latlng;
				TRF_LATLNG cityCenter = CityViewHelper.getCityCenter(getActivity());
				// prefer the city center, fall back to the device location
				TRF_LATLNG center = cityCenter == null ? location : cityCenter;
				mapHelper.centerOn(center, false);
				mapHelper.refresh();
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Besides the toolbar title and drawer icon, this binds the tutorial overlay views; it must
	 * run before onResume, which calls hideTopBottomViews and needs topView and bottomView.
	 */
	private void initToolbar(){
		actionBar = ((android.support.v7.app.AppCompatActivity) getActivity()).getSupportActionBar();
		final SpannableString toolbarTitle = new SpannableString("Find Quickest Route");
		toolbarTitle.setSpan(new FontSpan(getActivity(), ""), 0, toolbarTitle.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		final Toolbar toolbar = (Toolbar) getView().findViewById(R.id.toolbar);
		((android.support.v7.app.AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
		toolbar.setNavigationIcon(R.drawable.ic_indicator_drawer_menu);
		toolbar.setTitle(toolbarTitle);
		topView = (RelativeLayout) cachedView.findViewById(R.id.top_view);
		bottomView = (RelativeLayout) cachedView.findViewById(R.id.bottom_view);
		okText = (TextView) cachedView.findViewById(R.id.tvOk);
		okText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hideTopBottomViews();
			}
		});
	}

	// sizes the list view to the total height of its items and returns that height
	public static int setListViewHeightBasedOnChildren(ListView listView){
		int height = 0;
		ListAdapter adapter = listView.getAdapter();
		if(adapter != null){
			int count = adapter.getCount();
			if(count != 0){
				int totalHeight = 0;
				for(int i = 0; i < count; i++){
					View item = adapter.getView(i, null, listView);
					// Measuring with 0, 0 passes UNSPECIFIED for both sides, so each row reports
					// its natural height.
					item.measure(0, 0);
					totalHeight += item.getMeasuredHeight();
				}
				ViewGroup.LayoutParams params = listView.getLayoutParams();
				// Dividers sit only between rows, hence count - 1. Example: three rows of 50 px
				// with a 2 px divider give 2 * 2 + 150 = 154. A missing or empty adapter leaves
				// the layout as it is and returns 0.
				params.height = listView.getDividerHeight() * (count - 1) + totalHeight;
				listView.setLayoutParams(params);
				height = params.height;
			}
		}
		return height;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}
	@Override
	public void onDestroyView() {  
	       super.onDestroyView();  
			try{
				// Stops the location service that toggleSearchInput may have started; any failure,
				// such as having no activity, is only printed.
				Intent intent = new Intent(getActivity(), GarrerelLocationProvider.class);
				getActivity().stopService(intent);
	        	GarrerelLocationProvider.disconnectApiClient();
			}catch(Exception e){
				e.printStackTrace();
			}
	}
	private View cachedView;
	 private String title;
    private int argValue;
	private RelativeLayout topView;
	private RelativeLayout bottomView;
	private TextView okText;
	@Override
	public void onClick(View v) {
		int vId = v.getId();
		switch (vId) {
		case R.id.imgSearch:
			HashMap<String,Object> params = new HashMap<String, Object>();
			params.put("Map Icon Type", "Map Search");
			AnalyticsHelper.trackEventWithData("Tap on Map Icon", params);
			Intent intent = new Intent(getActivity(), SuggestionsActivity.class);
		    intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			intent.putExtra("areaName", "");
			intent.putExtra("myLocation", "");
			intent.putExtra("suggestion_invoked_by_search", "");
			startActivityForResult(intent, 3);

			break;
		case R.id.imgShareLoc:
			HashMap<String,Object> imageParams = new HashMap<String, Object>();
			imageParams.put("Map Icon Type", "Come and get me");
			AnalyticsHelper.trackEventWithData("Tap on Map Icon", imageParams);
			 if(GarrerelLocationProvider.requireLocationEnabled(getActivity())){
				 startLatLng = GarrerelLocationProvider.currentLocation.latlng;
				 GetGeoArea geoArea = new GetGeoArea((BaseActivity) getActivity());
				 geoArea.execute(startLatLng);
			 }
			break;
		default:
			break;
		}
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		try{
		if (requestCode == 6542 && resultCode == 123) {
			searchRouteFragment.clearInputs();
		}else{
			if (data != null) {
				Serializable name = (Serializable) data.getSerializableExtra(areaNameKey);
				TRF_GOOGLE_TEXTBOX place = (TRF_GOOGLE_TEXTBOX) name;
				String areaName = place.googleName;
				switch (resultCode) {
				case 3:
					// Cancelling an unfinished earlier search leaves only the latest area search
					// running.
					if (searchTask != null && !searchTask.isCancelled()) {
						searchTask.cancel(true);
					}
					searchTask = new SearchAreaMapAsyn((BaseActivity) getActivity());
					searchTask.execute(new String[] { areaName });
					break;
				default:
					if(searchRouteFragment != null){
						searchRouteFragment.onActivityResult(requestCode, resultCode, data);
					}
					break;
				}
				// Result 51 also asks the drawer activity to show its fragment at index 0, after
				// the switch has already forwarded it.
				if(resultCode == 51){
					((TRFDrawerMainActivity) getActivity()).showFragment(0);
				}
			}else{
				if(searchRouteFragment != null){
					searchRouteFragment.onActivityResult(requestCode, resultCode, data);
				}
			}
		}
		}catch(Exception e){
		}
	}
	public void setPoiName(TRF_POI poi,String poiName){
		poi.setName(poiName);
	}
	TrafficMapView mapHelper;
	com.google.android.gms.maps.GoogleMap googleMap;
	/**
	 * Needs searchRouteFragment and its rootView to be set; routeListView is optional.
	 */
	public void resetSearchView(){
		routes = null;
		searchInputLayout.setVisibility(View.VISIBLE);
		searchRouteFragment.rootView.setVisibility(View.VISIBLE);
		if(routeListView != null){
			routeListView.setVisibility(View.GONE);
		}
	}
	public void onCancelSearch(View v){
		searchRouteFragment.clearInputs();
		resetSearchView();
	}
	public void onRenameDeleteTag(View v){
		
	}
	public void onPlaceholderClick(View v){
		
	}
	public void onEmptyAction() {
	}
    /**
     * Builds a route from the deep link's start and end points and applies it through the child
     * fragment; the "from" tag marks the source for the "Route Request" event that
     * showRouteResults tracks.
     */
    private void routeFromDeepLink(TRF_DEEP_LINKING deepLinkObj){
			trackingParams.put("from", "share-location-deep-linking");
			TRF_POI startPoint,endPoint;
			TRF_ROUTE route = new TRF_ROUTE();
			
			startPoint = new TRF_POI(deepLinkObj.startLocation, deepLinkObj.startLocationAddress);
			endPoint = new TRF_POI(deepLinkObj.endLocation, deepLinkObj.endLocationAddress);
			route.starting_point = startPoint;
			route.destination_point = endPoint;
			searchRouteFragment.applyRoute(route, true, trackingParams);
	}
	public void refreshFirstPage(){
		// The adapter's item 0 must implement ActionCallback, or this cast throws.
		final ActionCallback origin = (ActionCallback) pagerAdapter.getItem(0);
		origin.onComplete();
	}
	/**
	 * The arguments are not used; the child fragment resyncs its field tags, and any failure is
	 * ignored.
	 */
	public void onRefreshRequested(boolean isError, String errorMsg,
			String zeroCaseMsg) {
		try{
			
			searchRouteFragment.syncFieldTags();
		}catch(Exception e){
		}
	}
	public void reverseButtonOnClick(View v){
		trackingParams.put("from", " general-route-search-reverse");
		if(searchRouteFragment != null){
			searchRouteFragment.reverseButtonOnClick(v);
		}
	}
	@Override
	public void onLocationUpdated() {
		
	}
	/**
	 * Builds a new adapter, calls onComplete on its page 1 item and selects that page.
	 */
	public void refreshPagerAdapter() {
		viewPager = (ViewPager) cachedView.findViewById(R.id.vpPager);
		pagerAdapter  = new RoutesPagerAdapter(getChildFragmentManager(),searchRouteFragment,this,hostActivity);
		viewPager.setAdapter(pagerAdapter);
		PagerSlidingTabStrip tabs = (PagerSlidingTabStrip) cachedView.findViewById(R.id.tabs);
		tabs.setViewPager(viewPager);
		final ActionCallback next = (ActionCallback) pagerAdapter.getItem(1);
		next.onComplete();
		
		viewPager.setCurrentItem(1);
	}
	/**
	 * Runs only while the preference flag is set. Example: a stored position of 200 gives a top
	 * overlay 176 dp tall and a bottom overlay starting at 232 dp, that is 56 dp lower. With
	 * position 0 the flag stays set and page 1 gets onComplete instead.
	 */
	public void showTutorialIfNeeded() {
		if(AppPreferences.getBoolean(getActivity(),"show_tutorial_after_showing_ridlr_dialog",false)){
			int listPosition = AppPreferences.getInt(getActivity(),"listview_position_on_screen",0);
			if(listPosition != 0){
				AppPreferences.setBoolean(getActivity(),"show_tutorial_after_showing_ridlr_dialog",false);
				tutorialShown = true;
				topView.setVisibility(View.VISIBLE);
				bottomView.setVisibility(View.VISIBLE);
				RelativeLayout.LayoutParams lparams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, AppUtils.dpToPx(getActivity(), listPosition - 24));
				topView.setLayoutParams(lparams);
				
				RelativeLayout.LayoutParams lparams_new = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
				lparams_new.setMargins(0, AppUtils.dpToPx(getActivity(),listPosition - 24 + 56),0,0);
				bottomView.setLayoutParams(lparams_new);	
			}else{
				final ActionCallback origin = (ActionCallback) pagerAdapter.getItem(1);
				origin.onComplete();
			}
		}
	}
	/**
	 * Needs initToolbar to have bound both overlay views; it is also bound to the tvOk click.
	 */
	public void hideTopBottomViews(){
		tutorialShown = false;
		topView.setVisibility(View.GONE);
		bottomView.setVisibility(View.GONE);
	}
}
