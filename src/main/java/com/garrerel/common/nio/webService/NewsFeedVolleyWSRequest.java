/*
 * A Volley JSON request whose priority is set by the caller. Construction passes everything
 * straight to JsonObjectRequest, and the retry policy is the inherited one.
 */
package com.garrerel.common.nio.webService;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.toolbox.JsonObjectRequest;
import com.garrerel.common.nio.listeners.ErrorListener;

import org.json.JSONObject;

public class NewsFeedVolleyWSRequest extends JsonObjectRequest {


	public NewsFeedVolleyWSRequest(
			int jsonPutRequest,
			String url,
			JSONObject jsonRequest,
			Response.Listener<JSONObject> listener,
			ErrorListener errorListener) {

		// The first argument is passed to Volley as the request method.
		super(jsonPutRequest, url, jsonRequest,	listener, errorListener);

	}


	/* Defining request retry policy */
	@Override
	public RetryPolicy getRetryPolicy() {
		return super.getRetryPolicy();
	}


	/* Define request priority */
	private Request.Priority priority;

	@Override
	public Request.Priority getPriority() {
		// Returns the value last given to setPriority; a new request holds null until then.
		return priority;
	}

	public void setPriority(Request.Priority priority) {
		this.priority = priority;
	}


}
