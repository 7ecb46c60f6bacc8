package com.garrerel.common.nio.urlCreator;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Base of the URL creators. The backend and Google web API base URLs are settings, read from Java
 * system properties on every call so that a run or test can point them elsewhere (for example at
 * 127.0.0.1). Both always end with "/".
 */
public class TRFUrlCreatorBase {

	public static final String BACKEND_URL_PROPERTY = "garrerel.backend.url";
	public static final String DEFAULT_BACKEND_URL = "http://localhost:8080/";
	public static final String GOOGLE_API_URL_PROPERTY = "google.api.url";
	public static final String DEFAULT_GOOGLE_API_URL = "https://maps.googleapis.com/";

	public static String getServerUrl() {
		return withSlash(System.getProperty(BACKEND_URL_PROPERTY, DEFAULT_BACKEND_URL));
	}

	public static String getGoogleApiUrl() {
		return withSlash(System.getProperty(GOOGLE_API_URL_PROPERTY, DEFAULT_GOOGLE_API_URL));
	}

	private static String withSlash(String url) {
		return url.endsWith("/") ? url : url + "/";
	}

	/**
	 * URL-encodes a query value as UTF-8; null is sent as an empty value.
	 */
	protected static String encode(String value) {
		if (value == null) {
			return "";
		}
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return value;
		}
	}

	/**
	 * Joins a base, a path and name/value pairs, e.g. ("http://h/", "a/b", "x", "1 2") gives
	 * "http://h/a/b?x=1+2".
	 */
	protected static String buildUrl(String base, String path, String... namesAndValues) {
		StringBuilder url = new StringBuilder(base).append(path);
		for (int i = 0; i + 1 < namesAndValues.length; i += 2) {
			url.append(i == 0 ? '?' : '&').append(namesAndValues[i]).append('=')
					.append(encode(namesAndValues[i + 1]));
		}
		return url.toString();
	}

	/**
	 * A backend URL: the backend base, the path and the query.
	 */
	protected static String serverUrl(String path, String... namesAndValues) {
		return buildUrl(getServerUrl(), path, namesAndValues);
	}

	/**
	 * Form parameters from name/value pairs; null values are sent empty.
	 */
	protected static List<NameValuePair> formParams(String... namesAndValues) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		for (int i = 0; i + 1 < namesAndValues.length; i += 2) {
			params.add(new BasicNameValuePair(namesAndValues[i],
					namesAndValues[i + 1] == null ? "" : namesAndValues[i + 1]));
		}
		return params;
	}

	/**
	 * The header list of the JSON POST calls.
	 */
	protected static List<NameValuePair> jsonHeader() {
		List<NameValuePair> header = new ArrayList<NameValuePair>();
		header.add(new BasicNameValuePair("Content-Type", "application/json"));
		return header;
	}
}
