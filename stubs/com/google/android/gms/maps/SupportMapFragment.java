// Stand-in for Google Play Services' SupportMapFragment (com.google.android.gms.maps.SupportMapFragment),
// which no registry serves: the fragment shows a plain view that draws no map; taps and drags on it reach
// the fragment's GoogleMap.
package com.google.android.gms.maps;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Unlike the Google Maps fragment, this one's view is a plain FrameLayout that draws no map.
 * Single taps and drag distances go to the GoogleMap that getMap returns.
 */
public class SupportMapFragment extends Fragment {

	private final GoogleMap map = new GoogleMap();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = new MapView(inflater.getContext());
		map.setView(view);
		return view;
	}

	@Override
	public void onDestroyView() {
		map.setView(null);
		super.onDestroyView();
	}

	public GoogleMap getMap() {
		return map;
	}

	private class MapView extends FrameLayout {

		private final GestureDetector gestures;

		MapView(Context context) {
			super(context);
			gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
				@Override
				public boolean onDown(MotionEvent event) {
					return true;
				}

				@Override
				public boolean onSingleTapUp(MotionEvent event) {
					map.tap(event.getX(), event.getY());
					return true;
				}

				@Override
				public boolean onScroll(MotionEvent start, MotionEvent event, float distanceX, float distanceY) {
					map.scrollBy(distanceX, distanceY);
					return true;
				}
			});
		}

		@Override
		public boolean onTouchEvent(MotionEvent event) {
			return gestures.onTouchEvent(event);
		}
	}
}
