/*
 * Builds a JSON POST to parking/issue with no query: getBody sends the user id, the parking
 * place's id and the message, and getHeader marks the body as JSON.
 */
package com.garrerel.common.nio.urlCreator;

import com.garrerel.core.TRF_PARKING;

import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSON POST parking/issue: a user's text about something wrong with a parking place.
 */
public class ReportParkingIssueUrlCreator extends TRFUrlCreatorBase {

	private String message;
	private TRF_PARKING parking;
	private String userId;

	public ReportParkingIssueUrlCreator(String message, TRF_PARKING parking, String userId) {
		this.message = message;
		this.parking = parking;
		this.userId = userId;
	}

	public String getURL() {
		return serverUrl("parking/issue");
	}

	public List<NameValuePair> getHeader() {
		return jsonHeader();
	}

	public String getBody() {
		JSONObject body = new JSONObject();
		try {
			body.put("userId", userId);
			// A null parking throws NullPointerException here, which the JSONException catch does
			// not handle.
			body.put("parkingId", parking.getParkingId());
			body.put("message", message);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return body.toString();
	}
}
