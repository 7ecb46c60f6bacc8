package com.garrerel.common.nio.urlCreator;

import java.util.List;

import org.apache.http.NameValuePair;

/**
 * JSON POST route/favourite/save: the favourite route request, already in JSON form.
 */
public class SaveFavRouteUrlCreator extends TRFUrlCreatorBase {

	private String json;

	public SaveFavRouteUrlCreator(String json) {
		this.json = json;
	}

	public String getURL() {
		return serverUrl("route/favourite/save");
	}

	public List<NameValuePair> getHeader() {
		return jsonHeader();
	}

	public String getBody() {
		return json;
	}
}
