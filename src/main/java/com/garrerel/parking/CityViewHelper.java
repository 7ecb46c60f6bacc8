/*
 * Picks which city banner the map screen shows, builds its text, and chooses where to center the
 * map. It compares the profile city stored in AppPreferences with the city id that
 * TRF_IS_SUPPORTED derives from the location provider's current position. resolveCityState makes
 * the decision; getCityViewMessage and getCityChangeMessage turn its ViewState into text, and
 * getCityCenter calls it itself. saveCityProfile moves the stored id into "prevprofileCityId" and
 * stores the current city, which is what hasCityChanged compares. Every method except
 * hasCityChanged reads the provider's currentLocation directly and parses "profileCityId" with
 * Integer.parseInt, so a current location must exist and the stored id must be numeric.
 */
package com.garrerel.parking;

import android.content.Context;
import android.support.v4.app.FragmentActivity;

import com.garrerel.a.ViewState;
import com.garrerel.common.database.AppPreferences;
import com.garrerel.common.locationprovider.GarrerelLocationProvider;
import com.garrerel.core.TRF_IS_SUPPORTED;
import com.garrerel.core.TRF_LATLNG;

public class CityViewHelper {

    /**
     * Decision table: location off gives LOCATION_VIEW; otherwise the result depends on whether
     * the profile and current cities are supported. Example with both supported, profile "3" and
     * previous "5": hasCityChanged is true, so current id 3 gives NO_VIEW and current id 7 gives
     * CITY_CHANGE_VIEW.
     */
    public static ViewState resolveCityState(Context context) {

        // Kept when no branch assigns, e.g. both cities supported but the profile id equals the
        // previous one.
        ViewState responseViewstate = ViewState.NO_VIEW;
        String profileCityId = AppPreferences.getString(context, "profileCityId", "-1");

        // The LatLng overload maps a position to a city id; the int overload on the next lines
        // answers whether that id is supported.
        int currentCityId = TRF_IS_SUPPORTED.checkIfSupported(GarrerelLocationProvider.currentLocation.latlng);
        int profileCityint = Integer.parseInt(profileCityId);
        boolean isCurrentCitySupported = TRF_IS_SUPPORTED.checkIfSupported(currentCityId);
        boolean isProfileCitySupported = TRF_IS_SUPPORTED.checkIfSupported(profileCityint);

        // Tested first, so LOCATION_VIEW wins over every city case, even though the ids above were
        // already computed from the last known position.
        if (!GarrerelLocationProvider.checkLocationEnabled(context)) {
            responseViewstate = ViewState.LOCATION_VIEW;
        }
        else {

            if (isCurrentCitySupported && isProfileCitySupported) {
                if (hasCityChanged(context)) {
                    if (profileCityint == currentCityId) {
                        responseViewstate = ViewState.NO_VIEW;
                    }
                    else {
                        responseViewstate = ViewState.CITY_CHANGE_VIEW;
                    }
                }
            }
            else if (isProfileCitySupported && !(isCurrentCitySupported)) {
                if (hasCityChanged(context))
                    responseViewstate = ViewState.UNSUPPORTED_CITY_VIEW;
            }
            else if (!isProfileCitySupported && !isCurrentCitySupported) {
                responseViewstate = ViewState.UNSUPPORTED_REGION_VIEW;
            }
            else if (!isProfileCitySupported && isCurrentCitySupported) {
                responseViewstate = ViewState.CHANGE_CITY_UNSUPPORT_VIEW;
            }
        }
        return responseViewstate;
    }

