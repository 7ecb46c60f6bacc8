/*
 * Wraps a Volley JSON request so that each route search carries a fixed set of identifying
 * headers, including an encoded device id, and lets the caller set its queue priority before the
 * request is added to a request queue.
 */
package com.garrerel.common.nio.webService;

import com.android.volley.AuthFailureError;
import com.android.volley.Request.Priority;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.toolbox.JsonObjectRequest;
import com.garrerel.app.GarrerelApplication;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class RouteSearchWebRequest extends JsonObjectRequest {

	  /**
	   * Stays null until setPriority is called, and getPriority returns it unchanged, so set it
	   * before the request is queued.
	   */
	  private Priority priority;

	public RouteSearchWebRequest(int method, String url, JSONObject jsonRequest, Response.Listener<JSONObject> listener,
			Response.ErrorListener errorListener) {
		super(method, url, jsonRequest, listener, errorListener);
	}

	 @Override
	public RetryPolicy getRetryPolicy() {
		 return super.getRetryPolicy();
	}

	 @Override
	 public Priority getPriority() {
	  return priority;
	 }

	 public void setPriority(Priority priority) {
	  this.priority = priority;
	 }

	 @Override
	public Map<String, String> getHeaders() throws AuthFailureError {
		// The header map is rebuilt each time this method runs, so the encoded device id is read
		// from the application instance on every call.
		GarrerelApplication application = new GarrerelApplication().getInstance();
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("passkey", application.getEncodedDeviceId());
		params.put("groupId", "g2apps");
		params.put("custKey", "YOUR_CUST_KEY");
		params.put("accessType", "device");
		return params;
	}

	@Override
	public String getBodyContentType() {
		    return "application/json charset=utf-8";
	}
}
