package com.garrerel.common.nio.urlCreator;

import com.garrerel.b.MapConfig;
import com.garrerel.core.TRF_LATLNG;
import com.garrerel.core.TRF_POI;
import com.garrerel.core.TRF_ROUTE;
import com.garrerel.util.AppUtils;

/**
 * GET Google directions (driving, with alternatives) from the route's start to its destination.
 * A point without coordinates is sent by its name.
 */
public class GoogleRouteApiUrlCreator extends TRFUrlCreatorBase {

	private TRF_ROUTE route;

	public GoogleRouteApiUrlCreator(TRF_ROUTE route) {
		this.route = route;
	}

	public String getURL() {
		return buildUrl(getGoogleApiUrl(), "maps/api/directions/json",
				"origin", point(route.starting_point),
				"destination", point(route.destination_point),
				"alternatives", "true", "mode", "driving", "key", new MapConfig().getApiKey());
	}

	private static String point(TRF_POI poi) {
		TRF_LATLNG latLng = poi.getLatLng();
		if (latLng == null) {
			return poi.getName();
		}
		return AppUtils.coordinatesToString(latLng.lat, latLng.lng);
	}
}
