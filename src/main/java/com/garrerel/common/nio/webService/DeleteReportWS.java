package com.garrerel.common.nio.webService;

import android.app.Activity;

import com.garrerel.common.log.Logger;
import com.garrerel.common.nio.urlCreator.DeleteReportUrlCreator;

import java.util.List;

import org.apache.http.NameValuePair;

public class DeleteReportWS extends TRFWebServiceBase {

	DeleteReportUrlCreator urlCreator = new DeleteReportUrlCreator();
	private List<NameValuePair> nameValue;

	public DeleteReportWS(String updateId) {
		super();
		nameValue = urlCreator.setParams(updateId);
	}

	/**
	 * The params are sent form-encoded. A refused connection opens the error screen on this
	 * activity, and any failure returns "".
	 */
	public String invokeWebService(Activity activity) {
		Logger.error(urlCreator.getURL(), nameValue.toString());
		return super.postData(activity, urlCreator.getURL(), nameValue);
	}
}
