/*
 * Starts the save-favourite-route screen when the add-route card in SavedRoutesFragment is tapped;
 * SavedRoutesFragment.onViewCreated installs it on that card.
 */
package com.evnelia.fragments.custom;

import android.content.Intent;
import android.view.View;

import com.evnelia.map.SaveFavouriteRouteActivity;

class AddFavouriteClickListener implements View.OnClickListener {

	final SavedRoutesFragment fragment;

	AddFavouriteClickListener(SavedRoutesFragment fragment) {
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
