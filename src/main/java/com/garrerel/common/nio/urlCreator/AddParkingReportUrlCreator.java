/*
 * Builds the parking status report. getURL and getHeader come from the base class helpers, and
 * getBody writes the user, the parking place and the optional status as JSON text.
 */
package com.garrerel.common.nio.urlCreator;

import com.garrerel.core.TRF_PARKING;

import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSON POST parking/report: the availability a user reports for a parking place (the code of
 * its status enum).
 */
public class AddParkingReportUrlCreator extends TRFUrlCreatorBase {

	private TRF_PARKING parking;
	private String userId;

	public AddParkingReportUrlCreator(TRF_PARKING parking, String userId) {
		this.parking = parking;
		this.userId = userId;
	}

	public String getURL() {
		return serverUrl("parking/report");
	}

	public List<NameValuePair> getHeader() {
		return jsonHeader();
	}

	public String getBody() {
		JSONObject body = new JSONObject();
		try {
			body.put("userId", userId);
			body.put("parkingId", parking.getParkingId());
			// With no status enum set, the body holds only userId and parkingId.
			if (parking.getStatusEnum() != null) {
				body.put("status", parking.getStatusEnum().getCode());
			}
		} catch (JSONException e) {
			// After a JSONException the keys put so far are still returned as the body.
			e.printStackTrace();
		}
		return body.toString();
	}
}
