/*
 * Handles the Edit item in the Home - Work row's popup menu. It opens SaveFavouriteRouteActivity
 * in HOME_TO_WORK mode with FROM_ACTIVITY 1, the same intent HomeWorkClickListener sends when no
 * route is saved yet.
 */
package com.garrerel.common.adapter;

import android.content.Intent;
import android.view.MenuItem;

import com.evnelia.map.SaveFavouriteRouteActivity;

class HomeWorkMenuListener implements MenuItem.OnMenuItemClickListener {
    private final FavouriteRouteAdapter owner;

    HomeWorkMenuListener(FavouriteRouteAdapter owner) {
        this.owner = owner;
    }

    public boolean onMenuItemClick(MenuItem menuItem) {
        Intent intent = new Intent(owner.activity, SaveFavouriteRouteActivity.class);
        intent.putExtra("TAG_ROUTE_NAME", "HOME_TO_WORK");
        intent.putExtra("FROM_ACTIVITY", 1);
        owner.activity.startActivity(intent);

        return false;
    }
}
