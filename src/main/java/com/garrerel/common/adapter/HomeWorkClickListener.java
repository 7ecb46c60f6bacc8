/*
 * Handles a tap on the Home - Work row. If no JSON is saved, it opens SaveFavouriteRouteActivity
 * to create the home-to-work route. Otherwise it parses the saved JSON into start and end points
 * and hands the route to the shared search fragment. It then logs a Route Request analytics event
 * using the same parameter map it passed to applyRoute.
 */
package com.garrerel.common.adapter;

import android.content.Intent;
import android.view.View;

import com.evnelia.map.SaveFavouriteRouteActivity;
import com.garrerel.core.TRF_POI;
import com.garrerel.core.TRF_ROUTE;
import com.garrerel.common.a.AnalyticsHelper;
import com.garrerel.common.database.RecentRoute;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

class HomeWorkClickListener implements View.OnClickListener {
    private final FavouriteRouteAdapter owner;
    private final String tagJson;

    HomeWorkClickListener(FavouriteRouteAdapter owner, String tagJson) {
        this.owner = owner;
        this.tagJson = tagJson;
    }

    @Override
    public void onClick(View view) {
        // This checks the JSON captured at bind time, the same value FavouriteRouteAdapter used to
        // decide whether to show the hint.
        if (tagJson.equalsIgnoreCase("")) {
            Intent intent = new Intent(owner.activity, SaveFavouriteRouteActivity.class);
            intent.putExtra("TAG_ROUTE_NAME", "HOME_TO_WORK");
            intent.putExtra("FROM_ACTIVITY", 1);
            owner.activity.startActivity(intent);
        } else {
            searchRoute(this.tagJson);
        }
    }

    /**
     * Function use to search direction for Home To Work Tag (Saved Favorite Route).
     */
    private void searchRoute(String tagJson) {
        RecentRoute recentSearchedItemObj = new RecentRoute();

        String fromAddress = "";
        String toAddress = "";

        String fromPlaceId = "";
        String toPlaceId = "";

        try {
            JSONObject jsonObject = new JSONObject(tagJson);

            // The value is discarded; the call only makes a JSON without routeName throw before
            // any field is assigned.
            jsonObject.getString("routeName");
            fromAddress = jsonObject.getString("fromAddress");
            fromPlaceId = jsonObject.getString("from_place_id");
            toAddress = jsonObject.getString("toAddress");
            toPlaceId = jsonObject.getString("to_place_id");


        } catch (JSONException e) {
            // Fields read before a failing key keep their values and the rest stay empty strings.
            // Example: if from_place_id is missing, fromAddress is kept, the place ids and
            // toAddress stay empty, and the search still runs.
            e.printStackTrace();
        }

        // The name is always Home - Work, whatever routeName the JSON holds; the favourite flag is
        // set to 1.
        recentSearchedItemObj.setRouteName("Home - Work");
        recentSearchedItemObj.setFromAddress(fromAddress);
        recentSearchedItemObj.setFromPlaceId(fromPlaceId);

        recentSearchedItemObj.setToAddress(toAddress);
        recentSearchedItemObj.setToPlaceId(toPlaceId);
        recentSearchedItemObj.setFavorite(1);

        TRF_ROUTE route = new TRF_ROUTE();

        // Start and end are taken from the parsed addresses in forward order, from the origin to
        // the destination.
        TRF_POI start = new TRF_POI(recentSearchedItemObj.getFromAddress());
        start.setPlaceId(fromPlaceId);

        TRF_POI end = new TRF_POI(recentSearchedItemObj.getToAddress());
        end.setPlaceId(toPlaceId);

        route.starting_point = start;
        route.destination_point = end;
        route.routeName = recentSearchedItemObj.getRouteName();
        HashMap<String, Object> analyticsParams = new HashMap<String, Object>();
        // This goes through the static searchFragment, set by the most recent
        // FavouriteRouteAdapter constructor call; the same map is then sent with the analytics
        // event.
        FavouriteRouteAdapter.searchFragment.applyRoute(route, true, analyticsParams);
        AnalyticsHelper.trackEventWithData("Route Request", analyticsParams);
    }
}
