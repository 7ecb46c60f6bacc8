package com.garrerel.common.mapview;

import android.graphics.Color;
import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evnelia.map.BaseActivity;
import com.evnelia.map.R;
import com.garrerel.a.ConnectionState;
import com.garrerel.a.Variant;
import com.garrerel.b.AppConstants;
import com.garrerel.c.StatusListener;
import com.garrerel.common.locationprovider.GarrerelLocationProvider;
import com.garrerel.common.nio.aysncTasks.GetTrafficDataOnScrollAsyn;
import com.garrerel.core.ResponseHolder;
import com.garrerel.core.TRF_ALERT;
import com.garrerel.core.TRF_EVENTS;
import com.garrerel.core.TRF_LATLNG;
import com.garrerel.core.TRF_POI;
import com.garrerel.core.TRF_POLYLINE;
import com.garrerel.core.TRF_ROUTE;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.Projection;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Drives one GoogleMap for a screen: the camera (with padding kept clear for panels and
 * controls), the traffic overlay loaded from the server for the area in view, routes, the user's
 * marked location, a searched place, report markers and the news-feed events layer.
 *
 * The traffic overlay is reloaded whenever the camera settles (1 s after the last change) and by
 * refresh(); with auto refresh it is also reloaded every AppConstants.pollIntervalMs. With the
 * header enabled, a status line at the top of the map frame tells when traffic was last updated,
 * and the header listener hears whether the load worked.
 */
