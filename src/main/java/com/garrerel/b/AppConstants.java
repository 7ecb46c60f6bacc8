/*
 * Holds app-wide static defaults: user-facing messages, intent extra keys, the platform name, map
 * labels, a default map position and zoom, a request timeout and a poll interval. Only enabled and
 * defaultLocation are final; every other field is public and static, so any code can reassign it
 * at runtime.
 */
package com.garrerel.b;

import com.google.android.gms.maps.model.LatLng;

public class AppConstants {

    public static String noInternetMessage = "No Internet";
    public static String upgradeMessage = "We are upgrading our system. Don't worry, its us, not you. We'll be back in a jiffy!";
    public static String deepLinkExtra = "intentDeepLinking";
    public static String travelTimePushExtra = "fromTravelTimePush";
    public static String platformName = "android";
    public static final Boolean enabled = true;
    public static String noConnectionMessage = "O oh! Let's check your internet connection one more time, shall we? Please retry. ";
    public static String defaultText="";
    public static final LatLng defaultLocation = new LatLng(19.080126, 72.877609);
    public static String sourceLabel = "Source Location";
    public static String destinationLabel = "Destination Location";
    public static int zoomLevel = 15;
	public static int requestTimeout = 20000;
    public static int pollIntervalMs = 60000;
}
