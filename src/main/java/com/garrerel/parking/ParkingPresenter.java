/*
 * Fetches nearby parking for a map position, draws the results as markers, and sends status and
 * issue reports. Each async task reports back to this presenter, which relays its callbacks to a
 * caller-supplied ResponseListener2. buildParkingRequest creates a single TRF_PARKING_REQUEST on
 * first use; refreshNearbyParking and updateRequest then mutate it and both end in
 * fetchNearbyParking. That method starts GetNearbyParkingDetailsAsync only when the since id or
 * rounded position changed or requestRefresh was called. Markers drawn are kept in a list so
 * clearMarkers can remove them from the map. A feature flag for parking is kept in AppPreferences.
 */
package com.garrerel.parking;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.evnelia.map.ErrorScreenActivity;
import com.evnelia.map.R;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.Marker;
import com.garrerel.a.ApiEndpoint;
import com.garrerel.a.ConnectionState;
import com.garrerel.a.ParkingAvailability;
import com.garrerel.a.ParkingType;
import com.garrerel.a.PriceType;
import com.garrerel.a.SortType;
import com.garrerel.app.GarrerelApplication;
import com.garrerel.b.AppConstants;
import com.garrerel.common.database.AppPreferences;
import com.garrerel.common.locationprovider.GarrerelLocationProvider;
import com.garrerel.common.nio.aysncTasks.AddParkingReportAsync;
import com.garrerel.common.nio.aysncTasks.GetNearbyParkingDetailsAsync;
import com.garrerel.common.nio.aysncTasks.ReportParkingIssueAsync;
import com.garrerel.core.ResponseHolder;
import com.garrerel.core.TRF_LATLNG;
import com.garrerel.core.TRF_MAP_MARKER;
import com.garrerel.core.TRF_PARKING;
import com.garrerel.core.TRF_PARKING_REQUEST;
import com.garrerel.util.AppUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;

import org.json.JSONObject;

public class ParkingPresenter implements GoogleMap.OnInfoWindowClickListener, GoogleMap.OnMarkerClickListener, ResponseListener2 {

    /**
     * Null until buildParkingRequest runs; after that the same object is changed in place by every
     * refresh and filter update.
     */
    TRF_PARKING_REQUEST parkingRequest;
    private GoogleMap map;
    private ArrayList<TRF_MAP_MARKER> markers;
    Context context;
    /**
     * Since id given to a freshly built request; refreshNearbyParking and updateRequest overwrite
     * it on the request.
     */
    private int sinceId = 0;
    /**
     * Search radius used when no distance filter is saved.
     */
    private float bound = 1;
    private int numberOfRecords = 10;
    int zoomLevel = 0;
    ResponseListener2 listener;
    GoogleMap.OnInfoWindowClickListener mapListener;
    GetNearbyParkingDetailsAsync nearbyTask;
    /**
     * Values of the last started fetch, compared in fetchNearbyParking to skip repeats. They start
     * at 0, so the first fetch runs unless it is at exactly 0,0 with since id 0 and no refresh
     * pending.
     */
    int lastSinceId = 0;
    double lastLatitude = 0d;
    double lastLongitude = 0d;
    boolean refreshPending = false;

    public ParkingPresenter(GoogleMap map, Context context, ResponseListener2 listener) {
        this.context = context;
        this.listener = listener;
        this.map = map;
        // Registers this presenter for info-window clicks, which onInfoWindowClick passes on to
        // mapListener.
        if (this.map != null) this.map.setOnInfoWindowClickListener((GoogleMap.OnInfoWindowClickListener) this);
        markers = new ArrayList<TRF_MAP_MARKER>();
    }

    /**
     * Sets the flag that isParkingFeatureEnabled reads; it defaults to false until this is called.
     */
    public static void enableParkingFeature(Context context) {
        AppPreferences.setBoolean(context, "is_parking_feature_enabled", true);
    }

    public static boolean isParkingFeatureEnabled(Context context) {
        return AppPreferences.getBoolean(context, "is_parking_feature_enabled", false);
    }

    public void setMapListener(GoogleMap.OnInfoWindowClickListener mapListener) {
        this.mapListener = mapListener;
    }

    /**
     * Appends markers unless isRefreshed, which clears the old ones first. Markers join the
     * markers list after the loop, or when an exception stops it; the exception is swallowed.
     */
    public void showParkingMarkers(TRF_LATLNG location, ArrayList<TRF_PARKING> parkingList,
                                   boolean isRefreshed) {
        GoogleMap googleMap = map;
        ArrayList<TRF_MAP_MARKER> newMarker_arr = new ArrayList<>();
        try {
            if (googleMap != null) {

                // Refresh removes the previous markers first; otherwise new ones are added beside
                // them.
                if (isRefreshed) {
                    clearMarkers();
                }


                ArrayList<Marker> newMapMarker_arr = new ArrayList<>();
                // Each parking becomes one marker at its position, titled with its name. The icon
                // depends on isNoParking.
                for (TRF_PARKING parking : parkingList) {
                    TRF_MAP_MARKER markerItem = new TRF_MAP_MARKER();
                    MarkerOptions markerOptions = new MarkerOptions();
                    markerOptions.position(new LatLng(parking.getPosition()
                            .getLocation()
                            .getLat(), parking.getPosition()
                            .getLocation()
                            .getLng()));
                    markerOptions.title(parking.getParkingName());
                    if (parking.isNoParking()) {
                        markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_indicator_pin_parking_no_parking));
                    }
                    else {
                        markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_indicator_pin_parking_available));
                    }

