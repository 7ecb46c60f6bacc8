package com.garrerel.common.nio.webService;

import android.app.Activity;

import com.garrerel.common.log.Logger;
import com.garrerel.common.nio.urlCreator.UpdateTimelineActivitiesUrlCreator;

import java.util.List;

import org.apache.http.NameValuePair;

/**
 * Posts a timeline activity update as URL-encoded form fields. The field initializer creates the
 * creator before the constructor body runs, so setParams can build the parameter list once there.
 * The call returns the server's text or an empty string on failure.
 */
public class UpdateTimelineActivitiesWS extends TRFWebServiceBase {

	UpdateTimelineActivitiesUrlCreator urlCreator = new UpdateTimelineActivitiesUrlCreator();
	private List<NameValuePair> nameValue;

	public UpdateTimelineActivitiesWS(String agencyid, String mobileNo, String version,
			String deviceType, String trfID, String urlPath, String postid,
			String postType, String userStatus, String data,
			String groupId, String fromDashboard) {
		super();
		nameValue = urlCreator.setParams(agencyid, mobileNo, version, deviceType, trfID, urlPath, postid, postType, userStatus, data, groupId, fromDashboard);
	}

	public String invokeWebService(Activity activity) {
		Logger.error(urlCreator.getURL(), nameValue.toString());
		// The activity enables the error screen on ConnectException. No Accept or gzip headers are
		// sent on this form-only path.
		return super.postData(activity, urlCreator.getURL(),nameValue);
	}
}
