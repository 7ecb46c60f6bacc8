/*
 * Sends profile changes, including picture and passwords, as a form POST: the constructor fixes
 * the ten form pairs once, so every invokeWebService call posts those same values to the creator's
 * URL and returns the reply text.
 */
package com.garrerel.common.nio.webService;

import com.evnelia.map.ProfileEditActivity;
import com.garrerel.common.log.Logger;
import com.garrerel.common.nio.urlCreator.EditProfileUrlCreator;

import java.util.List;

import org.apache.http.NameValuePair;

public class EditProfileWS extends TRFWebServiceBase {

	EditProfileUrlCreator urlCreator = new EditProfileUrlCreator();
	private List<NameValuePair> nameValue;

	public EditProfileWS(String imgName, String base64Image, String latLng, String loginName,
			String mobile, String oldPassword, String newPassword, String picLink,
			String imageName, String payload) {
		super();
		nameValue = urlCreator.setParams(imgName, base64Image, latLng, loginName, mobile,
				oldPassword, newPassword, picLink, imageName, payload);
	}

	/**
	 * The params are sent form-encoded. A refused connection opens the error screen on this
	 * activity, and any failure returns "".
	 */
	public String invokeWebService(ProfileEditActivity activity) {
		// Only the URL is logged, so the passwords and Base64 image in the params are not written
		// here.
		Logger.error("TAG", urlCreator.getURL());
		return super.postData(activity, urlCreator.getURL(), nameValue);
	}
}