                    Marker marker = map.addMarker(markerOptions);
                    markerItem.setMarker(marker);
                    newMarker_arr.add(markerItem);
                    // The distance text becomes the snippet shown in the marker's info window.
                    marker.setSnippet(parking.getDistance());
                    newMapMarker_arr.add(marker);
                }
                markers.addAll(newMarker_arr);
            }
        } catch (Exception e) {
            // Markers already added before the exception are still recorded, so clearMarkers can
            // later remove them from the map.
            markers.addAll(newMarker_arr);
        }

    }

    /**
     * Removes each recorded marker from the map and from the list through the iterator, so the
     * list can shrink while it is walked. An exception stops the loop silently, leaving the
     * failing marker and those after it in the list.
     */
    public void clearMarkers() {
        if (map != null) {
            try {
                if (markers != null) {
                    Iterator<TRF_MAP_MARKER> it = markers.iterator();
                    while (it.hasNext()) {
                        TRF_MAP_MARKER trfMarker = it.next();
                        ((Marker) trfMarker.getMarker()).remove();
                        it.remove();
                    }
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Builds the default request: all parking types, price categories and statuses, noParking set
     * true, sorted by distance. It uses numberOfRecords, zoomLevel and sinceId from the fields.
     */
    public void buildParkingRequest(TRF_LATLNG location) {
        TRF_PARKING_REQUEST trfParkingRequest = new TRF_PARKING_REQUEST();

        ArrayList<ParkingType> Parkingtypelist = new ArrayList<ParkingType>();
        Parkingtypelist.add(ParkingType.ALL);

        trfParkingRequest.setLocation(location);
        trfParkingRequest.setParkingType(Parkingtypelist);
        trfParkingRequest.setNumberOfRecords(numberOfRecords);
        trfParkingRequest.setZoomLevel(zoomLevel);
        ArrayList<PriceType> cat_list = new ArrayList<PriceType>();
        cat_list.add(PriceType.ALL);
        trfParkingRequest.setCategory(cat_list);
        ArrayList<ParkingAvailability> status_list = new ArrayList<ParkingAvailability>();
        status_list.add(ParkingAvailability.ALL);
        trfParkingRequest.setStatus(status_list);
        trfParkingRequest.setNoParking(true);
        trfParkingRequest.setSinceId(sinceId);
        trfParkingRequest.setSortBy(SortType.DISTANCE);


        // The saved filter holds text like "2 KM"; stripping " KM" and parsing gives 2.0. Text
        // that doesn't parse throws NumberFormatException.
        String distance = AppPreferences.getString(context, "parking_filter_saved_details_parking_distance", "");
        if (!distance.equals("")) {
            trfParkingRequest.setBound(Float.parseFloat(distance.replace(" KM", "")));
        }
        else {
            trfParkingRequest.setBound(this.bound);
        }
        this.parkingRequest = trfParkingRequest;
    }

    /**
     * Sets the new status on the given parking object itself before sending it. The task reports
     * back to this presenter, so the outcome arrives in onResponse2.
     */
    public void reportParkingStatus(TRF_PARKING parking, ParkingAvailability status) {
        parking.setStatusEnum(status);
        String userID = new GarrerelApplication().getInstance().getAppUserId();
        AddParkingReportAsync reportTask = new AddParkingReportAsync(userID, this);
        reportTask.execute(parking);
    }

    public void reportParkingIssue(TRF_PARKING parking, String description) {
        String userID = new GarrerelApplication().getInstance().getAppUserId();
        ReportParkingIssueAsync reportTask = new ReportParkingIssueAsync(description, userID, this);
        reportTask.execute(parking);
    }

    /**
     * The first call builds the request from this location. Later calls change only the since id
     * and location, keeping any filters set by updateRequest.
     */
    public void refreshNearbyParking(TRF_LATLNG parkingLocation, int sinceId) {
        if (this.parkingRequest == null) {
            buildParkingRequest(parkingLocation);
        }

        this.parkingRequest.setSinceId(sinceId);
        this.parkingRequest.setLocation(parkingLocation);
        fetchNearbyParking();
    }

    @Override
    public void onResponse2(ResponseHolder holder, ApiEndpoint engPoint) {
        if (holder.isSuccess()) {
            switch (engPoint) {
                case ADD_PARKING_REPORT:
                    if (holder != null && holder.isSuccess()) {
                        AppUtils.showToast(context, holder.getSuccessMessage());
                    }
                    break;
                case REPORT_PARKING_ISSUE:
                    if (holder != null && holder.isSuccess()) {
                        AppUtils.showToast(context, holder.getSuccessMessage());
                    }
                    break;
            }
        }
        else if (holder.getNetworkState() != ConnectionState.CONNECTED && engPoint != ApiEndpoint.GET_NEARBY_PARKING) {
            // Context must be an Activity here. The error screen is started through runOnUiThread,
            // whatever thread delivered the response.
            final Activity activity = (Activity) context;
            final Intent intent = new Intent(activity, ErrorScreenActivity.class);
            intent.putExtra("err_title", AppConstants.noInternetMessage);
            intent.putExtra("err_detail", AppConstants.noConnectionMessage);
            intent.putExtra("err_img", "");
            activity.runOnUiThread(new Runnable() {

                public void run() {
                    activity.startActivity(intent);
                }
            });
        }
        else if (holder.isFailure() && engPoint != ApiEndpoint.GET_NEARBY_PARKING) {
            AppUtils.showToast(context, holder.getFailureMessage());
        }
        else if (holder.getSuccessMessage() != null && !holder.isSuccess()) {
            AppUtils.showToast(context, holder.getSuccessMessage());
        }

        if (listener != null) {
            listener.onResponse2(holder, engPoint);
        }

    }

    @Override
    public void onJsonResponse(JSONObject response, ApiEndpoint endPoint) {
    }

    @Override
    public void onRequestStart(ApiEndpoint endPoint) {
        if (listener != null) {
            listener.onRequestStart(endPoint);
        }
    }

    @Override
    public void onRequestEnd(ApiEndpoint endPoint) {
        if (listener != null) {
            listener.onRequestEnd(endPoint);
        }
    }

    /**
     * Makes the next fetchNearbyParking run even if the since id and position are unchanged. The
     * flag is cleared when that fetch starts.
     */
    public void requestRefresh() {
        this.refreshPending = true;
    }

    /**
     * The request must already exist with a location. Coordinates are rounded to six decimals:
     * 12.97159871 becomes 12.971599, so moves smaller than that rounding don't start a new fetch.
     * Locale.US keeps '.' as the decimal separator so parseDouble can read the text back.
     */
    void fetchNearbyParking() {
        double mapLat = Double.parseDouble(String.format(Locale.US, "%.6f", parkingRequest.getLocation().lat));
        double mapLng = Double.parseDouble(String.format(Locale.US, "%.6f", parkingRequest.getLocation().lng));
        boolean toUpdate = refreshPending || parkingRequest.getSinceId
                () != lastSinceId || lastLatitude != mapLat || lastLongitude != mapLng;
        if (toUpdate) {
            refreshPending = false;
            lastSinceId = parkingRequest.getSinceId();
            lastLatitude = mapLat;
            lastLongitude = mapLng;
            nearbyTask = new GetNearbyParkingDetailsAsync(this);
            nearbyTask.execute(parkingRequest);
        }

    }

    /**
     * A null request is ignored. Category, noParking, type, bound and since id are copied as
     * given, status only when non-null, and the location is kept. Filter changes alone fetch again
     * only if the since id differs or requestRefresh was called first.
     */
    public void updateRequest(TRF_PARKING_REQUEST request) {
        if (request == null) {
            return;
        }
        if (parkingRequest == null) {
            // Requires GarrerelLocationProvider.currentLocation to be non-null.
            buildParkingRequest(GarrerelLocationProvider.currentLocation.toTRF_LATLNG());
        }
        parkingRequest.setCategory(request.getCategory());
        if (request.getStatus() != null)
            parkingRequest.setStatus(request.getStatus());
        parkingRequest.setNoParking(request.isNoParking());
        parkingRequest.setParkingType(request.getParkingType());
        parkingRequest.setBound(request.getBound());
        parkingRequest.setSinceId(request.getSinceId());
        fetchNearbyParking();
    }

    /**
     * Builds share text around the parking name and hands it to AppUtils.shareToSocialApps.
     */
    public static void shareParkingLot(Context context, String parkingName) {
        String parkingEntityName = parkingName;

        String suffix = " available at ";

        String MessageBody = "Check out the parking lot" + suffix +
                parkingEntityName + ". Get real-time parking information from RoadWise. Download the app http://roadwise.example/app";
        AppUtils.shareToSocialApps(context, MessageBody, false);
    }

    @Override
    public boolean onMarkerClick(Marker marker) {

        return false;
    }

    @Override
    public void onInfoWindowClick(Marker marker) {
        if (mapListener != null) {
            mapListener.onInfoWindowClick(marker);
        }

    }

}
