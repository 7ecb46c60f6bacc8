package com.garrerel.common.nio.webService;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.toolbox.JsonObjectRequest;
import com.garrerel.app.GarrerelApplication;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * A Volley JSON request that adds fixed identification headers and uses a priority set by the
 * caller.
 */
public class RidlrPlannerWebRequest  extends JsonObjectRequest {

	public RidlrPlannerWebRequest(int method, String url, JSONObject jsonRequest,
			Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
		super(method, url, jsonRequest, listener, errorListener);
	}

	/* Defining request retry policy */
	@Override
	public RetryPolicy getRetryPolicy() {
		return super.getRetryPolicy();
	}

	/* Define request priority */
	private Request.Priority priority;

	/**
	 * Returns null until setPriority is called, so set the priority before adding the request to a
	 * queue.
	 */
	@Override
	public Request.Priority getPriority() {
		return priority;
	}

	public void setPriority(Request.Priority priority) {
		this.priority = priority;
	}

	//We are overriding the getHeaders method to pass the customer unique key and passKey for the request.
	//This key should be passed with each request.
	@Override
	public Map<String, String> getHeaders() throws AuthFailureError {
		// The passkey header is the encoded device id taken from the application instance. The
		// other three header values are constant.
		GarrerelApplication garrerelApplication = new GarrerelApplication().getInstance();
		HashMap<String, String> headers = new HashMap<String, String>();
		headers.put("passkey", garrerelApplication.getEncodedDeviceId());
		headers.put("groupId", "YOUR_GROUP_ID");
		headers.put("custKey", "YOUR_CUST_KEY");
		headers.put("accessType", "device");
		return headers;
	}

	@Override
	public String getBodyContentType()
	{
		return "application/json charset=utf-8";
	}
}
