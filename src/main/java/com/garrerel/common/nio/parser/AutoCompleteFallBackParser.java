package com.garrerel.common.nio.parser;

import com.garrerel.core.TRF_GOOGLE_PLACE;

import java.util.ArrayList;

public class AutoCompleteFallBackParser 
{
	
	ArrayList<TRF_GOOGLE_PLACE> resultList = null;
	
	public ArrayList<TRF_GOOGLE_PLACE> parseData(String autCompleteResponse)
	{
		try
		{
			String[] suggestions;
			// Take the response and return back the ArrayList containing all the suggestions
		if (autCompleteResponse == null || autCompleteResponse.equals(""))
		{
			return null;
		}
		
		// The text after the last ';' is skipped: "a;b;c" gives [a, b], and text with no ';' gives
		// an empty list. Place ids stay empty.
		suggestions = autCompleteResponse.split(";");
		 resultList = new ArrayList<TRF_GOOGLE_PLACE>(suggestions.length - 1); //the last entry after the ; is skipped
		for (int i = 0; i < suggestions.length - 1; i++) 
		{
			resultList.add(new TRF_GOOGLE_PLACE(suggestions[i].trim(),""));
		}
		
		return resultList;
		
		}
		catch (Exception e)
		{
			return null;
		}
	}
}
