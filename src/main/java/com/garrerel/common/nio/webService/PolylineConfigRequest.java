/*
 * A Volley JSON request that keeps the parent's retry policy and lets the caller choose its
 * priority. All other behaviour comes from JsonObjectRequest.
 */
package com.garrerel.common.nio.webService;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.toolbox.JsonObjectRequest;

import org.json.JSONObject;

public class PolylineConfigRequest extends JsonObjectRequest {

	public PolylineConfigRequest(
			int jsonPutRequest,
			String url,
			JSONObject jsonRequest,
			Response.Listener<JSONObject> listener,
			Response.ErrorListener errorListener) {

		super(jsonPutRequest, url, jsonRequest,	listener, errorListener);

	}

	@Override
	public RetryPolicy getRetryPolicy() {
		return super.getRetryPolicy();
	}


	/* Define request priority */
	private Request.Priority priority;

	@Override
	public Request.Priority getPriority() {
		// This is null until setPriority is called, as the field has no initial value.
		return priority;
	}

	public void setPriority(Request.Priority priority) {
		this.priority = priority;
	}


}
