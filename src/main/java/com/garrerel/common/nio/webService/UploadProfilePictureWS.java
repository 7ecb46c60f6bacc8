package com.garrerel.common.nio.webService;

import com.evnelia.map.BaseActivity;
import com.garrerel.common.nio.urlCreator.UploadPicUrlCreator;

import java.util.List;

import org.apache.http.NameValuePair;

/**
 * Uploads a base64-encoded picture as a URL-encoded form field. The same four values both
 * construct the creator and produce the parameter list.
 */
public class UploadProfilePictureWS extends TRFWebServiceBase {

	UploadPicUrlCreator urlCreator;
	private List<NameValuePair> nameValue;

	public UploadProfilePictureWS(String vendorID, String regID, String qryHash,
			String base64Image) {
		super();
		urlCreator = new UploadPicUrlCreator(vendorID, regID, qryHash,
				base64Image);
		nameValue = urlCreator.setParams(vendorID, regID, qryHash, base64Image);
	}

	public String invokeWebService(BaseActivity activity) {
		// The whole base64 string travels in the form body, which is URL-encoded as UTF-8. The
		// result is the response text, or an empty string on failure.
		return super.postData(activity, urlCreator.getURL(), nameValue);
	}

}
