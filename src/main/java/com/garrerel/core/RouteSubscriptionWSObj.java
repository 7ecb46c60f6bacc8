/*
 * Plain holder for a route subscription: start and end TRF_POI, a mobileNos string and a time
 * string. Values are set and read only through getters and setters with no checks, so any of them
 * may be null.
 */
package com.garrerel.core;

public class RouteSubscriptionWSObj {
    private TRF_POI source;
    private TRF_POI destination;
    private String mobileNos;
    private String time;

    public TRF_POI getSource() {
        return source;
    }

    public void setSource(TRF_POI source) {
        this.source = source;
    }

    public TRF_POI getDestination() {
        return destination;
    }

    public void setDestination(TRF_POI destination) {
        this.destination = destination;
    }

    public String getMobileNos() {
        return mobileNos;
    }

    public void setMobileNos(String mobileNos) {
        this.mobileNos = mobileNos;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
