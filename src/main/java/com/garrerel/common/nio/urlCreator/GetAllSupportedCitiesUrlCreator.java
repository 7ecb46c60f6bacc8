package com.garrerel.common.nio.urlCreator;

/**
 * GET city/supported: every city the service covers.
 */
public class GetAllSupportedCitiesUrlCreator extends TRFUrlCreatorBase {

	public String getURL() {
		return serverUrl("city/supported");
	}
}
