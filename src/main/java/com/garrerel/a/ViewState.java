/*
 * Six screen states covering location, city change and unsupported places.
 */
package com.garrerel.a;

public enum ViewState {
    LOCATION_VIEW, CITY_CHANGE_VIEW, UNSUPPORTED_CITY_VIEW, UNSUPPORTED_REGION_VIEW, NO_VIEW, CHANGE_CITY_UNSUPPORT_VIEW;
}
