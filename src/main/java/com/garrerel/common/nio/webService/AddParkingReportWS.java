package com.garrerel.common.nio.webService;

import com.garrerel.common.nio.urlCreator.AddParkingReportUrlCreator;
import com.garrerel.core.ResponseHolder;
import com.garrerel.core.TRF_PARKING;

public class AddParkingReportWS extends TRFWebServiceBase {

	AddParkingReportUrlCreator urlCreator;

	public AddParkingReportWS(TRF_PARKING parking, String userId) {
		urlCreator = new AddParkingReportUrlCreator(parking, userId);
	}

	/**
	 * Posts the creator's header and body; the reply comes back as a String, "" on failure.
	 */
	public String invokeWebService(ResponseHolder response) {
		return postDataWithHeader(urlCreator.getURL(), urlCreator.getHeader(),
				urlCreator.getBody(), response);
	}
}
