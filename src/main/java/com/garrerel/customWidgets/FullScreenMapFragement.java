/*
 * Runs a full-screen map screen. It inflates a layout, builds a TrafficMapView around the child
 * map fragment, and sends taps on the share, compose, search and back controls to other screens.
 * While the activity is being created it may read push-notification extras, parsed from JSON into
 * polylines and a timeline entry, or deep-link extras. Search results come back through
 * onActivityResult, start a SearchAreaMapAsyn task, and are handled in onResponse2, which drops a
 * marker on the map. Location state lives in static fields of GarrerelLocationProvider: onResume
 * starts that service and checks city support, and onPause and onDestroyView stop it. initMap must
 * build the map controller and events view before push data or search results use them.
 */
package com.garrerel.customWidgets;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.text.format.DateUtils;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evnelia.fragments.custom.ChangeCityFragment;
import com.evnelia.fragments.custom.ErrorDialogFragment;
import com.evnelia.map.BaseActivity;
import com.evnelia.map.ComenGetMeActivity;
import com.evnelia.map.ComposeReport;
import com.evnelia.map.R;
import com.evnelia.map.SuggestionsActivity;
import com.evnelia.map.TRFDrawerMainActivity;
import com.google.android.gms.maps.GoogleMap;
import com.garrerel.common.a.AnalyticsHelper;
import com.garrerel.common.database.AppPreferences;
import com.garrerel.common.database.RecentRoute;
import com.garrerel.common.database.RecentRouteStore;
import com.garrerel.common.locationprovider.LocationUpdateListener;
import com.garrerel.common.locationprovider.GarrerelLocationProvider;
import com.garrerel.common.mapview.MapFrameLayout;
import com.garrerel.common.mapview.MapTouchListener;
import com.garrerel.common.mapview.TrafficMapView;
import com.garrerel.common.nio.aysncTasks.SearchAreaMapAsyn;
import com.garrerel.b.AppConstants;
import com.garrerel.core.ResponseHolder;
import com.garrerel.core.TRFSocialTimeline;
import com.garrerel.core.TRF_DEEP_LINKING;
import com.garrerel.core.TRF_EVENTS;
import com.garrerel.core.TRF_GOOGLE_TEXTBOX;
import com.garrerel.core.TRF_IS_SUPPORTED;
import com.garrerel.core.TRF_LATLNG;
import com.garrerel.core.TRF_POI;
import com.garrerel.core.TRF_POLYLINE;
import com.garrerel.core.TRF_ROUTE;
import com.garrerel.a.ApiEndpoint;
import com.garrerel.a.Variant;
import com.garrerel.a.ViewState;
import com.garrerel.externalUI.FloatingActionButton;
import com.garrerel.c.StatusListener;
import com.garrerel.parking.CityViewHelper;
import com.garrerel.parking.ResponseListener2;
import com.garrerel.util.AppUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance serves as the click, status, location-update and network-response listener, so
 * every callback below reads and writes the same fields.
 */
