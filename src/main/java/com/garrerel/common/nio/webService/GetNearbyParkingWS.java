/*
 * Posts a parking request. The URL creator built from the request object supplies the URL, header
 * and body, and the reply comes back as a string.
 */
package com.garrerel.common.nio.webService;

import com.garrerel.common.nio.urlCreator.GetNearbyParkingUrlCreator;
import com.garrerel.core.ResponseHolder;
import com.garrerel.core.TRF_PARKING_REQUEST;

public class GetNearbyParkingWS extends TRFWebServiceBase {

	GetNearbyParkingUrlCreator urlCreator;

	public GetNearbyParkingWS(TRF_PARKING_REQUEST request) {
		urlCreator = new GetNearbyParkingUrlCreator(request);
	}

	public String invokeWebService(ResponseHolder response) {
		return postDataWithHeader(urlCreator.getURL(), urlCreator.getHeader(),
				urlCreator.getBody(), response);
	}
}
