package com.garrerel.common.nio.parser;

import com.evnelia.map.TRFDrawerMainActivity;
import com.google.gson.Gson;
import com.garrerel.core.InAppNotifActivities;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Parses in-app notifications: value is an array of notification objects (or its JSON text),
 * each mapped onto InAppNotifActivities by Gson, key = field name.
 */
public class InAppNotifParser extends ParserConstants {

	/**
	 * Returns null for a failure code or unreadable data; entries that are not objects are
	 * skipped.
	 */
	public ArrayList<InAppNotifActivities> parseData(String response, TRFDrawerMainActivity mContext) {
		ArrayList<InAppNotifActivities> notifications = null;
		try {
			if (parseForValidData(response) != null) {
				JSONObject jObj = new JSONObject(response);
				JSONArray jArray = new JSONArray(jObj.getString(VALUE_TAG));
				Gson gson = new Gson();
				ArrayList<InAppNotifActivities> result = new ArrayList<InAppNotifActivities>();
				for (int i = 0; i < jArray.length(); i++) {
					if (jArray.get(i).getClass() == JSONObject.class) {
						result.add(gson.fromJson(jArray.getJSONObject(i).toString(),
								InAppNotifActivities.class));
					}
				}
				notifications = result;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return notifications;
	}
}
