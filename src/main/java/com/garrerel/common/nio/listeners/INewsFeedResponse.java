/*
 * Callbacks for a JSON response or a general or server failure.
 */
package com.garrerel.common.nio.listeners;

import org.json.JSONObject;

public interface INewsFeedResponse 
{
	void onResponse(JSONObject response);
	public void onError();
	public void onServerError();
}
