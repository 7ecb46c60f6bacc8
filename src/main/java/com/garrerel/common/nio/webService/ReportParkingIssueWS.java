/*
 * Reports an issue with a parking spot. The user id, parking and message feed a URL creator whose
 * URL, header and body are posted, returning the reply string.
 */
package com.garrerel.common.nio.webService;

import com.garrerel.common.nio.urlCreator.ReportParkingIssueUrlCreator;
import com.garrerel.core.ResponseHolder;
import com.garrerel.core.TRF_PARKING;

public class ReportParkingIssueWS extends TRFWebServiceBase 
{

	
	ReportParkingIssueUrlCreator  urlCreator;
	
	public ReportParkingIssueWS(String userId, TRF_PARKING parking,	String message) 
	{		
		urlCreator = new ReportParkingIssueUrlCreator( userId, parking, message );
	}
	
	public String invokeWebService( ResponseHolder response)
	{
		return postDataWithHeader(urlCreator.getURL(), urlCreator.getHeader(), urlCreator.getBody(), response);
	}
	

	
}
