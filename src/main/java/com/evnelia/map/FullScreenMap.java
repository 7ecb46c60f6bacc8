package com.evnelia.map;

import android.os.Bundle;
import android.view.View;

import com.garrerel.customWidgets.FullScreenMapFragement;

/**
 * The traffic map over the whole screen, opened from the route search map. The map, its search
 * box and buttons are in FullScreenMapFragement.
 */
public class FullScreenMap extends BaseActivity {

	private FullScreenMapFragement mapFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_full_screen_map);
		mapFragment = (FullScreenMapFragement) getSupportFragmentManager().findFragmentById(R.id.fullscreen_map_frag);
	}

	/**
	 * Open event details close first; the next back leaves the map.
	 */
	@Override
	public void onBackPressed() {
		boolean hidden = false;
		try {
			hidden = mapFragment != null && mapFragment.hideEventIfVisible();
		} catch (Exception e) {
			// the map has no events layer yet
		}
		if (!hidden)
			super.onBackPressed();
	}

	public void onRenameDeleteTag(View view) {
		if (mapFragment != null)
			mapFragment.onRenameDeleteTag(view);
	}
}