    /**
     * Returns banner text for a state from resolveCityState. UNSUPPORTED_CITY_VIEW names the
     * stored profile city; the two "you are in" states name the city resolved from the current
     * position. That name stays empty when getCityWithID returns null.
     */
    public static String getCityViewMessage(ViewState cityViewstate, Context context) {

        String cityViewmessage = "";
        String profileCity = AppPreferences.getString(context, "profileCity", "");
        String profileCityId = AppPreferences.getString(context, "profileCityId", "-1");

        int currentCityId = TRF_IS_SUPPORTED.checkIfSupported(GarrerelLocationProvider.currentLocation.latlng);
        int profileCityint = Integer.parseInt(profileCityId);

        TRF_IS_SUPPORTED currentCityinfo = TRF_IS_SUPPORTED.getCityWithID(currentCityId);
        String currentCity = "";
        if (currentCityinfo != null) {
            currentCity = currentCityinfo.getCityName();
        }

        // NO_VIEW and any other state fall to the default and yield an empty string.
        switch (cityViewstate) {
            case UNSUPPORTED_CITY_VIEW:
                cityViewmessage = "We noticed you are out of " + profileCity + ".";
                break;
            case CITY_CHANGE_VIEW:
                cityViewmessage = "We noticed you are in " + currentCity + ".";
                break;
            case CHANGE_CITY_UNSUPPORT_VIEW:
                cityViewmessage = "We noticed you are in " + currentCity + ".";
                break;
            case LOCATION_VIEW:
                cityViewmessage = "RoadWise needs your location for optimal experience.";
                break;
            case UNSUPPORTED_REGION_VIEW:
                cityViewmessage = "Unsupported Region.";
                break;

            default:
                cityViewmessage = "";
        }

        return cityViewmessage;
    }

    /**
     * True only when the profile id is neither "0" nor "-1" and differs, as a string, from the
     * previous id. Example: previous "-1" and profile "4" gives true; after two saves from the
     * same city both hold the same id and it gives false.
     */
    public static boolean hasCityChanged(Context context) {
        String prevProfileCityId = AppPreferences.getString(context, "prevprofileCityId", "-1");
        String profileCityId = AppPreferences.getString(context, "profileCityId", "-1");
        boolean hasChanged = false;
        if (!profileCityId.equals("0") && !profileCityId.equals("-1")) {
            if (!(prevProfileCityId.equals(profileCityId))) {
                hasChanged = true;
            }
        }
        else {
            hasChanged = false;
        }
        return hasChanged;
    }

    /**
     * Prompt text for the two states that offer a switch to the current city; every other state
     * yields an empty string. The FragmentActivity is used only as the Context for preference
     * reads.
     */
    public static String getCityChangeMessage(ViewState cityViewstate, FragmentActivity f) {
        String message = "";
        String profileCity = AppPreferences.getString(f, "profileCity", "");
        String profileCityId = AppPreferences.getString(f, "profileCityId", "-1");
        int currentCityId = TRF_IS_SUPPORTED.checkIfSupported(GarrerelLocationProvider.currentLocation.latlng);
        int profileCityint = Integer.parseInt(profileCityId);

        TRF_IS_SUPPORTED currentCityinfo = TRF_IS_SUPPORTED.getCityWithID(currentCityId);
        String currentCity = "";
        if (currentCityinfo != null) {
            currentCity = currentCityinfo.getCityName();
        }

        switch (cityViewstate) {
            case CITY_CHANGE_VIEW:
                message = "Change city from " + profileCity + " to " + currentCity + "?";
                break;
            case CHANGE_CITY_UNSUPPORT_VIEW:
                message = "Tap here to switch to RoadWise " + currentCity;
                break;

            default:
                message = "";
        }
        return message;
    }

    /**
     * Overwrites the profile with the city resolved from the current position. Example: profile
     * "2" and a position resolving to 5 store "5" as the id and "2" as the previous id, so
     * hasCityChanged returns true until the next save.
     */
    public static void saveCityProfile(Context context) {
        String profileCity = AppPreferences.getString(context, "profileCity", "");
        String profileCityId = AppPreferences.getString(context, "profileCityId", "-1");

        int currentCityId = TRF_IS_SUPPORTED.checkIfSupported(GarrerelLocationProvider.currentLocation.latlng);
        int profileCityint = Integer.parseInt(profileCityId);

        TRF_IS_SUPPORTED currentCityinfo = TRF_IS_SUPPORTED.getCityWithID(currentCityId);
        String currentCity = "";
        if (currentCityinfo != null) {
            currentCity = currentCityinfo.getCityName();
        }

        // saving city info
        AppPreferences.setString(context, "profileCityId", Integer.toString(currentCityId));
        AppPreferences.setString(context, "profileCity", currentCity);
        // Uses the id read before the writes above, so the previous slot receives the old profile
        // id, not the new one.
        AppPreferences.setString(context, "prevprofileCityId", profileCityId);
    }