public class FullScreenMapFragement extends Fragment implements
        OnClickListener, StatusListener, LocationUpdateListener,
        ResponseListener2 {

    /**
     * Intent extra key under which onActivityResult expects a TRF_GOOGLE_TEXTBOX from the search
     * screen; SuggestionsActivity is launched with the same literal key.
     */
    public static String areaNameExtra = "areaName";

    /**
     * Static, so all instances share it; initMap replaces it on every call and onDestroyView sets
     * it back to null.
     */
    public static MapTouchListener mapCallback = null;

    LinearLayout searchBox;

    /**
     * Fetched from the child map fragment in initMap while null, and reset in onDestroyView so a
     * new view fetches it again.
     */
    public GoogleMap googleMap;
    /**
     * Most map actions go through this controller; several callers check it for null because
     * initMap catches and logs setup failures.
     */
    TrafficMapView mapController;

    /**
     * Created by mapController.createEvents in initMap; loadPushData and hideEventIfVisible call
     * it without a null check.
     */
    TRF_EVENTS eventsView;
    /**
     * Static root view shared across instances; onCreateView detaches it from any old parent
     * before replacing it, and onDestroyView clears it only while it is still this fragment's
     * view.
     */
    private static View retainedView;
    private Context context;
    private String timelineSource;
    /**
     * Set once by initShareLocation; shareLocation builds its messages from it and takes the error
     * paths while it is null.
     */
    private TRF_LATLNG currentLocation;
    /**
     * Holds the running area search so a newer search result can cancel it before starting
     * another.
     */
    private SearchAreaMapAsyn searchTask;
    private ErrorDialogFragment errorDialog;
    private HashMap<String, Object> eventParams;
    /**
     * Opened in initPreferences, which needs context to be set first.
     */
    private RecentRouteStore prefsManager;

    private BroadcastReceiver receiver;

    private ListView suggestionList;
    public LinearLayout infoLayout;
    MapFrameLayout mapRootLayout;
    private TRF_LATLNG pushLocation;

    private String pushMessage, correlationId, searchArea;
    private String pushId;
    private String mapData, newsFeed, expiry;
    /**
     * Rebuilt on each loadPushData call and then drawn by the map controller.
     */
    private ArrayList<TRF_POLYLINE> polylines;
    private TRFSocialTimeline timeline;
    /**
     * Each panel is inflated lazily from a ViewStub by updateViewState and set back to null in
     * onDestroyView.
     */
    View unsupportedView, cityChangeView, locationView;

    long eventTime;
    long elapsedMinutes;
    long currentTimeMillis;
    long lastTime;
    /**
     * Pixel value of 62dp, set at the end of onActivityCreated and applied as the search box's top
     * margin in onSuccess.
     */
    int topMargin;

    public boolean mapReady = false;
    private int counter = 0;

    public FullScreenMapFragement() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        // Only inflation is guarded. On InflateException the method returns whatever retainedView
        // held: the earlier view detached above, or null on the first call. In that case none of
        // the listeners below are attached.
        try {
            // Detaches the previous static view from its old container, so it has no parent if the
            // catch below returns it again.
            if (retainedView != null) {
                ViewGroup parent = (ViewGroup) retainedView.getParent();
                if (parent != null) {
                    parent.removeView(retainedView);
                }
            }

            retainedView = inflater.inflate(R.layout.fragment_fullscreen_map,
                    container, false);
            // Keeps this fragment instance across configuration changes, so fields such as
            // mapController and eventParams outlive activity recreation.
            setRetainInstance(true);
            // eventParams is created together with the view; showSharedRoute writes into it and so
            // depends on this step having run.
            this.eventParams = new HashMap<String, Object>();
        } catch (InflateException e) {
            e.printStackTrace();
            return retainedView;
        }

        // The fab, the back arrow and the search box all go to onClick, which switches on the view
        // id.
        final FloatingActionButton fab = (FloatingActionButton) retainedView
                .findViewById(R.id.fab);
        fab.setOnClickListener(this);

        ImageView back_btn = (ImageView) retainedView.findViewById(R.id.ivBack);
        back_btn.setOnClickListener(this);

        searchBox = (LinearLayout) retainedView.findViewById(R.id.llSearch);
        searchBox.setOnClickListener(this);

        infoLayout = (LinearLayout) retainedView.findViewById(R.id.llInfo);
        // infoLayout and suggestionList are hidden when a deep link carries a map location.
        suggestionList = (ListView) retainedView.findViewById(R.id.lvSuggestions);

        return retainedView;
    }

    @Override
    public void onResume() {
        super.onResume();

        // The listener is registered and the last known location refreshed before
        // checkCitySupport, which reads GarrerelLocationProvider.currentLocation.
        GarrerelLocationProvider.setLocationListener(this);
        GarrerelLocationProvider.refreshLastKnownLocation(getActivity());
        if (GarrerelLocationProvider.currentLocation == null)
            GarrerelLocationProvider.loadLastKnownLocation(getActivity());

        // Started here and stopped in onPause, so the location service and its API client only run
        // while the screen is resumed.
        Intent i = new Intent(getActivity(), GarrerelLocationProvider.class);
        getActivity().startService(i);
        GarrerelLocationProvider.connectApiClient();

        // checkCitySupport may show the change-city dialog; updateViewState then decides which
        // support panel to show.
        checkCitySupport();
        updateViewState();
    }

    private void loadPushData() {

        // All push fields come from the hosting activity's launch intent. Missing string extras
        // come back null, and a missing time comes back 0.
        pushLocation = (TRF_LATLNG) getActivity().getIntent().getSerializableExtra("TRF_LAT_LNG");
        pushMessage = getActivity().getIntent().getStringExtra("message");
        correlationId = getActivity().getIntent().getStringExtra("correlation_id");
        pushId = getActivity().getIntent().getStringExtra("push_id");
        mapData = getActivity().getIntent().getStringExtra("map_data");
        newsFeed = getActivity().getIntent().getStringExtra("news_feed");
        currentTimeMillis = Calendar.getInstance().getTimeInMillis();
        eventTime = getActivity().getIntent().getLongExtra("time", 0);


        // Converts milliseconds to whole minutes with integer division. For example, a current
        // time of 1,000,000 and an event time of 880,000 differ by 120,000 ms, which gives 2
        // minutes. A missing time extra leaves eventTime at 0, so the result is the minutes since
        // the epoch.
        elapsedMinutes = (currentTimeMillis - eventTime) / (1000 * 60);
        String str_time_in_mins = DateUtils.formatElapsedTime(eventTime);

        System.out.println("Elaplsed Time is : " + str_time_in_mins);
        System.out.println("Received Time is : " + eventTime);
        System.out.println("Current Time is : " + currentTimeMillis);
        System.out.println("Time is : " + lastTime);


        // Parent box polylines
        String data = getActivity().getIntent().getStringExtra("parentBox");

        // The parent-box array is parsed and logged but nothing else reads it; parsing it still
        // acts as a gate, because invalid data throws before the map data is read. The drawn lines
        // come from map_data.
        JSONArray jsonArray;
        polylines = new ArrayList<TRF_POLYLINE>();

        // One try block covers the parent box, the map data and the news feed. The first
        // JSONException ends parsing, so later sections are skipped. In that case polylines keeps
        // only the lines read so far, and the push event is not shown.
        try {
            jsonArray = new JSONArray(data);
            System.out.println("Received JSON ARRAY PBOX : " + jsonArray);
            // Map data JSON object
            JSONObject mp_obj = new JSONObject(mapData);
            expiry = mp_obj.getString("expiry");
            JSONArray jArr = new JSONArray();
            // Each entry must carry color, line and class keys, and a missing key throws
            // JSONException. A class name that Variant does not declare throws
            // IllegalArgumentException instead, and the JSONException catch below does not handle
            // that.
            jArr = mp_obj.getJSONArray("lines");
            for (int i = 0; i < jArr.length(); i++) {
                JSONObject obj = jArr.getJSONObject(i);
                TRF_POLYLINE poly_obj = new TRF_POLYLINE();
                poly_obj.setColor(obj.getString("color"));
                poly_obj.setEncodedPolyline(obj.getString("line"));
                poly_obj.setPolylineClass(Variant.valueOf(obj.getString("class")));
                polylines.add(poly_obj);
            }

            // News feed
            JSONObject news_obj = new JSONObject(newsFeed);
            // The timeline entry joins the push message and push location with the news_feed
            // fields; the events view shows it and marks it on the map.
            timeline = new TRFSocialTimeline();
            timeline.setTextUpdate(pushMessage);
            ArrayList<TRF_LATLNG> geoList = new ArrayList<TRF_LATLNG>();
            geoList.add(pushLocation);
            timeline.setGeoLocation(geoList);
            String updateID = news_obj.getString("UpdateId");
            timeline.setSourceUpdateId(updateID);
            // Source and UpdateType are read with getInt, which also accepts numeric strings; any
            // other value throws JSONException.
            int source = news_obj.getInt("Source");
            timeline.setSource(source);
            String postDate = news_obj.getString("PostedOn");
            timeline.setPostedOn(postDate);
            String fromUser = news_obj.getString("FromUser");
            timeline.setFromUser(fromUser);
            String picURL = news_obj.getString("ProfileImg");
            timeline.setProfilepicURL(picURL);
            String userName = news_obj.getString("Username");
            timeline.setUsername(userName);
            int updateType = news_obj.getInt("UpdateType");
            timeline.setUpdateType(updateType);
            String serverTime = news_obj.getString("ServerTime");


        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }

        // INVOKE TRF_EVENTS here and pass the push-data

        if (!hasSavedRoutes()) {
            // hasSavedRoutes reads the static favorites list on TRFDrawerMainActivity, so that
            // list must be set before this runs; its result picks the flag passed to
            // showEventDialog.
            eventsView.showEventDialog(timeline, true);
        } else {
            eventsView.showEventDialog(timeline, false);
        }
        // eventsView and mapController come from initMap, which onActivityCreated runs before this
        // method.
        mapController.moveTo(pushLocation,false);
        eventsView.addMarker(timeline);
        mapController.decodeAndDrawPolylines(polylines);

    }

    /**
     * True when at least one stored route has favorite equal to 1, or when the home-to-work
     * preference holds a non-empty value. With three routes whose flags are 0, 1 and 0, the list
     * gets one entry and the result is true.
     */
    public boolean hasSavedRoutes() {
        List<RecentRoute> recents = TRFDrawerMainActivity.favoriteRoutes.getFavorites();

        List<RecentRoute> favorites = new ArrayList<RecentRoute>();
        for (RecentRoute r : recents) {
            if (r.favorite == 1)
                favorites.add(r);
        }
        String homeToWork = AppPreferences.getString(getActivity(),
                "tag_home_to_work_favorite_route", "");

        return favorites.size() != 0 || !homeToWork.isEmpty();
    }

    /**
     * Shows the change-city dialog only when the previous and the last known locations both map to
     * supported ids (not -1) and those ids differ. Copying currentLocation into previousLocation
     * afterwards stops the same move from prompting twice. Nothing happens while previousLocation
     * is null. Nothing happens while currentLocation is null either.
     */
    public void checkCitySupport() {

        // The profile city id, which defaults to "-1", is used here only as the dialog's fragment
        // tag.
        String cityName = AppPreferences.getString(getActivity(), "profileCityId", "-1");

        if (GarrerelLocationProvider.currentLocation == null)
            return;
        int id = TRF_IS_SUPPORTED.checkIfSupported(GarrerelLocationProvider.currentLocation.latlng);

        if (GarrerelLocationProvider.previousLocation != null) {
            int result = TRF_IS_SUPPORTED.checkIfSupported(GarrerelLocationProvider.previousLocation.latlng);

            // For example, previous id 4 and current id 7 show the dialog for city 7. Previous -1
            // and current 7 show nothing and leave previousLocation unchanged.
            if (result != -1 && id != -1 && result != id) {
                ChangeCityFragment changeCityFragment = ChangeCityFragment.newInstance((BaseActivity) getActivity(), id);
                changeCityFragment.show(getChildFragmentManager(), cityName);
                GarrerelLocationProvider.previousLocation = GarrerelLocationProvider.currentLocation;
            }
        }
    }


    public void updateViewState() {
        // Once a panel is dismissed, TRF_IS_SUPPORTED.isShown is true, and later calls hide all
        // three panels instead of resolving a state. A change-now button sets it back to false.
        if (!TRF_IS_SUPPORTED.isShown) {
            ViewState state = CityViewHelper.resolveCityState(getActivity());

            // Each case hides the other panels and shows its own. A panel is inflated from its
            // ViewStub the first time and only toggled after that, because an inflated ViewStub
            // removes itself from the hierarchy and cannot be found again.
            switch (state) {
                case NO_VIEW:
                    if (unsupportedView != null)
                        unsupportedView.setVisibility(View.GONE);
                    if (locationView != null)
                        locationView.setVisibility(View.GONE);

                    if (cityChangeView != null)
                        cityChangeView.setVisibility(View.GONE);
                    break;
                case LOCATION_VIEW:
                    if (locationView != null) {
                        locationView.setVisibility(View.VISIBLE);
                    } else {
                        // The stub is looked up on retainedView, so that field must hold this
                        // fragment's current root.
                        ViewStub locationStub = (ViewStub) retainedView
                                .findViewById(R.id.loc_frag_stub);
                        locationStub.setLayoutResource(R.layout.locsettingsfragment);
                        locationView = locationStub.inflate();

                    }
                    if (cityChangeView != null)
                        cityChangeView.setVisibility(View.GONE);

                    if (unsupportedView != null)
                        unsupportedView.setVisibility(View.GONE);

                    // Click listeners are set again on every call; setOnClickListener replaces the
                    // earlier one, so handlers do not pile up.
                    String message = CityViewHelper.getCityViewMessage(state, (Context) getActivity());
                    TextView header = (TextView) locationView
                            .findViewById(R.id.headerTextChangeCity);
                    header.setText(message);

                    Button cancel = (Button) locationView.findViewById(R.id.cancel);
                    cancel.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            locationView.setVisibility(View.GONE);
                            // Hides the panel now; because the flag is set, the updateViewState
                            // call in the next onResume hides every panel.
                            TRF_IS_SUPPORTED.isShown = true;
                        }
                    });

                    Button gotosetting = (Button) locationView.findViewById(R.id.gotosetting);
                    gotosetting.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Opens the system location settings; returning resumes the fragment,
                            // and onResume checks support and the view state again.
                            startActivity(new Intent(
                                    Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                        }
                    });
                    break;

                // This case and CHANGE_CITY_UNSUPPORT_VIEW share one stub and cityChangeView. They
                // differ in the messages, which are chosen by state, and in whether change-now
                // moves the map.
                case CITY_CHANGE_VIEW:
                    if (unsupportedView != null)
                        unsupportedView.setVisibility(View.GONE);
                    if (locationView != null)
                        locationView.setVisibility(View.GONE);
                    if (cityChangeView != null) {
                        cityChangeView.setVisibility(View.VISIBLE);
                    } else {
                        ViewStub changeCityStub = (ViewStub) retainedView
                                .findViewById(R.id.search_fragement_stub);
                        changeCityStub.setLayoutResource(R.layout.citychange_frag);
                        cityChangeView = changeCityStub.inflate();

                    }

                    String mes = CityViewHelper.getCityViewMessage(state, (Context) getActivity());
                    String subtext = CityViewHelper.getCityChangeMessage(state, getActivity());
                    TextView hd = (TextView) cityChangeView.findViewById(R.id.headerTextChangeCity);
                    hd.setText(mes);
                    TextView sbtext = (TextView) cityChangeView.findViewById(R.id.subtextChangecity);
                    sbtext.setText(subtext);
                    Button nothanks = (Button) cityChangeView.findViewById(R.id.nothanks);

                    nothanks.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            cityChangeView.setVisibility(View.GONE);
                            TRF_IS_SUPPORTED.isShown = true;
                        }
                    });
                    Button changenow = (Button) cityChangeView.findViewById(R.id.changenow);

                    changenow.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Resetting the flag to false makes updateViewState keep resolving
                            // states after a city change.
                            TRF_IS_SUPPORTED.isShown = false;
                            TRF_IS_SUPPORTED.refreshTimeLine = false;

                            CityViewHelper.saveCityProfile(getActivity());

                            // After the profile is saved, the map moves to the centre
                            // CityViewHelper returns; the move is skipped when the centre or the
                            // controller is null.
                            TRF_LATLNG centerLatLng = CityViewHelper.getCityCenter(getActivity());
                            if (centerLatLng != null && mapController != null)
                                mapController.moveTo(centerLatLng);

                            checkCitySupport();
                            cityChangeView.setVisibility(View.GONE);
                        }
                    });
                    break;
                // Uses the same panel as CITY_CHANGE_VIEW, but its change-now saves the profile
                // and rechecks support without moving the map.
                case CHANGE_CITY_UNSUPPORT_VIEW:
                    if (unsupportedView != null)
                        unsupportedView.setVisibility(View.GONE);
                    if (locationView != null)
                        locationView.setVisibility(View.GONE);
                    if (cityChangeView != null) {
                        cityChangeView.setVisibility(View.VISIBLE);
                    } else {
                        ViewStub changeCityStub = (ViewStub) retainedView
                                .findViewById(R.id.search_fragement_stub);
                        changeCityStub.setLayoutResource(R.layout.citychange_frag);
                        cityChangeView = changeCityStub.inflate();

                    }

                    String message1 = CityViewHelper.getCityViewMessage(state, (Context) getActivity());
                    String subtext1 = CityViewHelper.getCityChangeMessage(state, getActivity());
                    TextView head = (TextView) cityChangeView.findViewById(R.id.headerTextChangeCity);
                    head.setText(message1);

                    TextView subtext2 = (TextView) cityChangeView.findViewById(R.id.subtextChangecity);
                    subtext2.setText(subtext1);
                    Button nothanks1 = (Button) cityChangeView.findViewById(R.id.nothanks);
                    nothanks1.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            cityChangeView.setVisibility(View.GONE);
                            TRF_IS_SUPPORTED.isShown = true;
                        }
                    });
                    Button changenow1 = (Button) cityChangeView.findViewById(R.id.changenow);

                    changenow1.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            TRF_IS_SUPPORTED.isShown = false;
                            TRF_IS_SUPPORTED.refreshTimeLine = false;
                            CityViewHelper.saveCityProfile(getActivity());
                            checkCitySupport();
                            cityChangeView.setVisibility(View.GONE);
                        }
                    });

                    break;
                // Both unsupported cases reuse one stub and unsupportedView; only the header
                // message, chosen by state, differs.
                case UNSUPPORTED_CITY_VIEW:
                    if (cityChangeView != null)
                        cityChangeView.setVisibility(View.GONE);
                    if (locationView != null)
                        locationView.setVisibility(View.GONE);
                    if (unsupportedView != null) {
                        unsupportedView.setVisibility(View.VISIBLE);
                    } else {
                        ViewStub unsupportedCityStub = (ViewStub) retainedView
                                .findViewById(R.id.unsupport_frag_stub);
                        unsupportedCityStub
                                .setLayoutResource(R.layout.unsupportedcity_frag);
                        unsupportedView = unsupportedCityStub.inflate();

                    }

                    String message3 = CityViewHelper.getCityViewMessage(state, (Context) getActivity());

                    TextView head3 = (TextView) unsupportedView.findViewById(R.id.headerTextChangeCity);
                    head3.setText(message3);
                    ImageButton dismiss = (ImageButton) unsupportedView.findViewById(R.id.dismiss);

                    dismiss.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            unsupportedView.setVisibility(View.GONE);
                            TRF_IS_SUPPORTED.isShown = true;
                        }
                    });
                    break;
                case UNSUPPORTED_REGION_VIEW:
                    if (cityChangeView != null)
                        cityChangeView.setVisibility(View.GONE);
                    if (locationView != null)
                        locationView.setVisibility(View.GONE);
                    if (unsupportedView != null) {
                        unsupportedView.setVisibility(View.VISIBLE);
                    } else {
                        ViewStub unsupportedRegionStub = (ViewStub) retainedView
                                .findViewById(R.id.unsupport_frag_stub);
                        unsupportedRegionStub
                                .setLayoutResource(R.layout.unsupportedcity_frag);
                        unsupportedView = unsupportedRegionStub.inflate();
                    }

                    String switch_region_mesage = CityViewHelper.getCityViewMessage(state, (Context) getActivity());
                    TextView header2 = (TextView) unsupportedView.findViewById(R.id.headerTextChangeCity);
                    header2.setText(switch_region_mesage);

                    ImageButton dismiss1 = (ImageButton) unsupportedView.findViewById(R.id.dismiss);
                    dismiss1.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            unsupportedView.setVisibility(View.GONE);
                            TRF_IS_SUPPORTED.isShown = true;
                        }
                    });
                    break;
                default:
                    break;
            }
        } else {
            // With the flag set, every panel that exists is hidden; panels never inflated are
            // still null and are skipped.
            if (unsupportedView != null)
                unsupportedView.setVisibility(View.GONE);
            if (locationView != null)
                locationView.setVisibility(View.GONE);
            if (cityChangeView != null)
                cityChangeView.setVisibility(View.GONE);

        }
    }

    /**
     * Any exception is ignored, including the IllegalArgumentException Android raises for a
     * receiver that is not registered, so onPause goes on to stop the location service.
     */
    public void unregisterLocationReceiver() {
        try {
            if (getActivity() != null) {
                getActivity().unregisterReceiver(receiver);
            }
        } catch (Exception e) {

        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Mirrors onResume: the location service started there is stopped and its API client
        // disconnected.
        unregisterLocationReceiver();
        Intent intent = new Intent(getActivity(), GarrerelLocationProvider.class);
        getActivity().stopService(intent);
        GarrerelLocationProvider.disconnectApiClient();
    }

    /*
    Initialize the map and move it to the start location
    */
    private void initMap() {


        try {

            // The map is fetched from the child fragment only while googleMap is null;
            // onDestroyView resets it, so a new view fetches it again.
            if (googleMap == null) {
                // Try to obtain the map from the SupportMapFragment.
                googleMap = ((TRFSupportMapFragment) getChildFragmentManager().findFragmentById(R.id.mapSearch)).getMap();
            }

            mapRootLayout = (MapFrameLayout) getView().findViewById(
                    R.id.map_root_layout);

            // Replaced on every call; scrolling the map resets the search label so it no longer
            // names the last searched area.
            mapCallback = new MapTouchListener() {

                @Override
                public void onMapScroll() {
                    TextView tvszone = (TextView) getView().findViewById(
                            R.id.tvAreaSearch);
                    tvszone.setText("Search location");
                }

                @Override
                public void onMapTap() {

                }
            };
            // The controller, events view, padding and header listener are set up only when no
            // controller exists; a retained instance keeps them until onDestroyView clears the
            // controller.
            if (mapController == null) {
                boolean searchBool;
                // searchBool is true only when searchArea is null or empty; any other value passes
                // false to the controller.
                if (searchArea == null || searchArea.equals("")) {
                    searchBool = true;
                }
                else {
                    searchBool = false;
                }
                mapController = new TrafficMapView(mapRootLayout,googleMap,(BaseActivity) getActivity(),false,mapCallback,searchBool);
                mapController.setHeaderEnabled(true);
                // Setting margin for header

                RelativeLayout eventContainer = (RelativeLayout) getView();
                // The fragment's root view must be a RelativeLayout. Otherwise the cast throws,
                // the catch below logs it, and eventsView stays null.
                eventsView = mapController.createEvents(eventContainer, this);

                int rightMargin = AppUtils.dpToPx(getActivity(), 24);
                int controlsXOffsetMargin = AppUtils.dpToPx(getActivity(),
                        28);
                mapController.setPadding(controlsXOffsetMargin, rightMargin);
                mapController.setHeaderListener(this);

            }

            // Loaded again in case nothing was known yet, because the start location below may
            // rely on it.
            if (GarrerelLocationProvider.currentLocation == null)
                GarrerelLocationProvider.loadLastKnownLocation(getActivity());
            String prevCityId = AppPreferences.getString(getActivity(), "prevprofileCityId",
                    "-1");
            String currentCityId = AppPreferences.getString(getActivity(), "profileCityId",
                    "-1");

            // The map starts at the saved city centre when CityViewHelper returns one, and
            // otherwise at the last known location. With neither available, null is passed to
            // moveTo.
            TRF_LATLNG latLng = GarrerelLocationProvider.currentLocation != null
                    ? GarrerelLocationProvider.currentLocation.latlng : null;

            TRF_LATLNG centerLatLng = CityViewHelper.getCityCenter(getActivity());
            TRF_LATLNG startLocation = centerLatLng == null ? latLng : centerLatLng;
            mapController.moveTo(startLocation, false);
        }  catch (Exception e) {
            // Any setup failure is only logged, which can leave googleMap, mapController or
            // eventsView null for later callers.
            e.printStackTrace();
        }

    }

    /**
     * Records the deep-link source in eventParams and wraps both end points in TRF_POI objects on
     * a new local TRF_ROUTE.
     */
    private void showSharedRoute(TRF_LATLNG start, TRF_LATLNG end) {
        eventParams.put("from", "share-location-deep-linking");
        TRF_ROUTE r = new TRF_ROUTE();
        r.starting_point = new TRF_POI(start);
        r.destination_point = new TRF_POI(end);
    }


    /**
     * Reports the screen launch with the user-type and location-status labels that AppUtils
     * derives from the activity.
     */
    private void trackScreenLaunch() {
        String userType = AppUtils.getUserTypeLabel(getActivity());
        String location = AppUtils.getLocationStatus(getActivity());
        HashMap<String, Object> screenParams = new HashMap<String, Object>();
        screenParams.put("Screen Type", "Find Quickest Route");
        screenParams.put("Location", location);
        screenParams.put("user-type", userType);
        AnalyticsHelper.trackEventWithData("Screen Launched", screenParams);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // context must be set before initPreferences, which opens the route store with it.
        context = getActivity();
        initPreferences();
        initShareLocation();

        // initMap runs before the push and deep-link branches because both use mapController, and
        // the push path also uses eventsView.
        initMap();
        timelineSource = getActivity().getIntent().getStringExtra("TIMELINE_SCREEN_SRC");
        if (timelineSource == null)
            timelineSource = "";
        // A missing source extra has already been turned into an empty string, so this comparison
        // cannot throw; "push" in any letter case loads the push data.
        if (timelineSource.equalsIgnoreCase("push")) {
            loadPushData();
        }

        trackScreenLaunch();

        Serializable zaapSerializable = getActivity().getIntent()
                .getSerializableExtra(AppConstants.deepLinkExtra);
        // A deep link with a map location hides the info panel and the suggestions and centres the
        // map there. Without one, it is treated as a shared route between two points.
        if (zaapSerializable != null) {
            TRF_DEEP_LINKING deepLinking = (TRF_DEEP_LINKING) zaapSerializable;
            if (deepLinking.mapLocation != null) {
                infoLayout.setVisibility(View.GONE);
                suggestionList.setVisibility(View.GONE);
                mapController.moveTo(deepLinking.mapLocation, false);
            } else {

                showSharedRoute(deepLinking.startLocation, deepLinking.endLocation);
            }
        } else {
            // Without a deep link, a controller is still created here when initMap did not make
            // one, using the constructor without the search flag.
            if (mapController == null) {
                mapController = new TrafficMapView(mapRootLayout, googleMap,
                        (BaseActivity) getActivity(), false,mapCallback);
                mapController.setHeaderEnabled(true);
            }
        }

        topMargin = AppUtils.dpToPx(getActivity(), 62);

    }

    private void initPreferences() {
        this.prefsManager = new RecentRouteStore(context);
        this.prefsManager.open();
    }


    /**
     * ShareLocation
     */
    public void initShareLocation() {
        try {
            // Reads the provider's position at this moment only; onLocationUpdated does not write
            // this field.
            if (GarrerelLocationProvider.currentLocation != null)
                this.currentLocation = GarrerelLocationProvider.currentLocation.latlng;

            ImageView shareLoc = (ImageView) retainedView
                    .findViewById(R.id.imgShareLoc);
            shareLoc.setOnClickListener(this);
        } catch (Exception e) {
            // A failure, such as a missing share view, is logged and skipped so activity setup can
            // continue.
            e.printStackTrace();
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        try {

            // googleMap is always cleared, but mapController only when the child map fragment is
            // still found; initMap rebuilds whatever is null.
            TRFSupportMapFragment map = (TRFSupportMapFragment) getChildFragmentManager().findFragmentById(R.id.mapSearch);
            googleMap = null;
            if (map != null) {
                mapController = null;
            }

            mapRootLayout = null;
            // The static view is released only if it belongs to this fragment, so a view held for
            // another instance stays in place.
            if (retainedView == getView())
                retainedView = null;
            mapCallback = null;
            // The panels belonged to the destroyed view; once they are null, the next
            // updateViewState inflates them again from the new layout's stubs.
            locationView = null;
            cityChangeView = null;
            unsupportedView = null;

            // Stops the location service and disconnects its client, as onPause does.
            Intent i = new Intent(getActivity(), GarrerelLocationProvider.class);
            getActivity().stopService(i);
            GarrerelLocationProvider.disconnectApiClient();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        // The compose screen is started with request code 51 and the search screen with 3;
        // onActivityResult then reacts to result codes 51 and 3.
        switch (v.getId()) {
            case R.id.imgShareLoc:
                HashMap<String, Object> itemParams = new HashMap<String, Object>();
                itemParams.put("Map Icon Type", "Come and get me");
                AnalyticsHelper.trackEventWithData("Tap on Map Icon", itemParams);
                Intent myLocationsIntent = new Intent(getActivity(),
                        ComenGetMeActivity.class);
                startActivity(myLocationsIntent);
                break;
            case R.id.fab:
                String label = AppUtils.getUserTypeLabel(getActivity());
                AppUtils.trackComposeTap(label, "Traffic map");
                Intent in = new Intent(getActivity(),
                        ComposeReport.class);
                in.putExtra("StartTag", 0);
                startActivityForResult(in, 51);
                break;
            case R.id.llSearch:
                HashMap<String, Object> itemParams1 = new HashMap<String, Object>();
                itemParams1.put("Map Icon Type", "Map Search");
                AnalyticsHelper.trackEventWithData("Tap on Map Icon", itemParams1);

                Intent intent = new Intent(getActivity(),
                        SuggestionsActivity.class);
                // FLAG_ACTIVITY_REORDER_TO_FRONT brings an existing SuggestionsActivity forward
                // instead of stacking a new one; all three extras are sent empty.
                intent.setFlags(intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                intent.putExtra("areaName", "");
                intent.putExtra("myLocation", "");
                intent.putExtra("suggestion_invoked_by_search", "");
                startActivityForResult(intent, 3);
                break;
            case R.id.ivBack:
                getActivity().onBackPressed();
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        try {



            // The events view sees every result first. For requestCode 6542 with resultCode 123,
            // nothing else happens after that.
            if (eventsView != null)
                eventsView.onActivityResult(requestCode, resultCode, data);
            // Invoke compose report from event
            if (requestCode == 6542 && resultCode == 123) {
            } else {
                // Recentring depends on resultCode 51, whatever the request code was, and needs a
                // known current location.
                if (resultCode == 51 && GarrerelLocationProvider.currentLocation != null
                        && GarrerelLocationProvider.currentLocation.toTRF_LATLNG() != null) {
                    mapController.moveTo(GarrerelLocationProvider.currentLocation.toTRF_LATLNG());
                }
                // A search result carries a TRF_GOOGLE_TEXTBOX under areaNameExtra. With result
                // code 3, its googleName starts a new area search after any running one is
                // cancelled. The task is created with this fragment, whose onResponse2 handles
                // SEARCH_AREA_ON_MAP responses.
                if (data != null && data.getSerializableExtra(areaNameExtra) != null) {
                    TRF_GOOGLE_TEXTBOX dataObject = (TRF_GOOGLE_TEXTBOX) data
                            .getSerializableExtra(areaNameExtra);

                    String area = dataObject.googleName;

                    switch (resultCode) {
                        case 3:
                            if (searchTask != null)
                                if (!searchTask.isCancelled()) {
                                    searchTask.cancel(true);
                                }
                            searchTask = new SearchAreaMapAsyn(
                                    (BaseActivity) getActivity(), this);

                            searchTask.execute(area);
                            break;

                    }
                }
            }
        } catch (Exception e) {
        }
    }

    public void onRenameDeleteTag(View v) {

    }


    /**
     * Needs both a stored position and a non-empty address. It builds a text message with the
     * trimmed address, plus a second message built with no address and true, which is sent as
     * SHARE_URL; both go to ComenGetMeActivity. Without them, a lost connection shows an error
     * dialog; otherwise the user is asked to enable location.
     */
    public void shareLocation(String data) {

        if (currentLocation != null && data != null && !data.equals("")) {
            String shareData = AppUtils.buildLocationShareMessage(
                    currentLocation, AppUtils.trimAddress(data), false);
            String shareStaticUrl = AppUtils.buildLocationShareMessage(
                    currentLocation, null, true);
            Intent in = new Intent(getActivity(), ComenGetMeActivity.class);
            // If ComenGetMeActivity is already in the task, the activities above it are cleared
            // instead of a new copy being stacked.
            in.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            in.putExtra("SHARE_URL", shareStaticUrl);
            in.putExtra("CONTENTS TO SHARE", shareData);
            startActivity(in);
        } else if (!AppUtils.isNetworkConnected(getActivity())) {
            errorDialog = ErrorDialogFragment
                    .newInstance(
                            getActivity(),
                            "O Oh! Lets check your internet connection one more time, shall we? Please retry.");
            errorDialog
                    .show(getActivity().getFragmentManager(), "");
        } else {
            GarrerelLocationProvider
                    .requireLocationEnabled(getActivity());
        }
    }

    @Override
    public void onLocationUpdated() {
        // Updates are ignored until initMap has built the controller.
        if (mapController == null)
            return;

        String profileCityId = AppPreferences.getString(getActivity(),"profileCityId",
                "-1");

        if (profileCityId.equals("-1")) {
        }
    }

    @Override
    public void onResponse2(ResponseHolder responseData, ApiEndpoint action) {
        // Null responses and empty payloads are dropped before the payload is cast according to
        // the endpoint.
        if (responseData == null)
            return;
        if (responseData.getData() == null)
            return;

        switch (action) {
            case SEARCH_AREA_ON_MAP:
                // The name is read and written back unchanged. When the view is gone, the label,
                // marker and camera updates are all skipped. Otherwise the map is cleared before
                // the single result marker is shown and centred.
                TRF_POI pt = (TRF_POI) responseData.getData();
                String searchArea = pt.getName();
                pt.setName(searchArea);
                if (getView() == null)
                    break;
                TextView tvszone = (TextView) getView().findViewById(
                        R.id.tvAreaSearch);
                tvszone.setText(searchArea);
                if (mapController != null) {
                    mapController.clearMap();
                    mapController.showPoiMarker(pt);
                    mapController.moveTo(pt.getLatLng(), false);
                }
                break;
            case GET_GEO_AREA:
                // The geo-area payload is the address string that shareLocation needs to build its
                // messages.
                String data = (String) responseData.getData();
                shareLocation(data);
                break;
            default:
                break;
        }
    }

    @Override
    public void onRequestStart(ApiEndpoint action) {

    }

    @Override
    public void onRequestEnd(ApiEndpoint action) {

    }

    @Override
    public void onJsonResponse(JSONObject response, ApiEndpoint action) {

    }


    /**
     * Moves the search box down by topMargin (62dp) with 8dp on the other sides, and onFailure
     * restores 8dp all round. Both do nothing when the fragment is detached, and both need
     * searchBox from onCreateView.
     */
    @Override
    public void onSuccess() {

        if (getActivity() != null) {
            int margin = AppUtils.dpToPx(getActivity(), 8);
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) searchBox.getLayoutParams();
            lp.setMargins(margin, topMargin, margin, margin);
            searchBox.setLayoutParams(lp);
        }

    }

    @Override
    public void onFailure() {
        if (getActivity() != null) {
            int margin = AppUtils.dpToPx(getActivity(), 8);
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) searchBox.getLayoutParams();
            lp.setMargins(margin, margin, margin, margin);
            searchBox.setLayoutParams(lp);
        }

    }

    /**
     * Returns true only when event details were showing and were hidden by this call; eventsView
     * must already exist.
     */
    public boolean hideEventIfVisible() {
        boolean hidden = false;

        if (eventsView.isEventDetailsVisible()) {
            eventsView.hideEventDetails();
            hidden = true;
        }
        return hidden;
    }

}
