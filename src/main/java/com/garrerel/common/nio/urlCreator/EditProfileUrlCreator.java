package com.garrerel.common.nio.urlCreator;

import java.util.List;

import org.apache.http.NameValuePair;

/**
 * Form POST user/editprofile: the edited profile, with an optional new picture (Base64) and
 * password change. payload holds further fields as "key|value;key|value" (e.g. "Email|a@b.c").
 */
public class EditProfileUrlCreator extends TRFUrlCreatorBase {

	public String getURL() {
		return serverUrl("user/editprofile");
	}

	public List<NameValuePair> setParams(String imgName, String base64Image, String latLng,
			String loginName, String mobile, String oldPassword, String newPassword,
			String picLink, String imageName, String payload) {
		return formParams("imgName", imgName, "base64Image", base64Image, "latLng", latLng,
				"loginName", loginName, "mobile", mobile, "oldPassword", oldPassword,
				"newPassword", newPassword, "picLink", picLink, "imageName", imageName,
				"payload", payload);
	}
}
