/*
 * Posts referrer details. The constructor turns the referrer object into form parameters once, and
 * each invokeWebService posts those same pairs without a context.
 */
package com.garrerel.common.nio.webService;

import com.garrerel.common.nio.urlCreator.GetReferrerDetailsUrlCreator;
import com.garrerel.core.ResponseHolder;
import com.garrerel.core.TRF_REFERRER;

import java.util.List;

import org.apache.http.NameValuePair;

public class GetReferrerDetailsWS extends TRFWebServiceBase {

	GetReferrerDetailsUrlCreator urlCreator;
	private List<NameValuePair> nameValue;

	public GetReferrerDetailsWS(TRF_REFERRER referrerObject) {
		urlCreator = new GetReferrerDetailsUrlCreator();
		// The list is built once here and posted as is by each call.
		nameValue = urlCreator.setParams(referrerObject);
	}

	public String invokeWebService(ResponseHolder holder) {
		return postData(null, urlCreator.getURL(), nameValue, holder);
	}
}
