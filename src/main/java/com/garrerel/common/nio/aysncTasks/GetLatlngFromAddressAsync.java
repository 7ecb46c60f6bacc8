/*
 * Resolves missing coordinates for a route's start and destination in the background, then returns
 * the same route object, changed in place, to a SearchRouteFragment or to the activity. While the
 * task runs, a progress indicator is shown on the activity if it is not finishing.
 */
package com.garrerel.common.nio.aysncTasks;

import android.os.AsyncTask;

import com.evnelia.map.BaseActivity;
import com.evnelia.map.SearchRouteFragment;
import com.garrerel.common.adapter.PlaceSearchAdapter;
import com.garrerel.core.TRF_POI;
import com.garrerel.core.TRF_ROUTE;

public class GetLatlngFromAddressAsync extends AsyncTask<TRF_ROUTE, Integer, TRF_ROUTE>
{

    private BaseActivity _activity;
    /**
     * Holds the fragment directly. When it is non-null, results go to its fetchRouteOrShowError
     * instead of the activity.
     */
    private SearchRouteFragment fragmentWeakRef;


    public GetLatlngFromAddressAsync(SearchRouteFragment fragment, BaseActivity activity)
    {
        _activity = activity;
        fragmentWeakRef = fragment;
    }


    public GetLatlngFromAddressAsync(BaseActivity activity)
    {
        _activity = activity;
    }


    @Override
    protected void onPreExecute()
    {
        if (_activity != null && !_activity.isFinishing())
        {
            _activity.showProgressForTask(GetLatlngFromAddressAsync.this);
        }
        super.onPreExecute();
    }


    @Override
    protected TRF_ROUTE doInBackground(TRF_ROUTE... params)
    {

        // Resolve the coordinates of both ends if they are not set
        if (params[0].starting_point.getLatLng() == null || params[0].starting_point.getLatLng().lat == 0d || params[0].starting_point.getLatLng().lng == 0d) {


            // An endpoint is resolved when its LatLng is null or lat or lng equals 0. The whole
            // resolved POI replaces the endpoint, not just its coordinates.
            TRF_POI poiResolved = PlaceSearchAdapter.resolveLocation(params[0].starting_point);

            if (poiResolved != null)
                params[0].starting_point = poiResolved;

        }
        if (params[0].destination_point.getLatLng() == null || params[0].destination_point.getLatLng().lat == 0d || params[0].destination_point.getLatLng().lng == 0d) {


            TRF_POI poiResolved = PlaceSearchAdapter.resolveLocation(params[0].destination_point);

            // The destination follows the same rule. A null resolution leaves the endpoint as it
            // was, so the returned route can still lack coordinates.
            if (poiResolved != null)
                params[0].destination_point = poiResolved;

        }
        return params[0];
    }

    @Override
    protected void onPostExecute(TRF_ROUTE result)
    {
        super.onPostExecute(result);
        // Any exception from dismissing the dialog or delivering the route is swallowed silently.
        try
        {

            if (_activity != null && !_activity.isFinishing())
                _activity.dismissProgressDialog();

            if (fragmentWeakRef != null)
                fragmentWeakRef.fetchRouteOrShowError(result);
            else if (_activity != null)
                _activity.onRouteChanged(result);

        } catch (Exception e)
        {

        }

    }
}
