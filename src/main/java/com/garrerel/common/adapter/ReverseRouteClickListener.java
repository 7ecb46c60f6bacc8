/*
 * Handles the reverse button on an ordinary saved route row. It builds a route from the stored
 * destination back to the stored origin, keeping the stored route name, and hands it to the shared
 * search fragment. It then logs a Route Request event tagged recent-search-reverse.
 */
package com.garrerel.common.adapter;

import android.view.View;

import com.garrerel.core.TRF_POI;
import com.garrerel.core.TRF_ROUTE;
import com.garrerel.common.a.AnalyticsHelper;
import com.garrerel.common.database.RecentRoute;

import java.util.HashMap;

class ReverseRouteClickListener implements View.OnClickListener {
    private final FavouriteRouteAdapter owner;
    private final RecentRoute routeItem;

    ReverseRouteClickListener(FavouriteRouteAdapter owner, RecentRoute routeItem) {
        this.owner = owner;
        this.routeItem = routeItem;
    }

    @Override
    public void onClick(View view) {
        searchReverse();
    }

    /**
     * Function use to Search route in reverse mode.
     */
    private void searchReverse() {

        // Uses the RecentRoute object captured when the row was bound, rather than reloading it
        // from the store.
        RecentRoute recentSearchedItem = routeItem;

        TRF_ROUTE route = new TRF_ROUTE();
        // Example: a route saved from A to B gives a start of B with B's place id and a
        // destination of A with A's place id.
        TRF_POI poiStart = new TRF_POI(recentSearchedItem.getToAddress());
        poiStart.placeId = recentSearchedItem.getToPlaceId();

        TRF_POI poiEnd = new TRF_POI(recentSearchedItem.getFromAddress());
        poiEnd.placeId = recentSearchedItem.getFromPlaceId();

        route.starting_point = poiStart;
        route.destination_point = poiEnd;

        route.routeName = recentSearchedItem.getRouteName();
        HashMap<String, String> addedValues = new HashMap<String, String>();
        HashMap<String, Object> analyticsParams = new HashMap<String, Object>();
        analyticsParams.put("from", "recent-search-reverse");
        FavouriteRouteAdapter.searchFragment.applyRoute(route, true, analyticsParams);
        AnalyticsHelper.trackEventWithData("Route Request", analyticsParams);
    }
}
