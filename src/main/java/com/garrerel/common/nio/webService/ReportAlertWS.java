/*
 * Reports an alert from a ReportAlertWSObject. The URL built from it is logged at error level and
 * requested with the caller's BaseActivity.
 */
package com.garrerel.common.nio.webService;

import com.evnelia.map.BaseActivity;
import com.garrerel.common.log.Logger;
import com.garrerel.common.nio.urlCreator.ReportAlertUrlCreator;
import com.garrerel.core.ReportAlertWSObject;

import java.io.InputStream;

public class ReportAlertWS extends TRFWebServiceBase {

	ReportAlertUrlCreator urlCreator;

	public ReportAlertWS(ReportAlertWSObject object) {
		urlCreator = new ReportAlertUrlCreator(object);
	}

	public InputStream invokeWebService(BaseActivity parent) {
		Logger.error("TAG", urlCreator.getURL());
		return invokeWebserviceCall(parent, urlCreator.getURL());
	}
}
