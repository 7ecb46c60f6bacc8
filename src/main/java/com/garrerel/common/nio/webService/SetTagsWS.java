package com.garrerel.common.nio.webService;

import com.garrerel.common.nio.urlCreator.SetTagUrlCreator;
import com.garrerel.core.SetTagWSInvokerObj;

import java.io.InputStream;

/**
 * Builds a tag-setting URL from the invoker object and fetches it with a GET that has no context
 * or holder. A failure therefore returns null and is otherwise silent.
 */
public class SetTagsWS extends TRFWebServiceBase{
	SetTagUrlCreator urlCreator;
	
	public SetTagsWS(SetTagWSInvokerObj setTagWSInvokerObj){
		super();
		urlCreator = new SetTagUrlCreator(setTagWSInvokerObj);
	}
	
	public InputStream invokeWebService(){
		return super.invokeWebserviceCall(urlCreator.getURL());
	}
	
}