    /**
     * Returns the map point for the current state, or null when no source is found, e.g.
     * UNSUPPORTED_CITY_VIEW with an id that getCityWithID doesn't know.
     */
    public static TRF_LATLNG getCityCenter(Context context) {
        TRF_LATLNG cityCenter = null;
        ViewState cityViewstate = resolveCityState(context);
        String profileCity = AppPreferences.getString(context, "profileCity", "");
        String profileCityId = AppPreferences.getString(context, "profileCityId", "-1");
        TRF_LATLNG currentLocation = GarrerelLocationProvider.currentLocation.latlng;
        int currentCityId = TRF_IS_SUPPORTED.checkIfSupported(currentLocation);
        int profileCityint = Integer.parseInt(profileCityId);
        TRF_IS_SUPPORTED currentCityinfo = TRF_IS_SUPPORTED.getCityWithID(currentCityId);
        TRF_IS_SUPPORTED profileCityinfo = TRF_IS_SUPPORTED.getCityWithID(profileCityint);
        String currentCity = "";
        if (currentCityinfo != null) {
            currentCity = currentCityinfo.getCityName();
        }

        switch (cityViewstate) {
            case UNSUPPORTED_CITY_VIEW:
                if (profileCityinfo != null) {
                    cityCenter = profileCityinfo.getCityCenter();
                }
                break;
            case CITY_CHANGE_VIEW:
                if (profileCityinfo != null) {
                    // Profile city already matches the position's city: center on the user rather
                    // than on the city center.
                    if (profileCityint == currentCityId) {
                        cityCenter = currentLocation;
                    }
                    else {
                        cityCenter = profileCityinfo.getCityCenter();
                    }
                }
                break;
            case CHANGE_CITY_UNSUPPORT_VIEW:
                // "profileLatLng" is read as "lat,lng" and split on the comma. The parsed point is
                // written to the static TRF_IS_SUPPORTED.unSupportedLatLng, so when the preference
                // is absent, a point stored by an earlier call is used.
                String un_supportedLatlng = AppPreferences.getString(context, "profileLatLng", null);
                if (un_supportedLatlng != null) {
                    String[] latlng = un_supportedLatlng.split(",");
                    TRF_IS_SUPPORTED.unSupportedLatLng = new TRF_LATLNG(Double.valueOf(latlng[0]), Double.valueOf(latlng[1]));
                }
                if (TRF_IS_SUPPORTED.unSupportedLatLng != null) {
                    cityCenter = TRF_IS_SUPPORTED.unSupportedLatLng;
                }
                break;
            case UNSUPPORTED_REGION_VIEW:
                un_supportedLatlng = AppPreferences.getString(context, "profileLatLng", null);
                if (un_supportedLatlng != null) {
                    String[] latlng = un_supportedLatlng.split(",");
                    TRF_IS_SUPPORTED.unSupportedLatLng = new TRF_LATLNG(Double.valueOf(latlng[0]), Double.valueOf(latlng[1]));
                }
                if (TRF_IS_SUPPORTED.unSupportedLatLng != null) {
                    cityCenter = TRF_IS_SUPPORTED.unSupportedLatLng;
                }
                break;
            // Location is off, so prefer the profile city's center and fall back to the stored
            // "profileLatLng" point.
            case LOCATION_VIEW:
                if (profileCityinfo != null) {
                    cityCenter = profileCityinfo.getCityCenter();
                }
                else {
                    un_supportedLatlng = AppPreferences.getString(context, "profileLatLng", null);
                    if (un_supportedLatlng != null) {
                        String[] latlng = un_supportedLatlng.split(",");
                        TRF_IS_SUPPORTED.unSupportedLatLng = new TRF_LATLNG(Double.valueOf(latlng[0]), Double.valueOf(latlng[1]));
                    }
                    if (TRF_IS_SUPPORTED.unSupportedLatLng != null) {
                        cityCenter = TRF_IS_SUPPORTED.unSupportedLatLng;
                    }
                }
                break;
            // No banner: center on the user's own position.
            case NO_VIEW:
                cityCenter = currentLocation;
                break;
            default:
                break;
        }

        return cityCenter;
    }

}
