/*
 * Builds a RouteObjectHolder from a route reply. On success, each object in the value array
 * becomes a TRF_ROUTE that takes the start and destination points and tags of the route passed in,
 * and the list becomes the holder's data. Otherwise the holder carries the value tag error text as
 * its info message. A JSONException returns null.
 */
package com.garrerel.common.nio.parser;

import com.garrerel.core.RouteObjectHolder;
import com.garrerel.core.TRF_ROUTE;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AlternateRouteParser extends ParserConstants {

	/**
	 * A fresh list is created on every call, so routes from one call never mix into another.
	 */
	ArrayList<TRF_ROUTE> alternateRouteList;

	public RouteObjectHolder parseData(String routeResponse,
			TRF_ROUTE routeObjectReceived) {

		alternateRouteList = new ArrayList<TRF_ROUTE>();
		RouteObjectHolder routeObjectHolder = null;

		try {
			JSONObject jobj = new JSONObject(routeResponse);

			jobj.getString("code");
			jobj.getString("codedesc");
			

			routeObjectHolder = new RouteObjectHolder();
			if (isSuccess(routeResponse)) {
				JSONArray routeJSONArray = jobj.getJSONArray("value");
				

				for (int i = 0; i < routeJSONArray.length(); i++) {
					JSONObject routeJsonObj = routeJSONArray.getJSONObject(i);
					TRF_ROUTE route = new TRF_ROUTE(routeJsonObj);
					
					// routeObjectReceived must be non-null; a NullPointerException here is not
					// caught by the JSONException handler.
					route.starting_point = routeObjectReceived.starting_point;
					route.destination_point = routeObjectReceived.destination_point;
					route.startTag = routeObjectReceived.startTag;
					route.destinationTag = routeObjectReceived.destinationTag;
					
											
					alternateRouteList.add(route);
				}
					
				routeObjectHolder.setData(alternateRouteList);

			} else {
				routeObjectHolder.setInfoMsg(getValueTagErrorMsge(routeResponse));

			}
		} catch (JSONException e) {
			
			e.printStackTrace();
			routeObjectHolder = null;
		}
		return routeObjectHolder;
		
	}

}
