package com.garrerel.common.nio.urlCreator;

import java.util.List;

import org.apache.http.NameValuePair;

/**
 * Form POST user/uploadpic: a profile picture as Base64 text. The vendor and registration ids
 * are also in the URL.
 */
public class UploadPicUrlCreator extends TRFUrlCreatorBase {

	private String vendorId;
	private String regId;

	public UploadPicUrlCreator(String vendorId, String regId, String queryHash, String base64Image) {
		this.vendorId = vendorId;
		this.regId = regId;
	}

	public String getURL() {
		return serverUrl("user/uploadpic", "vendorId", vendorId, "regId", regId);
	}

	public List<NameValuePair> setParams(String vendorId, String regId, String queryHash,
			String base64Image) {
		return formParams("vendorId", vendorId, "regId", regId, "queryHash", queryHash,
				"image", base64Image);
	}
}
