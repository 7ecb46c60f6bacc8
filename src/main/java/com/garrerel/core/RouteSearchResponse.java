/*
 * Holds a route search result (source and destination names, request id, status message, a __type
 * string and a list of RouteOptions). It parcels the result through RouteSearchResponseCreator and
 * turns it into TRF_ROUTE models in createDataModel. Parcel order is __type, source, requestId,
 * statusMessage, skinnyRoutes, destination, which differs from the field order, and the creator
 * reads in that same sequence.
 */
package com.garrerel.core;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * This class is just a POJO class to handle the response after the route has been plotted.
 */

public class RouteSearchResponse implements Parcelable {
    String source, destination, requestId, statusMessage, __type;
    List<RouteOptions> skinnyRoutes;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.__type);
        dest.writeString(this.source);
        dest.writeString(this.requestId);
        dest.writeString(this.statusMessage);
        dest.writeList(skinnyRoutes);
        dest.writeString(this.destination);
    }

    public String getRequestId() {
        return requestId;
    }

    public String getSource() {
        return source;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getDestination() {
        return destination;
    }

    public void setDestination(String destination) {
        this.destination = destination;
    }

    public List<RouteOptions> getSkinnyRoutes() {
        return skinnyRoutes;
    }

    public void setSkinnyRoutes(List<RouteOptions> skinnyRoutes) {
        this.skinnyRoutes = skinnyRoutes;
    }

    /**
     * Builds one TRF_ROUTE per RouteOptions, in list order, and an empty skinnyRoutes gives an
     * empty list. skinnyRoutes must be non-null, and each entry must return a non-null route alert
     * and road properties, since methods are called on them directly.
     */
    public ArrayList<TRF_ROUTE> createDataModel() {

        ArrayList<TRF_ROUTE> routeList = new ArrayList<TRF_ROUTE>();
        for (RouteOptions r : skinnyRoutes) {
            TRF_ROUTE tRoute = new TRF_ROUTE();
            tRoute.setRoute_distance(r.getDistance());
            tRoute.setVia_road(r.getSummary());
            tRoute.setTime_to_travel(r.getTte());

            //populating additional params
            tRoute.setAlertCount(r.getRouteAlert().getAlertCount());
            tRoute.setBlackListed(r.getRouteAlert().isBlackListed());
            tRoute.setRoadAreaID(r.getRouteAlert().getRoadAreas());

            // Every route gets its own new start and end TRF_POI, named with this response's
            // source and destination, so all routes built from one response share those two names.
            tRoute.starting_point = new TRF_POI();
            tRoute.destination_point = new TRF_POI();
            tRoute.starting_point.setName(source);
            tRoute.destination_point.setName(destination);
            tRoute.setStrWayPoints(r.getRoute());

            ArrayList<TRFTimeLine> lines = null;
            if (lines == null) {
                lines = new ArrayList<TRFTimeLine>();
            }

            // Adds one TRFTimeLine holding one TRFTimeLineUpdate per road property, in order; a
            // route with no road properties gets an empty list.
            for (int i = 0; i < r.getRoadProperties().size(); i++) {
                TRFTimeLine line = new TRFTimeLine();
                TRFTimeLineUpdate update = new TRFTimeLineUpdate();
                update.landmark = r.getRoadProperties().get(i).getRoadAreaName();
                update.time = r.getRoadProperties().get(i).getTime();
                update.trafficState = r.getRoadProperties().get(i).getLegend();
                update.minutesAgo = r.getRoadProperties().get(i).getTime();
                update.speed = r.getRoadProperties().get(i).getColor();
                String raName = r.getRoadProperties().get(i).getRoadAreaName();
                // For speedKPH 40 and area name Ring Road, the text reads "Average speed 40 Km/h
                // Ring Road".
                String s = "Average speed " + r.getRoadProperties().get(i).getSpeedKPH() + " "
                        + "Km/h " + raName;
                update.textUpdate = s;
                line.setSingleUpdate(update);
                lines.add(line);
            }

            // Each route receives only its own timeline list, because lines is created anew on
            // every pass of the outer loop.
            tRoute.setText_update(lines);

            routeList.add(tRoute);
        }
        return routeList;

    }

    public String get__type() {
        return __type;
    }

    public String getStatusMessage() {
        return statusMessage;
    }

    public void set__type(final String __type) {
        this.__type = __type;
    }

    public void setStatusMessage(final String statusMessage) {
        this.statusMessage = statusMessage;
    }

    public static final Parcelable.Creator<RouteSearchResponse> CREATOR = new RouteSearchResponseCreator();
}
