/*
 * Adds nothing beyond passing the JSON entry to the parent constructor.
 */
package com.garrerel.core;

import org.json.JSONObject;

public class TRFRouteTimeLineUpdate extends TRFTimeLineUpdate {

	/**
	 * @see TRFTimeLineUpdate#TRFTimeLineUpdate(JSONObject)
	 * 
	 * */
	public TRFRouteTimeLineUpdate(JSONObject entry) {
		super(entry);
	}
}