public class TrafficMapView implements MapDataListener, GoogleMap.OnCameraChangeListener,
		GoogleMap.OnMarkerClickListener {

	/**
	 * Zoom used when a screen centres on a city.
	 */
	static final int CITY_ZOOM = 12;
	/**
	 * Below this zoom the overlay would cover a whole region, so it is not loaded.
	 */
	static final float MIN_TRAFFIC_ZOOM = 10f;
	static final long CAMERA_SETTLE_MS = 1000;

	private final GoogleMap map;
	private final BaseActivity activity;
	private final MapFrameLayout mapFrame;
	private final GoogleMap.OnCameraChangeListener cameraListener;
	private final Handler handler = new Handler(Looper.getMainLooper());

	private boolean autoRefresh;
	private boolean trafficShown = true;
	private boolean overlayEnabled = true;
	private int paddingLeft, paddingTop, paddingRight, paddingBottom;

	private GoogleMap.OnMarkerClickListener markerClickListener;
	private TRF_EVENTS events;
	private GetTrafficDataOnScrollAsyn trafficTask;

	private final List<Polyline> trafficLines = new ArrayList<Polyline>();
	private final List<Polyline> routeLines = new ArrayList<Polyline>();
	private final List<Marker> routeMarkers = new ArrayList<Marker>();
	private Marker locationMarker;
	private Marker poiMarker;

	private boolean headerEnabled;
	private TextView headerView;
	private int headerLeftMargin, headerRightMargin;
	private StatusListener headerListener;

	private final Runnable loadAfterSettle = new Runnable() {
		@Override
		public void run() {
			loadTraffic();
		}
	};

	private final Runnable periodicRefresh = new Runnable() {
		@Override
		public void run() {
			loadTraffic();
			if (activity == null || !activity.isFinishing())
				handler.postDelayed(this, AppConstants.pollIntervalMs);
		}
	};

	public TrafficMapView(MapFrameLayout mapFrame, GoogleMap map, BaseActivity activity, boolean autoRefresh,
			MapTouchListener touchListener) {
		this(mapFrame, map, activity, autoRefresh, touchListener, null, 0, false);
	}

	public TrafficMapView(MapFrameLayout mapFrame, GoogleMap map, BaseActivity activity, boolean autoRefresh,
			MapTouchListener touchListener, boolean markMyLocation) {
		this(mapFrame, map, activity, autoRefresh, touchListener, null, 0, markMyLocation);
	}

	/**
	 * @param cameraListener also hears every camera change, after this view; may be null
	 * @param bottomPadding pixels at the bottom of the map kept clear, e.g. for a sliding panel
	 * @param markMyLocation marks the device's last known location at once
	 */
	public TrafficMapView(MapFrameLayout mapFrame, GoogleMap map, BaseActivity activity, boolean autoRefresh,
			MapTouchListener touchListener, GoogleMap.OnCameraChangeListener cameraListener, int bottomPadding,
			boolean markMyLocation) {
		this.mapFrame = mapFrame;
		this.map = map;
		this.activity = activity;
		this.cameraListener = cameraListener;
		this.paddingBottom = bottomPadding;
		if (mapFrame != null) {
			mapFrame.setListener(touchListener);
		}
		if (map != null) {
			map.setOnCameraChangeListener(this);
			map.setOnMarkerClickListener(this);
		}
		if (markMyLocation && GarrerelLocationProvider.currentLocation != null) {
			markLocation(GarrerelLocationProvider.currentLocation.latlng);
		}
		this.autoRefresh = autoRefresh;
		if (autoRefresh) {
			handler.postDelayed(periodicRefresh, AppConstants.pollIntervalMs);
		}
	}

	// ---------------------------------------------------------------- camera

	public void moveTo(TRF_LATLNG latLng) {
		moveTo(latLng, true);
	}

	/**
	 * Centres on latLng inside the padded area, keeping the zoom unless it is too far out to show
	 * streets, in which case the default street zoom is used.
	 */
	public void moveTo(TRF_LATLNG latLng, boolean animate) {
		if (map == null || latLng == null)
			return;
		float zoom = map.getCameraPosition().zoom;
		if (zoom < MIN_TRAFFIC_ZOOM)
			zoom = AppConstants.zoomLevel;
		moveCamera(latLng, zoom, animate, true);
	}

	/**
	 * Moves the camera to latLng at the current zoom; withPadding keeps it centred in the padded
	 * area rather than in the whole map.
	 */
	public void moveCamera(TRF_LATLNG latLng, boolean animate, boolean withPadding) {
		if (map == null || latLng == null)
			return;
		moveCamera(latLng, map.getCameraPosition().zoom < MIN_TRAFFIC_ZOOM ? AppConstants.zoomLevel
				: map.getCameraPosition().zoom, animate, withPadding);
	}

	/**
	 * Shows the whole city around latLng.
	 */
	public void centerOn(TRF_LATLNG latLng, boolean animate) {
		if (map == null || latLng == null)
			return;
		moveCamera(latLng, CITY_ZOOM, animate, true);
	}

	public void setZoom(int zoom) {
		if (map != null)
			map.moveCamera(CameraUpdateFactory.zoomTo(zoom));
	}

	public void setBottomPadding(int bottomPadding) {
		this.paddingBottom = bottomPadding;
	}

	private void moveCamera(TRF_LATLNG latLng, float zoom, boolean animate, boolean withPadding) {
		LatLng target = latLng.toLatLng();
		CameraPosition previous = map.getCameraPosition();
		map.moveCamera(CameraUpdateFactory.newLatLngZoom(target, zoom));
		if (withPadding && (paddingLeft != paddingRight || paddingTop != paddingBottom)) {
			// The point should sit in the middle of the unpadded part, so the camera centre moves
			// by half the difference of the opposite paddings.
			Projection projection = map.getProjection();
			Point point = projection.toScreenLocation(target);
			point.offset((paddingRight - paddingLeft) / 2, (paddingBottom - paddingTop) / 2);
			target = projection.fromScreenLocation(point);
		}
		CameraUpdate update = CameraUpdateFactory.newLatLngZoom(target, zoom);
		if (animate) {
			map.moveCamera(CameraUpdateFactory.newLatLngZoom(previous.target, previous.zoom));
			map.animateCamera(update);
		}
		else
			map.moveCamera(update);
	}

	@Override
	public void onCameraChange(CameraPosition position) {
		handler.removeCallbacks(loadAfterSettle);
		handler.postDelayed(loadAfterSettle, CAMERA_SETTLE_MS);
		if (events != null)
			events.onCameraChange(position);
		if (cameraListener != null)
			cameraListener.onCameraChange(position);
	}

	// ---------------------------------------------------------------- traffic overlay

	/**
	 * Reloads the traffic overlay for the area in view now.
	 */
	public void refresh() {
		handler.removeCallbacks(loadAfterSettle);
		loadTraffic();
	}

	/**
	 * Turns the traffic overlay on (loaded now and then every poll interval) or off (cleared, no
	 * loading).
	 */
	public void setAutoRefresh(boolean on) {
		autoRefresh = on;
		trafficShown = on;
		handler.removeCallbacks(periodicRefresh);
		if (on) {
			loadTraffic();
			handler.postDelayed(periodicRefresh, AppConstants.pollIntervalMs);
		} else {
			clearTraffic();
		}
	}

	/**
	 * The map's own traffic layer (live speeds drawn by the map).
	 */
	public void setTrafficEnabled(boolean enabled) {
		if (map != null)
			map.setTrafficEnabled(enabled);
	}

	/**
	 * Whether the server's traffic overlay is drawn at all.
	 */
	public void setOverlayEnabled(boolean enabled) {
		overlayEnabled = enabled;
		if (!enabled)
			clearTraffic();
	}

	void loadTraffic() {
		if (map == null || !overlayEnabled || !trafficShown)
			return;
		if (activity != null && activity.isFinishing()) {
			handler.removeCallbacks(periodicRefresh);
			return;
		}
		CameraPosition camera = map.getCameraPosition();
		if (camera.zoom < MIN_TRAFFIC_ZOOM)
			return;
		if (trafficTask != null)
			trafficTask.cancel(true);
		trafficTask = new GetTrafficDataOnScrollAsyn(this);
		trafficTask.execute(Double.toString(camera.target.latitude), Double.toString(camera.target.longitude),
				Integer.toString((int) camera.zoom));
	}

	@Override
	public void onRoutesLoaded(ArrayList<TRF_POLYLINE> routes, ResponseHolder responseHolder) {
		if (activity != null && activity.isFinishing())
			return;
		if (routes == null) {
			boolean offline = responseHolder != null && responseHolder.getNetworkState() != null
					&& responseHolder.getNetworkState() != ConnectionState.CONNECTED;
			showHeader(false, offline ? "No internet connection. Traffic not updated"
					: "Traffic information is not available right now");
			return;
		}
		if (!overlayEnabled || !trafficShown)
			return;
		clearTraffic();
		trafficLines.addAll(drawPolylines(routes));
		showHeader(true, "Traffic updated at "
				+ new SimpleDateFormat("h:mm a", Locale.getDefault()).format(new Date()));
	}

	@Override
	public void onAlertsLoaded(ArrayList<TRF_ALERT> alerts) {
		if (alerts == null)
			return;
		for (TRF_ALERT alert : alerts) {
			alert.add_to_map(this);
		}
	}

	private void clearTraffic() {
		for (Polyline line : trafficLines)
			line.remove();
		trafficLines.clear();
	}

	/**
	 * Draws encoded polylines in their own colours. Main roads (class A) are drawn wider than
	 * others.
	 */
	public void decodeAndDrawPolylines(ArrayList<TRF_POLYLINE> polylines) {
		if (polylines != null)
			drawPolylines(polylines);
	}

	private List<Polyline> drawPolylines(List<TRF_POLYLINE> polylines) {
		List<Polyline> drawn = new ArrayList<Polyline>();
		if (map == null)
			return drawn;
		float density = mapFrame != null ? mapFrame.getResources().getDisplayMetrics().density : 1f;
		for (TRF_POLYLINE polyline : polylines) {
			List<LatLng> points = decodePolyline(polyline.getEncodedPolyline());
			if (points.size() < 2)
				continue;
			float width = (polyline.getPolylineClass() == Variant.A ? 6 : 4) * density;
			drawn.add(map.addPolyline(new PolylineOptions().addAll(points).color(parseColor(polyline.getColor()))
					.width(width)));
		}
		return drawn;
	}

	private static int parseColor(String color) {
		try {
			if (color != null && !color.startsWith("#") && color.matches("[0-9a-fA-F]{6}"))
				color = "#" + color;
			return Color.parseColor(color);
		} catch (Exception e) {
			return Color.GRAY;
		}
	}

	/**
	 * Decodes a polyline in the encoded-polyline format (5 decimal places per coordinate).
	 * Returns what was read up to a malformed end, and an empty list for null.
	 */
	static List<LatLng> decodePolyline(String encoded) {
		List<LatLng> points = new ArrayList<LatLng>();
		if (encoded == null)
			return points;
		int index = 0, lat = 0, lng = 0;
		int length = encoded.length();
		try {
			while (index < length) {
				int result = 0, shift = 0, b;
				do {
					b = encoded.charAt(index++) - 63;
					result |= (b & 0x1f) << shift;
					shift += 5;
				} while (b >= 0x20);
				lat += (result & 1) != 0 ? ~(result >> 1) : (result >> 1);
				result = 0;
				shift = 0;
				do {
					b = encoded.charAt(index++) - 63;
					result |= (b & 0x1f) << shift;
					shift += 5;
				} while (b >= 0x20);
				lng += (result & 1) != 0 ? ~(result >> 1) : (result >> 1);
				points.add(new LatLng(lat / 1e5, lng / 1e5));
			}
		} catch (IndexOutOfBoundsException e) {
			// a cut-off string keeps the points read before it
		}
		return points;
	}

	// ---------------------------------------------------------------- routes and markers

	public void drawRoute(TRF_ROUTE route) {
		drawRoute(true, true, route, false);
	}

	/**
	 * Draws the route's line, optionally with markers at its start and end, and fits the camera
	 * to it unless keepCamera. The points are the route's way points, or else its encoded
	 * polyline.
	 */
	public void drawRoute(boolean markStart, boolean markEnd, TRF_ROUTE route, boolean keepCamera) {
		if (map == null || route == null)
			return;
		for (Polyline line : routeLines)
			line.remove();
		routeLines.clear();
		for (Marker marker : routeMarkers)
			marker.remove();
		routeMarkers.clear();

		List<LatLng> points = new ArrayList<LatLng>();
		if (route.getWay_points() != null && route.getWay_points().length > 1) {
			for (TRF_LATLNG point : route.getWay_points()) {
				if (point != null)
					points.add(point.toLatLng());
			}
		} else {
			points = decodePolyline(route.getStrWayPoints());
		}
		if (points.size() > 1) {
			float density = mapFrame != null ? mapFrame.getResources().getDisplayMetrics().density : 1f;
			int color = route.isBlackListed() ? Color.GRAY
					: activity.getResources().getColor(R.color.color_brand);
			routeLines.add(map.addPolyline(new PolylineOptions().addAll(points).color(color).width(6 * density)));
		}
		LatLng start = route.starting_point != null && route.starting_point.getLatLng() != null
				? route.starting_point.getLatLng().toLatLng() : (points.isEmpty() ? null : points.get(0));
		LatLng end = route.destination_point != null && route.destination_point.getLatLng() != null
				? route.destination_point.getLatLng().toLatLng() : (points.isEmpty() ? null : points.get(points.size() - 1));
		if (markStart && start != null) {
			routeMarkers.add(map.addMarker(new MarkerOptions().position(start)
					.title(route.starting_point != null ? route.starting_point.getName() : null)));
		}
		if (markEnd && end != null) {
			routeMarkers.add(map.addMarker(new MarkerOptions().position(end)
					.title(route.destination_point != null ? route.destination_point.getName() : null)));
		}
		if (!keepCamera) {
			if (start != null && !points.contains(start))
				points.add(start);
			if (end != null && !points.contains(end))
				points.add(end);
			fitCamera(points);
		}
	}

	/**
	 * Centres on the points' bounding box at the largest zoom that shows all of it in the padded
	 * area.
	 */
	private void fitCamera(List<LatLng> points) {
		if (points.isEmpty())
			return;
		double minLat = 90, maxLat = -90, minLng = 180, maxLng = -180;
		for (LatLng point : points) {
			minLat = Math.min(minLat, point.latitude);
			maxLat = Math.max(maxLat, point.latitude);
			minLng = Math.min(minLng, point.longitude);
			maxLng = Math.max(maxLng, point.longitude);
		}
		TRF_LATLNG center = new TRF_LATLNG((minLat + maxLat) / 2, (minLng + maxLng) / 2);
		float zoom = AppConstants.zoomLevel;
		map.moveCamera(CameraUpdateFactory.newLatLngZoom(center.toLatLng(), zoom));
		Projection projection = map.getProjection();
		Point southWest = projection.toScreenLocation(new LatLng(minLat, minLng));
		Point northEast = projection.toScreenLocation(new LatLng(maxLat, maxLng));
		int spanX = Math.abs(northEast.x - southWest.x);
		int spanY = Math.abs(southWest.y - northEast.y);
		int width = mapFrame != null && mapFrame.getWidth() > 0 ? mapFrame.getWidth()
				: activity.getResources().getDisplayMetrics().widthPixels;
		int height = mapFrame != null && mapFrame.getHeight() > 0 ? mapFrame.getHeight()
				: activity.getResources().getDisplayMetrics().heightPixels;
		int margin = (int) (32 * activity.getResources().getDisplayMetrics().density);
		int freeX = Math.max(width - paddingLeft - paddingRight - 2 * margin, 1);
		int freeY = Math.max(height - paddingTop - paddingBottom - 2 * margin, 1);
		// Each zoom step halves the span on screen.
		while ((spanX > freeX || spanY > freeY) && zoom > 2) {
			zoom -= 1;
			spanX /= 2;
			spanY /= 2;
		}
		moveCamera(center, zoom, false, true);
	}

	/**
	 * Marks the user's (or the searched) location, replacing the earlier mark.
	 */
	public void markLocation(TRF_LATLNG latLng) {
		if (map == null || latLng == null)
			return;
		if (locationMarker != null)
			locationMarker.remove();
		locationMarker = map.addMarker(new MarkerOptions().position(latLng.toLatLng())
				.icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_indicator_my_location)));
	}

	/**
	 * Adds a marker with the given icon and title and moves the camera to it.
	 */
	public void moveToWithMarker(TRF_LATLNG latLng, int iconRes, String title) {
		if (map == null || latLng == null)
			return;
		map.addMarker(new MarkerOptions().position(latLng.toLatLng()).title(title)
				.icon(BitmapDescriptorFactory.fromResource(iconRes)));
		moveTo(latLng, false);
	}

	/**
	 * Marks a searched place with its name, replacing the earlier one.
	 */
	public void showPoiMarker(TRF_POI poi) {
		if (map == null || poi == null || poi.getLatLng() == null)
			return;
		if (poiMarker != null)
			poiMarker.remove();
		poiMarker = map.addMarker(new MarkerOptions().position(poi.getLatLng().toLatLng()).title(poi.getName()));
	}

	/**
	 * Removes everything drawn on the map.
	 */
	public void clearMap() {
		if (map == null)
			return;
		map.clear();
		trafficLines.clear();
		routeLines.clear();
		routeMarkers.clear();
		locationMarker = null;
		poiMarker = null;
		if (events != null)
			events.removeAllEvents(false);
	}

	public void setMarkerClickListener(GoogleMap.OnMarkerClickListener listener) {
		markerClickListener = listener;
	}

	/**
	 * The screen's listener decides first; a marker it leaves unhandled goes to the events layer.
	 */
	@Override
	public boolean onMarkerClick(Marker marker) {
		if (markerClickListener != null && markerClickListener.onMarkerClick(marker))
			return true;
		if (events != null)
			return events.onMarkerClick(marker);
		return false;
	}

	/**
	 * Starts the layer of news-feed events for the area in view. Results of screens it opens go to
	 * fragment when given, else to the activity.
	 */
	public TRF_EVENTS createEvents(RelativeLayout parent, Fragment fragment) {
		events = new TRF_EVENTS(parent, activity, map, fragment);
		return events;
	}

	// ---------------------------------------------------------------- header

	public void setHeaderEnabled(boolean enabled) {
		headerEnabled = enabled;
		if (!enabled && headerView != null)
			headerView.setVisibility(View.GONE);
	}

	public void setHeaderListener(StatusListener listener) {
		headerListener = listener;
	}

	/**
	 * Left and right margins of the header, so it clears the map's controls.
	 */
	public void setPadding(int leftMargin, int rightMargin) {
		headerLeftMargin = leftMargin;
		headerRightMargin = rightMargin;
		if (headerView != null) {
			FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) headerView.getLayoutParams();
			lp.setMargins(headerLeftMargin, lp.topMargin, headerRightMargin, 0);
			headerView.setLayoutParams(lp);
		}
	}

	private void showHeader(boolean success, String message) {
		if (headerEnabled && mapFrame != null) {
			if (headerView == null) {
				headerView = new TextView(mapFrame.getContext());
				int padding = (int) (8 * mapFrame.getResources().getDisplayMetrics().density);
				headerView.setPadding(padding, padding, padding, padding);
				headerView.setGravity(Gravity.CENTER);
				headerView.setTextColor(Color.WHITE);
				FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
						FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP);
				lp.setMargins(headerLeftMargin, 0, headerRightMargin, 0);
				mapFrame.addView(headerView, lp);
			}
			headerView.setBackgroundColor(success ? 0xCC333333 : 0xCCB71C1C);
			headerView.setText(message);
			headerView.setVisibility(View.VISIBLE);
		}
		if (headerListener != null) {
			if (success)
				headerListener.onSuccess();
			else
				headerListener.onFailure();
		}
	}
}
