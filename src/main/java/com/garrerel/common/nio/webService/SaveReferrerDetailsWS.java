package com.garrerel.common.nio.webService;

import com.garrerel.common.nio.urlCreator.SaveReferrerDetailsUrlCreator;
import com.garrerel.core.ResponseHolder;
import com.garrerel.core.TRF_REFERRER;

import java.util.List;

import org.apache.http.NameValuePair;

/**
 * Converts a TRF_REFERRER into form parameters once, at construction. It posts them later as a
 * URL-encoded body, returning the server's text or an empty string on failure.
 */
public class SaveReferrerDetailsWS extends TRFWebServiceBase { 
	SaveReferrerDetailsUrlCreator urlCreator;
	private List<NameValuePair> nameValue ;
	
	public SaveReferrerDetailsWS(TRF_REFERRER trf_REFERRER){
		super();
		urlCreator = new SaveReferrerDetailsUrlCreator();
		nameValue = urlCreator.setParams(trf_REFERRER);
	}
	
	
	public String invokeWebService(ResponseHolder responseHolder){
		// This overload places the list in the form-entity slot, so it is sent as a UTF-8 form
		// body, not as headers. The Accept and gzip headers are also left off.
		return super.postData(null,urlCreator.getURL(),nameValue, responseHolder);
	}
}
