package com.garrerel.customWidgets;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;

/**
 * Map fragment whose view is wrapped in a TouchInterceptLayout, so mapTouchListener hears every
 * touch down and up on the map while the map still gets the gesture.
 */
public class TRFSupportMapFragment extends SupportMapFragment {

	/**
	 * Read on every touch; may be null.
	 */
	public MapTouchListener mapTouchListener;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View mapView = super.onCreateView(inflater, container, savedInstanceState);
		TouchInterceptLayout wrapper = new TouchInterceptLayout(this, inflater.getContext());
		wrapper.addView(mapView);
		return wrapper;
	}

	public GoogleMap getGoogleMap() {
		return getMap();
	}
}
