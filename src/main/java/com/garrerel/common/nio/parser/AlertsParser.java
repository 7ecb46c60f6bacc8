/*
 * Parses an alerts reply into a list of TRF_ALERT records, one for each JSON object in the value
 * array. Error text and the message object go into the obj field, which is created once per parser
 * instance and reused by every call.
 */
package com.garrerel.common.nio.parser;

import com.garrerel.b.AppConstants;
import com.garrerel.core.CommonParserObj;
import com.garrerel.core.TRF_ALERT;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class AlertsParser extends ParserConstants{
      
	CommonParserObj obj = new CommonParserObj();
	
	public AlertsParser(){
		
	}
	
	public ArrayList<TRF_ALERT> parseData(String response){
		
		ArrayList<TRF_ALERT> list = new ArrayList<TRF_ALERT>();
		
	try {
		
		obj.setMessageObj(parseGarrerelMsge(response));
		if(isSuccess(response)){
			// A successful reply that fails checkValueTag returns an empty list, not null, with
			// the upgrade message recorded.
			if(!checkValueTag(response)){
				obj.setErrorMessage(AppConstants.upgradeMessage);
			  return list;
			}
			
		}
		else{
			obj.setErrorMessage(getValueTagErrorMsge(response));
		}
		
		JSONObject jobj = new JSONObject(response);
		
		
		jobj.getString("code");
		jobj.getString("codedesc");
		
		if(isSuccess(response)){
			JSONArray jmesArray = new JSONArray(jobj.getString("value"));
			
					
			for(int i=0;i<jmesArray.length();i++){
				
				// Exact class comparison, so strings, numbers, nested arrays and JSONObject.NULL
				// entries are skipped.
				if(jmesArray.get(i).getClass() == JSONObject.class){
			
					 JSONObject jobjmsge = jmesArray.getJSONObject(i);
						
					TRF_ALERT record = new TRF_ALERT(jobjmsge);
					list.add(record);
				     

				}
				
			}
		}
		else{
			// A non-success reply yields null after its error text was stored above; exceptions
			// also give null, so callers must tell null apart from an empty list.
			list = null;
		}
		
		
		
	} catch (Exception e) {
		list = null;
	}
	
	return list;
	}
}
