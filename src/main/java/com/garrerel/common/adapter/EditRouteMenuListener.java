/*
 * Handles the Edit item in a saved route's popup menu. It reloads the route from the store by its
 * id and opens SaveFavouriteRouteActivity with it, tagged OTHER_ROUTE and with FROM_ACTIVITY set
 * to 1.
 */
package com.garrerel.common.adapter;

import android.content.Intent;
import android.view.MenuItem;

import com.evnelia.map.SaveFavouriteRouteActivity;
import com.garrerel.common.database.RecentRoute;

class EditRouteMenuListener implements MenuItem.OnMenuItemClickListener {
    private final FavouriteRouteAdapter owner;
    private final RecentRoute routeItem;

    EditRouteMenuListener(FavouriteRouteAdapter owner, RecentRoute routeItem) {
        this.owner = owner;
        this.routeItem = routeItem;
    }

    public boolean onMenuItemClick(MenuItem menuItem) {
        // Reads the stored row rather than the list item, so the editor receives the route as it
        // is persisted.
        RecentRoute recentSearchedItem = owner.routeStore.findById(routeItem.getRouteId());

        Intent intent = new Intent(owner.activity, SaveFavouriteRouteActivity.class);
        intent.putExtra("TAG_ROUTE_NAME", "OTHER_ROUTE");
        intent.putExtra("FROM_ACTIVITY", 1);
        intent.putExtra("RecentRouteObj", recentSearchedItem);
        owner.activity.startActivity(intent);

        return false;
    }
}
