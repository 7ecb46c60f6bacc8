package com.garrerel.common.nio.parser;

import com.google.gson.Gson;

/**
 * Turns request objects into JSON text and response text into objects with Gson. Field names are
 * the JSON keys; static fields and null values are left out of the JSON.
 */
public class JsonUtils {

	public static String toJsonObj(Object object) {
		return new Gson().toJson(object);
	}

	/**
	 * Throws Gson's JsonSyntaxException when the text is not JSON of that shape.
	 */
	public static <T> T fromJsonToObj(String json, Class<T> type) {
		return new Gson().fromJson(json, type);
	}
}
