/*
 * Turns a directions JSON object into route models. parse walks the routes and the first leg of
 * each. parseStep reads each step, using toLatLng for its start and end points and decodePolyline
 * for its line. Any exception in these helpers, including one from the decoder, reaches parse's
 * catch and makes the whole result null.
 */
package com.garrerel.common.nio.parser;

import com.garrerel.core.TRF_GOOGLE_LEGS;
import com.garrerel.core.TRF_GOOGLE_ROUTE;
import com.garrerel.core.TRF_GOOGLE_STEPS;
import com.garrerel.core.TRF_LATLNG;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parses a Google directions response: one TRF_GOOGLE_ROUTE per route, holding its first leg
 * with distance and duration texts and its steps, each step's polyline decoded into points.
 */
public class GoogleRouteApiParser {

	/**
	 * Returns null when the response has no routes array, a route lacks a required key or a
	 * polyline is malformed.
	 */
	public List<TRF_GOOGLE_ROUTE> parse(JSONObject jObject) {
		List<TRF_GOOGLE_ROUTE> routes = null;
		try {
			JSONArray jRoutes = jObject.getJSONArray("routes");
			List<TRF_GOOGLE_ROUTE> result = new ArrayList<TRF_GOOGLE_ROUTE>();
			for (int i = 0; i < jRoutes.length(); i++) {
				JSONObject jRoute = jRoutes.getJSONObject(i);
				TRF_GOOGLE_ROUTE route = new TRF_GOOGLE_ROUTE();
				route.summary = jRoute.optString("summary", "");
				// Only leg 0 is read, so any later legs of a route are dropped.
				JSONObject jLeg = jRoute.getJSONArray("legs").getJSONObject(0);
				TRF_GOOGLE_LEGS leg = new TRF_GOOGLE_LEGS();
				leg.distance = jLeg.getJSONObject("distance").getString("text");
				leg.duration = jLeg.getJSONObject("duration").getString("text");
				leg.steps = new ArrayList<TRF_GOOGLE_STEPS>();
				JSONArray jSteps = jLeg.getJSONArray("steps");
				for (int j = 0; j < jSteps.length(); j++) {
					leg.steps.add(parseStep(jSteps.getJSONObject(j)));
				}
				route.legs = leg;
				result.add(route);
			}
			// The list is published only after every route parsed, so a partly filled list is
			// never returned.
			routes = result;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return routes;
	}

	private TRF_GOOGLE_STEPS parseStep(JSONObject jStep) throws JSONException {
		TRF_GOOGLE_STEPS step = new TRF_GOOGLE_STEPS();
		step.htmlInstruction = jStep.optString("html_instructions", "");
		step.polyline = jStep.getJSONObject("polyline").getString("points");
		step.polylinePoints = decodePolyline(step.polyline);
		step.stepsStartLocation = toLatLng(jStep.getJSONObject("start_location"));
		step.stepsEndLocation = toLatLng(jStep.getJSONObject("end_location"));
		step.stepsDistance = jStep.getJSONObject("distance").getString("text");
		step.stepsDuration = jStep.getJSONObject("duration").getString("text");
		step.TravelMode = jStep.optString("travel_mode", "");
		return step;
	}

	private TRF_LATLNG toLatLng(JSONObject location) throws JSONException {
		return new TRF_LATLNG(location.getDouble("lat"), location.getDouble("lng"));
	}

	/**
	 * Decodes Google's encoded polyline format (5 decimal places per coordinate).
	 */
	private List<TRF_LATLNG> decodePolyline(String encoded) {
		List<TRF_LATLNG> points = new ArrayList<TRF_LATLNG>();
		int index = 0;
		int lat = 0;
		int lng = 0;
		// A string cut off mid-value makes charAt throw, and parse then returns null.
		while (index < encoded.length()) {
			int[] delta = new int[2];
			for (int k = 0; k < 2; k++) {
				int shift = 0;
				int result = 0;
				int b;
				do {
					// Each character, minus 63, carries 5 value bits plus the 0x20 flag, which
					// says that another character follows.
					b = encoded.charAt(index++) - 63;
					result |= (b & 0x1f) << shift;
					shift += 5;
				} while (b >= 0x20);
				// The low bit marks a negative value. For example, 2 gives 1, and 1 gives ~0,
				// which is -1.
				delta[k] = (result & 1) != 0 ? ~(result >> 1) : (result >> 1);
			}
			// The values are deltas from the previous point. For example, "A@" yields deltas 1 and
			// -1, giving the point (0.00001, -0.00001).
			lat += delta[0];
			lng += delta[1];
			points.add(new TRF_LATLNG(lat / 1E5, lng / 1E5));
		}
		return points;
	}
}
