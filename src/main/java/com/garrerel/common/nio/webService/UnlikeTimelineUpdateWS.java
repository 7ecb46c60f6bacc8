package com.garrerel.common.nio.webService;

import android.content.Context;

import com.garrerel.common.log.Logger;
import com.garrerel.common.nio.urlCreator.UnlikeTimelineUpdateUrlCreator;

import java.io.InputStream;

/**
 * Builds an unlike request URL from an id, an access key and a lat/long string. The URL is logged
 * at error level, then fetched with the caller's context so failures can show the error screen.
 */
public class UnlikeTimelineUpdateWS extends TRFWebServiceBase {

	UnlikeTimelineUpdateUrlCreator getActivityDataUrl;

	public UnlikeTimelineUpdateWS(String id, String trfaccesskey,
			String latlong) {
		super();
		getActivityDataUrl = new UnlikeTimelineUpdateUrlCreator(id,
				trfaccesskey, latlong);
	}

	public InputStream invokeWebService(Context context) {
		Logger.error("url", getActivityDataUrl.getURL());
		return super.invokeWebserviceCall(context, getActivityDataUrl.getURL());
	}
}
