/*
 * Callback that receives loaded alerts, and loaded routes together with their response holder.
 */
package com.garrerel.common.mapview;

import com.garrerel.core.ResponseHolder;
import com.garrerel.core.TRF_ALERT;
import com.garrerel.core.TRF_POLYLINE;

import java.util.ArrayList;

public interface MapDataListener {
    void onAlertsLoaded(ArrayList<TRF_ALERT> alerts);
    void onRoutesLoaded(ArrayList<TRF_POLYLINE> routes, ResponseHolder responseHolder);
}
