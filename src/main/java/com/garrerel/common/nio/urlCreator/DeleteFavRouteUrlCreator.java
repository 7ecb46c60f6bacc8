package com.garrerel.common.nio.urlCreator;

import java.util.List;

import org.apache.http.NameValuePair;

/**
 * JSON POST route/favourite/delete: the user, device and preference ids of the favourite to delete, already in JSON form.
 */
public class DeleteFavRouteUrlCreator extends TRFUrlCreatorBase {

	private String json;

	public DeleteFavRouteUrlCreator(String json) {
		this.json = json;
	}

	public String getURL() {
		return serverUrl("route/favourite/delete");
	}

	public List<NameValuePair> getHeader() {
		return jsonHeader();
	}

	public String getBody() {
		return json;
	}
}
