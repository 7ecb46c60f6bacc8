// Stand-in for Google Play Services' GoogleMap (com.google.android.gms.maps.GoogleMap), which no registry
// serves. No tiles are drawn: the map keeps what is added (markers, polylines, polygons) and its camera,
// answers projection questions from the camera and its view's size, and calls its listeners. Camera moves
// (moveCamera, animateCamera, a drag on the view) reach OnCameraChangeListener through the main looper.
// A tap on the view, or performMapClick/performMarkerClick/performInfoWindowClick, delivers a click.
package com.google.android.gms.maps;

import android.content.res.Resources;
import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.PolygonOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class GoogleMap {

	public interface OnCameraChangeListener {
		void onCameraChange(CameraPosition position);
	}

	public interface OnMapClickListener {
		void onMapClick(LatLng point);
	}

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	public interface OnInfoWindowClickListener {
		void onInfoWindowClick(Marker marker);
	}

	static final float MIN_ZOOM = 2.0f;
	static final float MAX_ZOOM = 21.0f;
	/** A tap this close to a marker's point (in dp) hits the marker. */
	private static final float MARKER_HIT_DP = 24.0f;

	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private final List<Marker> markers = new ArrayList<Marker>();
	private final List<Polyline> polylines = new ArrayList<Polyline>();
	private final List<Polygon> polygons = new ArrayList<Polygon>();
	private View view;
	private int nextId;
	private CameraPosition camera = CameraPosition.fromLatLngZoom(new LatLng(0.0, 0.0), MIN_ZOOM);
	private boolean cameraChangePending;
	private boolean trafficEnabled;
	private OnCameraChangeListener cameraChangeListener;
	private OnMapClickListener mapClickListener;
	private OnMarkerClickListener markerClickListener;
	private OnInfoWindowClickListener infoWindowClickListener;

	GoogleMap() {
	}

	/** The view the map fills; its size gives the projection (the screen's size while it has none). */
	void setView(View view) {
		this.view = view;
	}

	public Marker addMarker(MarkerOptions options) {
		Marker marker = new Marker("m" + nextId++, options, markers);
		markers.add(marker);
		return marker;
	}

	public Polyline addPolyline(PolylineOptions options) {
		Polyline polyline = new Polyline(options, polylines);
		polylines.add(polyline);
		return polyline;
	}

	public Polygon addPolygon(PolygonOptions options) {
		Polygon polygon = new Polygon(options, polygons);
		polygons.add(polygon);
		return polygon;
	}

	public void clear() {
		for (Marker marker : new ArrayList<Marker>(markers)) {
			marker.remove();
		}
		polylines.clear();
		polygons.clear();
	}

	public CameraPosition getCameraPosition() {
		return camera;
	}

	public void moveCamera(CameraUpdate update) {
		camera = update.applyTo(camera);
		if (!cameraChangePending) {
			cameraChangePending = true;
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					cameraChangePending = false;
					if (cameraChangeListener != null) {
						cameraChangeListener.onCameraChange(camera);
					}
				}
			});
		}
	}

	/** Moves at once: nothing is drawn, so there is nothing to animate. */
	public void animateCamera(CameraUpdate update) {
		moveCamera(update);
	}

	public Projection getProjection() {
		DisplayMetrics screen = Resources.getSystem().getDisplayMetrics();
		boolean sized = view != null && view.getWidth() > 0 && view.getHeight() > 0;
		return new Projection(camera, sized ? view.getWidth() : screen.widthPixels,
				sized ? view.getHeight() : screen.heightPixels, screen.density);
	}

	public void setTrafficEnabled(boolean enabled) {
		trafficEnabled = enabled;
	}

	public boolean isTrafficEnabled() {
		return trafficEnabled;
	}

	public void setOnCameraChangeListener(OnCameraChangeListener listener) {
		cameraChangeListener = listener;
	}

	public void setOnMapClickListener(OnMapClickListener listener) {
		mapClickListener = listener;
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		markerClickListener = listener;
	}

	public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
		infoWindowClickListener = listener;
	}

	/** Stand-in only: the markers on the map, in the order they were added. */
	public List<Marker> getMarkers() {
		return Collections.unmodifiableList(new ArrayList<Marker>(markers));
	}

	/** Stand-in only: the polylines on the map, in the order they were added. */
	public List<Polyline> getPolylines() {
		return Collections.unmodifiableList(new ArrayList<Polyline>(polylines));
	}

	/** Stand-in only: the polygons on the map, in the order they were added. */
	public List<Polygon> getPolygons() {
		return Collections.unmodifiableList(new ArrayList<Polygon>(polygons));
	}

	/** Stand-in only: a tap on the map away from any marker. Closes an open info window first. */
	public void performMapClick(LatLng point) {
		for (Marker marker : markers) {
			marker.hideInfoWindow();
		}
		if (mapClickListener != null) {
			mapClickListener.onMapClick(point);
		}
	}

	/**
	 * Stand-in only: a tap on a marker. Unless the listener returns true (handled), the map does
	 * what it does by default: it opens the marker's info window if it has a title and centres the
	 * camera on it.
	 */
	public void performMarkerClick(Marker marker) {
		if (markerClickListener != null && markerClickListener.onMarkerClick(marker)) {
			return;
		}
		if (marker.getTitle() != null) {
			marker.showInfoWindow();
		}
		animateCamera(CameraUpdateFactory.newLatLng(marker.getPosition()));
	}

	/** Stand-in only: a tap on a marker's open info window. */
	public void performInfoWindowClick(Marker marker) {
		if (marker.isInfoWindowShown() && infoWindowClickListener != null) {
			infoWindowClickListener.onInfoWindowClick(marker);
		}
	}

	/** A tap on the view at (x, y): the topmost marker within reach, else the map. */
	void tap(float x, float y) {
		Projection projection = getProjection();
		float reach = MARKER_HIT_DP * Resources.getSystem().getDisplayMetrics().density;
		for (int i = markers.size() - 1; i >= 0; i--) {
			Marker marker = markers.get(i);
			Point point = projection.toScreenLocation(marker.getPosition());
			if (Math.hypot(point.x - x, point.y - y) <= reach) {
				performMarkerClick(marker);
				return;
			}
		}
		performMapClick(projection.fromScreenLocation(new Point(Math.round(x), Math.round(y))));
	}

	/** A drag on the view by (dx, dy) pixels: the camera follows the finger. */
	void scrollBy(float dx, float dy) {
		Projection projection = getProjection();
		Point center = projection.toScreenLocation(camera.target);
		LatLng target = projection.fromScreenLocation(new Point(Math.round(center.x + dx), Math.round(center.y + dy)));
		moveCamera(CameraUpdateFactory.newLatLng(target));
	}
}
