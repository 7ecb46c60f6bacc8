package com.garrerel.common.nio.urlCreator;

import com.garrerel.core.RouteWSObject;

/**
 * GET route/tte: a route with its travel time between two points.
 */
public class RouteUrlCreator extends TRFUrlCreatorBase {

	private RouteWSObject route;

	public RouteUrlCreator(RouteWSObject route) {
		this.route = route;
	}

	public String getURL() {
		return serverUrl("route/tte", "latLng", route.getLatLng(),
				"sourceAddress", route.getSourceAddress(), "sourceLatLng", route.getSourceLatLng(),
				"destAddress", route.getDestAddress(), "destLatLng", route.getDestLatLng(),
				"tte", route.getTte());
	}
}
