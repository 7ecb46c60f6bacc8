package com.garrerel.common.nio.urlCreator;

import com.google.gson.Gson;
import com.garrerel.core.SetTagWSInvokerObj;

/**
 * GET tags/set: saves a user's tag. The object goes as its JSON form (Gson) in the "data" parameter.
 */
public class SetTagUrlCreator extends TRFUrlCreatorBase {

	private SetTagWSInvokerObj data;

	public SetTagUrlCreator(SetTagWSInvokerObj data) {
		this.data = data;
	}

	public String getURL() {
		return serverUrl("tags/set", "data", new Gson().toJson(data));
	}
}
