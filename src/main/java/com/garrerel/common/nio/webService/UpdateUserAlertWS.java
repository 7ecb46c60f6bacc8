package com.garrerel.common.nio.webService;

import com.evnelia.map.BaseActivity;
import com.garrerel.common.log.Logger;
import com.garrerel.common.nio.urlCreator.UpdateUserAlertUrlCreator;

import java.util.List;

import org.apache.http.NameValuePair;

/**
 * Builds the user-alert form parameters once from the constructor arguments, using a creator
 * created by the field initializer. On invocation it logs them and posts them as a form body,
 * returning the response text or an empty string on failure.
 */
public class UpdateUserAlertWS extends TRFWebServiceBase {

	UpdateUserAlertUrlCreator urlCreator = new UpdateUserAlertUrlCreator();
	private List<NameValuePair> nameValue;

	public UpdateUserAlertWS(String userID, String trfID, String searchcriteria,
			String version, String deviceType, String deviceSubType,
			String inputLatLong) {
		super();
		nameValue = urlCreator.setParams(userID, trfID, searchcriteria, version,
				deviceType, deviceSubType, inputLatLong);
	}

	public String invokeWebService(BaseActivity baseActivity) {
		Logger.error(urlCreator.getURL(), nameValue.toString());
		return super.postData(baseActivity, urlCreator.getURL(), nameValue);
	}
}
