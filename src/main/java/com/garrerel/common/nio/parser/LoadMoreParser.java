package com.garrerel.common.nio.parser;

import com.evnelia.map.TRFDrawerMainActivity;
import com.garrerel.core.TRFSocialTimeline;
import com.garrerel.core.TRFSocialTimelineHolder;

import java.util.ArrayList;

/**
 * Parses a page of timeline entries: the "Event" list of a news feed response, read the same way
 * as NearByTextDataParser reads it.
 */
public class LoadMoreParser extends ParserConstants {

	/**
	 * Returns null when the response is not a news feed answer with an object "value".
	 */
	public ArrayList<TRFSocialTimeline> parseData(String response, TRFDrawerMainActivity mContext) {
		TRFSocialTimelineHolder holder = new NearByTextDataParser().parseData(response, mContext);
		if (holder == null) {
			return null;
		}
		return holder.eventList;
	}
}
