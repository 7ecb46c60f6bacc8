/*
 * Posts a user's report or reply: the constructor turns the ten values into form pairs at once, so
 * invokeWebService only sends those fixed pairs to the creator's URL through postData and returns
 * the reply text.
 */
package com.garrerel.common.nio.webService;

import com.evnelia.map.BaseActivity;
import com.garrerel.common.log.Logger;
import com.garrerel.common.nio.urlCreator.ComposeReportUrlCreator;

import java.util.List;

import org.apache.http.NameValuePair;

public class ComposeReportWS extends TRFWebServiceBase {

	ComposeReportUrlCreator urlCreator = new ComposeReportUrlCreator();
	private List<NameValuePair> nameValue;

	public ComposeReportWS(String userId, String userName, String textUpdate, String latLng,
			String areaName, String emoticon, String mediaBase64, String mediaName,
			String updateType, String replyToId) {
		super();
		nameValue = urlCreator.setParams(userId, userName, textUpdate, latLng, areaName,
				emoticon, mediaBase64, mediaName, updateType, replyToId);
	}

	/**
	 * The params are sent form-encoded. A refused connection opens the error screen on this
	 * activity, and any failure returns "".
	 */
	public String invokeWebService(BaseActivity baseActivity) {
		// Only the URL is logged; the params, which can hold Base64 media, are not.
		Logger.error("TAG", urlCreator.getURL());
		return super.postData(baseActivity, urlCreator.getURL(), nameValue);
	}
}
