package com.garrerel.common.nio.urlCreator;

import com.google.gson.Gson;
import com.garrerel.core.RidlrPlannerRequest;

import java.util.List;

import org.apache.http.NameValuePair;

/**
 * JSON POST planner/summary: public transport plans between the request's places. The body is
 * the request's JSON form (Gson); device and user ids are also in the URL.
 */
public class RidlrPlannerSummaryUrlCreator extends TRFUrlCreatorBase {

	private RidlrPlannerRequest request;
	private String deviceId;
	private String userId;

	public RidlrPlannerSummaryUrlCreator(RidlrPlannerRequest request, String deviceId,
			String userId) {
		this.request = request;
		this.deviceId = deviceId;
		this.userId = userId;
	}

	public String getURL() {
		return serverUrl("planner/summary", "deviceId", deviceId, "userId", userId);
	}

	public List<NameValuePair> getHeader() {
		return jsonHeader();
	}

	public String getBody() {
		return new Gson().toJson(request);
	}
}
