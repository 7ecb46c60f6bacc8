/*
 * Handles the reverse button on the Home - Work row. It parses the saved home-to-work JSON and
 * requests the opposite trip, from the saved destination back to the saved origin, through the
 * shared search fragment. Parsing mirrors HomeWorkClickListener, with three differences: the route
 * is named OTHER_ROUTE, no favourite flag is set, and the analytics map gets a from value before
 * applyRoute and the Route Request event.
 */
package com.garrerel.common.adapter;

import android.view.View;

import com.garrerel.core.TRF_POI;
import com.garrerel.core.TRF_ROUTE;
import com.garrerel.common.a.AnalyticsHelper;
import com.garrerel.common.database.RecentRoute;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

class ReverseHomeClickListener implements View.OnClickListener {
    private final FavouriteRouteAdapter owner;
    private final String tagJson;

    ReverseHomeClickListener(FavouriteRouteAdapter owner, String tagJson) {
        this.owner = owner;
        this.tagJson = tagJson;
    }

    @Override
    public void onClick(View view) {

        // The button is hidden while the JSON is empty. If an empty string does arrive, the
        // JSONObject constructor throws and every field stays an empty string.
        searchRoute(this.tagJson);
    }

    private void searchRoute(String tagJson) {
        RecentRoute recentSearchedItemObj = new RecentRoute();

        String fromAddress = "";
        String toAddress = "";

        String fromPlaceId = "";
        String toPlaceId = "";

        try {
            JSONObject jsonObject = new JSONObject(tagJson);

            // Read only to check that the key is present; if it is missing, the exception fires
            // before any later field is assigned.
            jsonObject.getString("routeName");
            fromAddress = jsonObject.getString("fromAddress");
            fromPlaceId = jsonObject.getString("from_place_id");
            toAddress = jsonObject.getString("toAddress");
            toPlaceId = jsonObject.getString("to_place_id");


        } catch (JSONException e) {
            e.printStackTrace();
        }

        recentSearchedItemObj.setRouteName("OTHER_ROUTE");
        recentSearchedItemObj.setFromAddress(fromAddress);
        recentSearchedItemObj.setFromPlaceId(fromPlaceId);

        recentSearchedItemObj.setToAddress(toAddress);
        recentSearchedItemObj.setToPlaceId(toPlaceId);

        TRF_ROUTE route = new TRF_ROUTE();

        // Start and end are swapped: the start takes the saved destination address and place id,
        // and the end takes the origin's. Example: a route saved from A to B produces a search
        // from B to A.
        TRF_POI start = new TRF_POI(recentSearchedItemObj.getToAddress());
        start.placeId = toPlaceId;

        TRF_POI end = new TRF_POI(recentSearchedItemObj.getFromAddress());
        end.placeId = fromPlaceId;

        route.starting_point = start;
        route.destination_point = end;
        route.routeName = recentSearchedItemObj.getRouteName();
        HashMap<String, String> addedValues = new HashMap<String, String>();
        HashMap<String, Object> analyticsParams = new HashMap<String, Object>();
        // The same from tag that ReverseRouteClickListener uses.
        analyticsParams.put("from", "recent-search-reverse");
        FavouriteRouteAdapter.searchFragment.applyRoute(route, true, analyticsParams);
        AnalyticsHelper.trackEventWithData("Route Request", analyticsParams);
    }
}
