package com.garrerel.common.nio.webService;

import android.app.Activity;

import com.garrerel.common.database.AppPreferences;
import com.garrerel.common.log.Logger;
import com.garrerel.common.nio.urlCreator.DeleteReportUrlCreator;

import java.util.List;

import org.apache.http.NameValuePair;

public class DeleteReportWS extends TRFWebServiceBase {

	DeleteReportUrlCreator urlCreator = new DeleteReportUrlCreator();
	private String updateId;

	public DeleteReportWS(String updateId) {
		super();
		this.updateId = updateId;
	}

	/**
	 * The params, with the signed-in user's id, are sent form-encoded. A refused connection opens
	 * the error screen on this activity, and any failure returns "".
	 */
	public String invokeWebService(Activity activity) {
		List<NameValuePair> nameValue = urlCreator.setParams(updateId, Long.toString(AppPreferences.getLong(activity, "UserId", 0L)));
		Logger.error(urlCreator.getURL(), nameValue.toString());
		return super.postData(activity, urlCreator.getURL(), nameValue);
	}
}
