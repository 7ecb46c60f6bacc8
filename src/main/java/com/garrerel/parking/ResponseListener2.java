/*
 * Callback contract for async requests: start and end notices plus the result as a ResponseHolder
 * or raw JSON, each tagged with its endpoint.
 */
package com.garrerel.parking;

import com.garrerel.a.ApiEndpoint;
import com.garrerel.core.ResponseHolder;

import org.json.JSONObject;

public interface ResponseListener2 {
    void onResponse2(ResponseHolder holder, ApiEndpoint engPoint);
    void onJsonResponse(JSONObject response, ApiEndpoint endPoint);
    void onRequestStart(ApiEndpoint endPoint);
    void onRequestEnd(ApiEndpoint endPoint);
}
