/*
 * Turns a parking request object into the JSON body of the nearby search. The URL and JSON header
 * come from the base class helpers, while getBody reads each part of the request. Optional parts
 * are checked for null one by one.
 */
package com.garrerel.common.nio.urlCreator;

import com.garrerel.a.ParkingAvailability;
import com.garrerel.a.ParkingType;
import com.garrerel.a.PriceType;
import com.garrerel.core.TRF_LATLNG;
import com.garrerel.core.TRF_PARKING_REQUEST;

import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSON POST parking/nearby: the parking places around a location, filtered and sorted as the
 * request says. Filter values go as the enums' codes; unset parts are left out.
 */
public class GetNearbyParkingUrlCreator extends TRFUrlCreatorBase {

	private TRF_PARKING_REQUEST request;

	public GetNearbyParkingUrlCreator(TRF_PARKING_REQUEST request) {
		this.request = request;
	}

	public String getURL() {
		return serverUrl("parking/nearby");
	}

	public List<NameValuePair> getHeader() {
		return jsonHeader();
	}

	public String getBody() {
		JSONObject body = new JSONObject();
		try {
			TRF_LATLNG location = request.getLocation();
			// Without a location the body has no "location" key at all.
			if (location != null) {
				JSONObject point = new JSONObject();
				point.put("lat", location.lat);
				point.put("lng", location.lng);
				body.put("location", point);
			}
			// sinceId, bound, numberOfRecords, zoomLevel and noParking are always written.
			body.put("sinceId", request.getSinceId());
			// Through the float's text, so 2.5f is sent as 2.5 and 0.1f as 0.1.
			body.put("bound", Double.parseDouble(Float.toString(request.getBound())));
			body.put("numberOfRecords", request.getNumberOfRecords());
			body.put("zoomLevel", request.getZoomLevel());
			// A null filter list leaves its key out, while an empty list is sent as []. Every
			// element becomes its code.
			if (request.getParkingType() != null) {
				JSONArray types = new JSONArray();
				for (ParkingType type : request.getParkingType()) {
					types.put(type.getCode());
				}
				body.put("parkingType", types);
			}
			if (request.getCategory() != null) {
				JSONArray categories = new JSONArray();
				for (PriceType category : request.getCategory()) {
					categories.put(category.getCode());
				}
				body.put("category", categories);
			}
			if (request.getStatus() != null) {
				JSONArray statuses = new JSONArray();
				for (ParkingAvailability status : request.getStatus()) {
					statuses.put(status.getCode());
				}
				body.put("status", statuses);
			}
			body.put("noParking", request.isNoParking());
			// sortBy is a single code, not an array.
			if (request.getSortBy() != null) {
				body.put("sortBy", request.getSortBy().getCode());
			}
		} catch (JSONException e) {
			// After a JSONException the keys put so far are still returned as the body.
			e.printStackTrace();
		}
		return body.toString();
	}
}
