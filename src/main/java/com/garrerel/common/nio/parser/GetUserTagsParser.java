/*
 * Parses a user-tags response into a list of TRF_TAG, one per object in "value". The list is
 * returned on success and null otherwise. Message and error text for the same response are kept on
 * the obj field for later reading.
 */
package com.garrerel.common.nio.parser;

import com.garrerel.b.AppConstants;
import com.garrerel.core.CommonParserObj;
import com.garrerel.core.TRF_TAG;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetUserTagsParser extends ParserConstants
{
	ArrayList<TRF_TAG> list;
	/**
	 * Holds the last tag built during the most recent parse.
	 */
	TRF_TAG tagObj = null;
	CommonParserObj obj =new CommonParserObj();
	


	/**
	 * Messages and error text set here are recorded on the obj field, which is reset on each
	 * call.
	 */
	public ArrayList<TRF_TAG> parseData(String responseData) {

		obj =new CommonParserObj();
		list = new ArrayList<TRF_TAG>();
		
		try {
			obj.setMessageObj(parseGarrerelMsge(responseData));
			if(isSuccess(responseData))
			{
				// A success whose value fails checkValueTag still continues to parse the tags
				// after recording the upgrade message.
				if(!checkValueTag(responseData))
					obj.setErrorMessage(AppConstants.upgradeMessage);
			}
			else
				obj.setErrorMessage(getValueTagErrorMsge(responseData));
			
			JSONObject jsonObject = new JSONObject(responseData);
			String code = jsonObject.getString("code");
			String codeDesc =jsonObject.getString("codedesc");
			boolean isSuccess = isSuccess(responseData);
			if(isSuccess)
			{
				// The value text is parsed a second time as a JSONArray.
				JSONArray valueArray = new JSONArray(jsonObject.getString("value"));
				for(int i = 0; i < valueArray.length(); i++)
				{
					// Entries that are not exactly JSONObject, such as strings or nulls, are
					// skipped.
					if(!(valueArray.get(i).getClass() == JSONObject.class))
					{
						continue;
					}
					JSONObject valueObj = valueArray.getJSONObject(i);
					tagObj = new TRF_TAG(valueObj);
					list.add(tagObj);
				}
				return list;

			}
		}
		catch (Exception e)
		{}
		// Any error text recorded above stays on obj when null is returned.
		return null;
	}
}
