/*
 * Plain holder of six strings for a route: latLng, source and destination addresses and lat/lng
 * strings, and tte. Every setter stores its argument as given and every getter returns it, with no
 * parsing or validation.
 */
package com.garrerel.core;

public class RouteWSObject {

    private String latLng, sourceAddress, sourceLatLng, destAddress, destLatLng, tte;

    public String getLatLng() {
        return latLng;
    }

    public void setLatLng(String latLng) {
        this.latLng = latLng;
    }

    public String getSourceAddress() {
        return sourceAddress;
    }

    public void setSourceAddress(String sourceAddress) {
        this.sourceAddress = sourceAddress;
    }

    public String getSourceLatLng() {
        return sourceLatLng;
    }

    /**
     * The parameter is named sourceLatLong, but it sets sourceLatLng, which getSourceLatLng reads.
     */
    public void setSourceLatLng(String sourceLatLong) {
        this.sourceLatLng = sourceLatLong;
    }

    public String getDestAddress() {
        return destAddress;
    }

    public void setDestAddress(String destAddress) {
        this.destAddress = destAddress;
    }

    public String getDestLatLng() {
        return destLatLng;
    }

    public void setDestLatLng(String destLatLng) {
        this.destLatLng = destLatLng;
    }

    public String getTte() {
        return tte;
    }

    public void setTte(String tte) {
        this.tte = tte;
    }
}
