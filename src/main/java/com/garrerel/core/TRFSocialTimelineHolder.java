/*
 * Converts a news feed response into three lists for timeline code: ids of deleted entries,
 * converted event entries and converted edited entries. Each NewsFeedEntry becomes a
 * TRFSocialTimeline through its ConvertIntoModel, always with the response's server time, so every
 * entry is converted against one reference time. The Context constructor also passes the stored
 * user id. A null response leaves all three lists null, and so does the no-argument constructor.
 */
package com.garrerel.core;

import android.content.Context;

import com.garrerel.common.database.AppPreferences;

import java.util.ArrayList;

public class TRFSocialTimelineHolder {
	
public ArrayList<String> deletedList;

 public ArrayList<TRFSocialTimeline>  eventList;
 public ArrayList<TRFSocialTimeline>  editedList;
	 

 /**
  * Reads "UserId" from AppPreferences, falling back to 0L when it is absent, and passes it with
  * the server time to each conversion.
  */
 public TRFSocialTimelineHolder(NewsFeedResponse newsFeedResponse,Context context)
 {
	 if(newsFeedResponse != null)
	 {
		 Long userId = AppPreferences.getLong(context, "UserId", 0L);
		 
		 // The cast needs the returned list to be an ArrayList at runtime; any other List type
		 // throws ClassCastException.
		 this.deletedList = (ArrayList<String>) newsFeedResponse.getDeletedList();
		
		 this.eventList = new ArrayList<TRFSocialTimeline>();
	    	// getEventsList must be non-null here because only the edited list is null-checked. A
	    	// null edited list leaves editedList empty rather than null.
	    	for(NewsFeedEntry timeLineUpdate : newsFeedResponse.getEventsList())
	    	{
	    		TRFSocialTimeline socialTimeline =   timeLineUpdate.ConvertIntoModel(newsFeedResponse.getServerTime(),userId);
	    		this.eventList.add(socialTimeline);
	    	}
	    	
	    	this.editedList = new ArrayList<TRFSocialTimeline>();
	    	
	    if(newsFeedResponse.getEditedList() != null)	
	    	for(NewsFeedEntry timeLineUpdate : newsFeedResponse.getEditedList())
	    	{
	    		TRFSocialTimeline socialTimeline =   timeLineUpdate.ConvertIntoModel(newsFeedResponse.getServerTime(),userId);
	    		this.editedList.add(socialTimeline);
	    	}
	    	
	 }
 }

 /**
  * Works like the Context constructor, but converts each entry with the server time only and no
  * user id.
  */
 public TRFSocialTimelineHolder(NewsFeedResponse newsFeedResponse)
	{
		 if(newsFeedResponse != null)
		 {
			this.deletedList = (ArrayList<String>)   newsFeedResponse.getDeletedList();
			
			 this.eventList = new ArrayList<TRFSocialTimeline>();
		
		    	for(NewsFeedEntry timeLineUpdate : newsFeedResponse.getEventsList())
		    	{
		    		TRFSocialTimeline socialTimeline =   timeLineUpdate.ConvertIntoModel(newsFeedResponse.getServerTime());
		    		this.eventList.add(socialTimeline);
		    	}
		    	
		    	this.editedList = new ArrayList<TRFSocialTimeline>();
		 
		    	if(newsFeedResponse.getEditedList() != null)	
		    	for(NewsFeedEntry timeLineUpdate : newsFeedResponse.getEditedList())
		    	{
		    		TRFSocialTimeline socialTimeline =   timeLineUpdate.ConvertIntoModel(newsFeedResponse.getServerTime());
		    		this.editedList.add(socialTimeline);
		    	}
		    	
		 }
	}

public TRFSocialTimelineHolder() {
}

}
