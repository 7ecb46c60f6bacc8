package com.garrerel.common.nio.urlCreator;

import com.google.gson.Gson;
import com.garrerel.core.ReportAlertWSObject;

/**
 * GET alert/report: a traffic incident reported by the user. The object goes as its JSON form (Gson) in the "data" parameter.
 */
public class ReportAlertUrlCreator extends TRFUrlCreatorBase {

	private ReportAlertWSObject data;

	public ReportAlertUrlCreator(ReportAlertWSObject data) {
		this.data = data;
	}

	public String getURL() {
		return serverUrl("alert/report", "data", new Gson().toJson(data));
	}
}
