/*
 * Names the server calls the app can make, as plain constants with no URLs or other data attached.
 */
package com.garrerel.a;

public enum ApiEndpoint {
    GET_REFERRAL_DETAILS,
    SAVE_REFERRAL_DETAILS,
    GET_NEARBY_PARKING,
    ADD_PARKING_REPORT,
    REPORT_PARKING_ISSUE,
    GET_GEO_AREA,
    SEARCH_AREA_ON_MAP,
    REGISTER_DEVICE,
    GOOGLE_ROUTE,
    GET_RIDLR_ROUTE_RESULT,
    AUTOCOMPLETE,
    NEWSFEED,
    MAPDATA,
    ROUTE,
    RIDLR_PLANNER,
}
