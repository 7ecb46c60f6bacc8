package com.garrerel.common.nio.urlCreator;

/**
 * GET ugc/time: the location upload timing settings.
 */
public class GetUGCTimeUrlCreator extends TRFUrlCreatorBase {

	public String getURL() {
		return serverUrl("ugc/time");
	}
}
