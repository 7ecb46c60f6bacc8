/*
 * Starts the save-favourite-route screen when the add-route card is tapped;
 * SavedRoutesFragment.setupViews installs it each time that method runs.
 */
package com.evnelia.fragments.custom;

import android.content.Intent;
import android.view.View;

import com.evnelia.map.SaveFavouriteRouteActivity;

class AddRouteClickListener implements View.OnClickListener {

	final SavedRoutesFragment fragment;

	AddRouteClickListener(SavedRoutesFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		// The context is the drawer activity stored statically by SavedRoutesFragment.newInstance,
		// so newInstance must have run before any click.
		Intent startAddRoute = new Intent(
				SavedRoutesFragment.drawerActivity,
				SaveFavouriteRouteActivity.class);
		startAddRoute.putExtra("TAG_ROUTE_NAME", "OTHER_ROUTE");
		startAddRoute.putExtra("FROM_ACTIVITY", 1);
		fragment.startActivity(startAddRoute);
	}
}
