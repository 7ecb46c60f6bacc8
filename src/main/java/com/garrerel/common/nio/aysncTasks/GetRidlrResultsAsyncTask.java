/*
 * Plans a route from a RidlrPlannerRequest in the background. First, each of the first two places
 * that has neither a point nor an id is resolved by name to coordinates. The request is then sent
 * to the planner summary web service and the reply is parsed into a RidlrPlannerResponse. The
 * result goes to a ResponseListener2 when one was given, else to a SearchRouteFragment, else to
 * the activity, and the constructor used decides which path applies.
 */
package com.garrerel.common.nio.aysncTasks;

import android.os.AsyncTask;

import com.evnelia.map.BaseActivity;
import com.evnelia.map.SearchRouteFragment;
import com.garrerel.parking.ResponseListener2;
import com.garrerel.common.log.Logger;
import com.garrerel.common.nio.parser.JsonUtils;
import com.garrerel.common.nio.parser.RidlrPlannerSummaryParser;
import com.garrerel.common.nio.webService.RidlrPlannerSummaryWS;
import com.garrerel.common.adapter.PlaceSearchAdapter;
import com.garrerel.core.Places;
import com.garrerel.core.ResponseHolder;
import com.garrerel.core.RidlrPlannerRequest;
import com.garrerel.core.RidlrPlannerResponse;
import com.garrerel.core.TRF_POI;
import com.garrerel.a.ApiEndpoint;

public class GetRidlrResultsAsyncTask extends AsyncTask<RidlrPlannerRequest, Integer, RidlrPlannerResponse> {
    private BaseActivity _activity;
    private SearchRouteFragment fragmentWeakRef;
    private ResponseListener2 _iResponseCallback;

    public GetRidlrResultsAsyncTask(BaseActivity activity) {
        _activity = activity;
    }

    /**
     * The activity argument is not stored, so this path depends only on the callback, and
     * onPostExecute never touches _activity.
     */
    public GetRidlrResultsAsyncTask(BaseActivity activity, ResponseListener2 responseCallback) {
        _iResponseCallback = responseCallback;
    }


    public GetRidlrResultsAsyncTask(SearchRouteFragment fragment, BaseActivity activity) {
        _activity = activity;
        fragmentWeakRef = fragment;
    }


    @Override
    protected void onPreExecute() {
        try {
            if (_activity != null) {
                if (!_activity.isFinishing()) {
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Logger.debug("", "onPreExecute");
        super.onPreExecute();

    }

    @Override
    protected void onCancelled() {
        if (_activity != null && !(_activity.isFinishing())) {
        }
        super.onCancelled();
    }

    @Override
    protected RidlrPlannerResponse doInBackground(RidlrPlannerRequest... params) {

        try {

            // Place 0 is resolved only when both its point and its id are null or empty. A TRF_POI
            // is built from its name, and the toString of the resolved LatLng becomes the point.
            // If resolution fails, the place is sent as it is.
            if((params[0].getPlaces().get(0).getPoint() == null || params[0].getPlaces().get(0).getPoint().isEmpty())&&(params[0].getPlaces().get(0).getId()==null||params[0].getPlaces().get(0).getId().isEmpty())){

                TRF_POI myPOI = new TRF_POI(params[0].getPlaces().get(0).getName());

                TRF_POI poiResolved = PlaceSearchAdapter.resolveLocation(myPOI);

                if (poiResolved != null)
                    params[0].getPlaces().get(0).setPoint(poiResolved.getLatLng().toString());
            }

            // Place 1 follows the same rule. A request with fewer than two places throws at
            // get(1), and the catch below turns that into a null result.
            if((params[0].getPlaces().get(1).getPoint() == null || params[0].getPlaces().get(1).getPoint().isEmpty())&&(params[0].getPlaces().get(1).getId()==null||params[0].getPlaces().get(1).getId().isEmpty())){

                TRF_POI myPOI = new TRF_POI(params[0].getPlaces().get(1).getName());

                TRF_POI poiResolved = PlaceSearchAdapter.resolveLocation(myPOI);

                if (poiResolved != null)
                    params[0].getPlaces().get(1).setPoint(poiResolved.getLatLng().toString());
            }

            ResponseHolder holder = new ResponseHolder();
            RidlrPlannerSummaryWS ws = new RidlrPlannerSummaryWS(params[0], params[0].getDeviceId(),
                    params[0].getUserId());
            // Logs the whole request as JSON at error level before the call.
            Logger.error("RIDLR", JsonUtils.toJsonObj(params[0]));
            String responsedata = ws.invokeWebService(holder);
            RidlrPlannerSummaryParser parser = new RidlrPlannerSummaryParser();

            // Any exception, from resolution, the call or the parse, yields null.
            return parser.parseDataWithResponseHolder(responsedata);

        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    @Override
    protected void onPostExecute(RidlrPlannerResponse result) {
        try {
            // With a callback, the result, null or not, is wrapped in a fresh ResponseHolder with
            // no network state set and delivered under GET_RIDLR_ROUTE_RESULT.
            if(_iResponseCallback!=null)
            {
                ResponseHolder holder = new ResponseHolder();
                holder.setData(result);
                _iResponseCallback.onResponse2(holder, ApiEndpoint.GET_RIDLR_ROUTE_RESULT);
            }
            else
            {
                // A null result always goes to the activity and never to the fragment, so the
                // activity has to be set even when a fragment was given. Exceptions here are
                // printed and swallowed.
                if(result!=null) {
                    if (fragmentWeakRef != null)
                        fragmentWeakRef.forwardPlannerResponse(result);
                    else
                        _activity.onPlannerResponse(result);


                }
                else
                    _activity.onPlannerResponse(result);
            }

        }catch (Exception e){
            e.printStackTrace();
        }

        super.onPostExecute(result);
    }
}
