/*
 * Posts a planner summary built from a request, a status and a planner id. The URL creator
 * supplies the URL, header and body, and the reply returns as a string.
 */
package com.garrerel.common.nio.webService;

import com.garrerel.common.nio.urlCreator.RidlrPlannerSummaryUrlCreator;
import com.garrerel.core.ResponseHolder;
import com.garrerel.core.RidlrPlannerRequest;

public class RidlrPlannerSummaryWS  extends TRFWebServiceBase {

	RidlrPlannerSummaryUrlCreator ridlrPlannerSummaryURL;
	
	public RidlrPlannerSummaryWS(RidlrPlannerRequest request,
			String status, String planner_id) {  
		
		ridlrPlannerSummaryURL  = new RidlrPlannerSummaryUrlCreator(request,status,planner_id);
	}  
   
	public String invokeWebService(ResponseHolder response)
	{
		return postDataWithHeader(ridlrPlannerSummaryURL.getURL(), ridlrPlannerSummaryURL.getHeader(), ridlrPlannerSummaryURL.getBody(), response);
	}
	
	 
	
}
