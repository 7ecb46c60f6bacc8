package com.garrerel.common.nio.parser;

import com.garrerel.core.Polyline;
import com.garrerel.core.TRF_POLYLINE;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Parses map traffic data: value {expiry, lines [{color, line, class}]}, each line an encoded
 * polyline of class "A" or "B".
 */
public class MapAsDataJSONParser extends ParserConstants {

	private final String LINES_TAG = "lines";

	/**
	 * Returns null for a failure code or unreadable data. Value may be an object or its JSON
	 * text; an entry without all three keys ends the parse.
	 */
	public ArrayList<TRF_POLYLINE> parseData(String response) {
		ArrayList<TRF_POLYLINE> polylines = null;
		try {
			if (parseForValidData(response) != null) {
				JSONObject jObj = new JSONObject(response);
				Object value = jObj.get(VALUE_TAG);
				JSONObject valueObj = value instanceof JSONObject ? (JSONObject) value
						: new JSONObject(value.toString());
				JSONArray lines = valueObj.getJSONArray(LINES_TAG);
				ArrayList<TRF_POLYLINE> result = new ArrayList<TRF_POLYLINE>();
				for (int i = 0; i < lines.length(); i++) {
					JSONObject lineObj = lines.getJSONObject(i);
					Polyline polyline = new Polyline();
					polyline.setColor(lineObj.getString("color"));
					polyline.setLine(lineObj.getString("line"));
					polyline.setClass(lineObj.getString("class"));
					result.add(polyline.createModelFromData());
				}
				polylines = result;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return polylines;
	}
}
