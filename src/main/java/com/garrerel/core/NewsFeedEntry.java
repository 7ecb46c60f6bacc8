/*
 * Models one news feed post and passes it between components as a Parcelable, then converts it
 * into a TRFSocialTimeline. writeToParcel and CREATOR.createFromParcel must handle the same fields
 * in the same order, so a new field must be added to both. Both ConvertIntoModel overloads copy
 * the scalar fields, build a list of liker ids, take one location from Locs and a list of points
 * from GeoLocation, and derive an "ago" label from PostedOn and a caller-supplied current time.
 * The overload that takes a user id also marks the result as liked.
 */
package com.garrerel.core;

import android.annotation.SuppressLint;
import android.os.Parcel;
import android.os.Parcelable;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class NewsFeedEntry implements Parcelable {
	
	/**
	 * Rebuilds an entry by reading values in exactly the order writeToParcel writes them; one
	 * mismatched read shifts every later value.
	 */
	public static final Parcelable.Creator<NewsFeedEntry> CREATOR = new Parcelable.Creator<NewsFeedEntry>() {
		
		@Override
		public NewsFeedEntry createFromParcel(Parcel in)
		{
			NewsFeedEntry objEntry = new NewsFeedEntry();
			objEntry.UpdateId = in.readString();
			objEntry.Source = in.readInt();
			objEntry.TextUpdate = in.readString();
			objEntry.PostedOn = in.readString();
			objEntry.FromUser = in.readLong();
			objEntry.ProfileImg = in.readString();
			objEntry.Location = in.readString();
			objEntry.Username = in.readString();
			objEntry.UpdateType = in.readInt();
			objEntry.RepliesCount = in.readString();
			objEntry.LikesCount = in.readString();
			objEntry.AlertMessageSent = in.readString();
			objEntry.SourceUpdateId = in.readString();
			objEntry.ModifiedDate = in.readString();
			objEntry.Emoticons = in.readString();
			objEntry.Area = in.readString();
			// The boolean travels as a single byte, 1 for true and 0 for false, to match the
			// writeByte call on the writing side.
			objEntry.isMyOwnPost = in.readByte() != 0;
			// Each list is created empty before readList appends to it, so the receiver always
			// gets a fresh list object.
			objEntry.MediaLinks = new ArrayList<String>();
			in.readList(objEntry.MediaLinks, String.class.getClassLoader());
			objEntry.Locs = new ArrayList<Double>();
			in.readList(objEntry.Locs, Double.class.getClassLoader());
			objEntry.Likes = new ArrayList<TRFLikes>();
			// readList rebuilds elements with the given class loader, and writeList can only write
			// elements that are Parcelable or Serializable, so TRFLikes must be one of those.
			in.readList(objEntry.Likes, TRFLikes.class.getClassLoader());
			objEntry.GeoLocation = new ArrayList<ParcelableArrayList>();
			// GeoLocation uses the typed-list form, which rebuilds each element through
			// ParcelableArrayList.CREATOR instead of a class loader and must pair with
			// writeTypedList.
			in.readTypedList(objEntry.GeoLocation, ParcelableArrayList.CREATOR);
			
			return objEntry;
		}
		
		@Override
		public NewsFeedEntry[] newArray(int size)
		{
			return new NewsFeedEntry[size];
		}
	};
	
	/**
	 * LikesCount and RepliesCount hold counts as text; ConvertIntoModel parses them with
	 * Integer.parseInt, so they must contain integer digits.
	 */
	String UpdateId, TextUpdate, PostedOn, ProfileImg, Location, Username, RepliesCount, LikesCount, AlertMessageSent;
	String SourceUpdateId, ModifiedDate, Emoticons, Area;
	long FromUser;
	int Source, UpdateType;
	List<String> MediaLinks;
	// would hold Latitude and Longitude
	List<Double> Locs;
	List<TRFLikes> Likes;
	/**
	 * For each inner list, ConvertIntoModel passes the first value as TRF_LATLNG's first argument
	 * and the second value as its second argument.
	 */
	List<ParcelableArrayList> GeoLocation;
	
	/**
	 * Copied into the timeline model unchanged and parcelled as one byte.
	 */
	boolean isMyOwnPost;
	
	public String getUpdateId()
	{
		return UpdateId;
	}
	
	public int getSource()
	{
		return Source;
	}
	
	public String getTextUpdate()
	{
		return TextUpdate;
	}
	
	public String getPostedOn()
	{
		return PostedOn;
	}
	
	public long getFromUser()
	{
		return FromUser;
	}
	
	public String getProfileImg()
	{
		return ProfileImg;
	}
	
	public String getLocation()
	{
		return Location;
	}
	
	public String getUsername()
	{
		return Username;
	}
	
	public int getUpdateType()
	{
		return UpdateType;
	}
	
	public String getRepliesCount()
	{
		return RepliesCount;
	}
	
	public String getLikesCount()
	{
		return LikesCount;
	}
	
	public String getAlertMessageSent()
	{
		return AlertMessageSent;
	}
	
	public String getSourceUpdateId()
	{
		return SourceUpdateId;
	}
	
	public String getModifiedDate()
	{
		return ModifiedDate;
	}
	
	public String getEmoticons()
	{
		return Emoticons;
	}
	
	public String getArea()
	{
		return Area;
	}
	
	/**
	 * Returns the stored list itself, not a copy, so a caller's changes alter this entry.
	 */
	public List<String> getMediaLinks()
	{
		return MediaLinks;
	}
	
	public List<Double> getLocs()
	{
		return Locs;
	}
	
	public List<TRFLikes> getLikes()
	{
		return Likes;
	}
	
	public boolean isMyOwnPost()
	{
		return isMyOwnPost;
	}
	
	public void setUpdateId(String updateId)
	{
		UpdateId = updateId;
	}
	
	public void setSource(int source)
	{
		Source = source;
	}
	
	public void setTextUpdate(String textUpdate)
	{
		TextUpdate = textUpdate;
	}
	
	public void setPostedOn(String postedOn)
	{
		PostedOn = postedOn;
	}
	
	public void setFromUser(long fromUser)
	{
		FromUser = fromUser;
	}
	
	public void setProfileImg(String profileImg)
	{
		ProfileImg = profileImg;
	}
	
	public void setLocation(String location)
	{
		Location = location;
	}
	
	public void setUsername(String username)
	{
		Username = username;
	}
	
	public void setUpdateType(int updateType)
	{
		UpdateType = updateType;
	}
	
	public void setRepliesCount(String repliesCount)
	{
		RepliesCount = repliesCount;
	}
	
	public void setLikesCount(String likesCount)
	{
		LikesCount = likesCount;
	}
	
	public void setAlertMessageSent(String alertMessageSent)
	{
		AlertMessageSent = alertMessageSent;
	}
	
	public void setSourceUpdateId(String sourceUpdateId)
	{
		SourceUpdateId = sourceUpdateId;
	}
	
	public void setModifiedDate(String modifiedDate)
	{
		ModifiedDate = modifiedDate;
	}
	
	public void setEmoticons(String emoticons)
	{
		Emoticons = emoticons;
	}
	
	public void setArea(String area)
	{
		Area = area;
	}
	
	/**
	 * ConvertIntoModel casts the stored list to ArrayList, so a list of any other class makes that
	 * call throw ClassCastException.
	 */
	public void setMediaLinks(List<String> mediaLinks)
	{
		MediaLinks = mediaLinks;
	}
	
	public void setLocs(List<Double> locs)
	{
		Locs = locs;
	}
	
	public void setLikes(List<TRFLikes> likes)
	{
		Likes = likes;
	}
	
	public void setMyOwnPost(boolean isMyOwnPost)
	{
		this.isMyOwnPost = isMyOwnPost;
	}
	
	/**
	 * Zero declares that the parcel carries no file descriptors.
	 */
	@Override
	public int describeContents()
	{
		return 0;
	}
	
	/**
	 * Writes the fields in the fixed order that createFromParcel reads them. All lists go through
	 * writeList except GeoLocation, which uses writeTypedList so that each element writes itself.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		dest.writeString(UpdateId);
		dest.writeInt(Source);
		dest.writeString(TextUpdate);
		dest.writeString(PostedOn);
		dest.writeLong(FromUser);
		dest.writeString(ProfileImg);
		dest.writeString(Location);
		dest.writeString(Username);
		dest.writeInt(UpdateType);
		dest.writeString(RepliesCount);
		dest.writeString(LikesCount);
		dest.writeString(AlertMessageSent);
		dest.writeString(SourceUpdateId);
		dest.writeString(ModifiedDate);
		dest.writeString(Emoticons);
		dest.writeString(Area);
		dest.writeByte((byte) (isMyOwnPost ? 1 : 0));
		dest.writeList(MediaLinks);
		dest.writeList(Locs);
		dest.writeList(Likes);
		dest.writeTypedList(GeoLocation);
	}
	
	// NewsFeed To TRF_SOCIAL_TIMELINE
	public TRFSocialTimeline ConvertIntoModel(String time, long UserId)
	{
		// Builds a timeline model for the viewer UserId; time must be the current moment in
		// yyyy-MM-dd HH:mm:ss, the same form as PostedOn.
		TRFSocialTimeline objTimeLine = new TRFSocialTimeline();
		
		objTimeLine.setTextUpdate(this.TextUpdate);
		objTimeLine.setUserID(this.FromUser);
		objTimeLine.setAreaName(this.Area);
		objTimeLine.setEmotics(this.Emoticons);
		// These parses run outside any try block, so a null or non-numeric count throws
		// NumberFormatException out of the whole conversion.
		objTimeLine.setLikesCount(Integer.parseInt(this.LikesCount));
		objTimeLine.setReplyCount(Integer.parseInt(this.RepliesCount));
		objTimeLine.setProfilepicURL(this.ProfileImg);
		objTimeLine.setPostedOn(this.PostedOn);
		objTimeLine.setSource(this.Source);
		objTimeLine.setSourceUpdateId(this.UpdateId);
		objTimeLine.setUpdateType(this.UpdateType);
		objTimeLine.setUpdateID(this.UpdateId);
		objTimeLine.setUsername(this.Username);
		objTimeLine.setMyOwnPost(this.isMyOwnPost);
		
		// The cast hands over the same list object, so the timeline and this entry share one
		// MediaLinks list.
		if(MediaLinks != null)
			objTimeLine.setImgUrl((ArrayList<String>) this.MediaLinks);
		
		if(Likes != null)
		{
			// Collects each liker's id as decimal text, keeping the input order and any
			// duplicates.
			ArrayList<String> LikesArr = new ArrayList<String>();
			
			for(TRFLikes obj : Likes)
			{
				LikesArr.add(Long.toString(obj.getUserID()));
				
				// Ids are compared as decimal text, which for longs gives the same result as
				// numeric equality. For example, UserId 42 and a like from user 42 compare "42"
				// with "42" and set liked. Any like flagged as the viewer's own activity also sets
				// it. Nothing in this loop resets the flag to false.
				if(Long.toString(obj.getUserID()).equalsIgnoreCase(Long.toString(UserId)) || obj.isMyOwnActivity()) // My action flag
				{
					objTimeLine.setLiked(true);
				}
			}
			
			objTimeLine.setLikesArr(LikesArr);
		}
		
		// Only the first two values are used; a list with fewer than two values leaves the single
		// location unset.
		if(Locs != null && Locs.size() >= 2)
		{
			objTimeLine.setLoc(new TRF_LATLNG(Locs.get(0), Locs.get(1)));
		}
		
		// The label starts empty and stays empty if either date fails to parse below.
		objTimeLine.setTime("");
		
		// An exception here, such as from an inner list shorter than two values, is printed and
		// swallowed. setGeoLocation is then skipped, and every other field of the model stays
		// filled.
		try
		{
			// set multiple locations
			if(GeoLocation != null)
			{
				ArrayList<TRF_LATLNG> geoLocArr = new ArrayList<TRF_LATLNG>();
				
				for(ParcelableArrayList obj : this.getGeoLocation())
				{
					TRF_LATLNG geoLoc = new TRF_LATLNG(obj.get(0).doubleValue(), obj.get(1).doubleValue());
					geoLocArr.add(geoLoc);
				}
				
				objTimeLine.setGeoLocation(geoLocArr);
			}
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
		
		SimpleDateFormat simpleDateFormat;
		
		try
		{
			// A new formatter is made on each call. It parses both strings with the device's
			// default time zone, so both moments must be in that zone for the difference to be
			// right.
			simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			
			Date dtStartTime = simpleDateFormat.parse(this.PostedOn);
			long postedTime = dtStartTime.getTime();
			
			Date currentDate = simpleDateFormat.parse(time);
			
			// This Date holds the same moment as dtStartTime, so diff is the elapsed time in
			// milliseconds.
			Date dtPostedOn = new Date(postedTime);
			
			long diff = currentDate.getTime() - dtPostedOn.getTime();
			// Each unit comes from truncating integer division of the same diff, so every larger
			// unit is a coarser view of one value.
			long diffDays = diff / (24 * 60 * 60 * 1000);
			long totalHours = diff / (60 * 60 * 1000);
			long totalMinutes = diff / (60 * 1000);
			long totalSeconds = diff / (1000);
			
			// The checks run from the smallest unit to the largest, and each match overwrites the
			// label, so the largest non-zero unit wins. Example: a diff of 90,000,000 ms gives
			// 90000 s, 1500 min, 25 h and 1 day, and the label ends as "1 day ago". A zero or
			// negative diff keeps "Few seconds ago".
			objTimeLine.time = "Few seconds ago";
			
			// The seconds label has no separate singular form, so one second reads "1 sec ago".
			if(totalSeconds > 0)
			{
				objTimeLine.time = Long.toString(totalSeconds) + " sec ago";
			}
			if(totalMinutes > 0)
			{
				// Exactly one unit takes the singular word; two or more take the plural.
				if(totalMinutes == 1)
				{
					objTimeLine.time = Long.toString(totalMinutes) + " min ago";
				}
				else
				{
					objTimeLine.time = Long.toString(totalMinutes) + " mins ago";
				}
			}
			if(totalHours > 0)
			{
				if(totalHours == 1)
				{
					objTimeLine.time = Long.toString(totalHours) + " hour ago";
				}
				else
				{
					objTimeLine.time = Long.toString(totalHours) + " hours ago";
				}
			}
			if(diffDays > 0)
			{
				if(diffDays == 1)
				{
					objTimeLine.time = Long.toString(diffDays) + " day ago";
				}
				else
				{
					objTimeLine.time = Long.toString(diffDays) + " days ago";
				}
			}
		}
		catch( Exception ex)
		{
			ex.printStackTrace();
		}
		
		return objTimeLine;
	}
	
	// NewsFeed To TRF_SOCIAL_TIMELINE
	@SuppressLint("SimpleDateFormat")
	public TRFSocialTimeline ConvertIntoModel(String time)
	{
		// Does the same conversion as the overload that takes a user id, but without a viewer.
		// Likers are still listed, but the liked flag is never set here, so the model keeps
		// whatever default TRFSocialTimeline gives it.
		TRFSocialTimeline objTimeLine = new TRFSocialTimeline();
		
		objTimeLine.setTextUpdate(this.TextUpdate);
		objTimeLine.setUserID(this.FromUser);
		objTimeLine.setAreaName(this.Area);
		objTimeLine.setEmotics(this.Emoticons);
		// As in the other overload, these parses sit outside any try block, so invalid count text
		// fails the whole call.
		objTimeLine.setLikesCount(Integer.parseInt(this.LikesCount));
		objTimeLine.setReplyCount(Integer.parseInt(this.RepliesCount));
		objTimeLine.setProfilepicURL(this.ProfileImg);
		objTimeLine.setPostedOn(this.PostedOn);
		objTimeLine.setSource(this.Source);
		objTimeLine.setSourceUpdateId(this.UpdateId);
		objTimeLine.setUpdateType(this.UpdateType);
		objTimeLine.setUpdateID(this.UpdateId);
		objTimeLine.setUsername(this.Username);
		objTimeLine.setMyOwnPost(this.isMyOwnPost);
		
		if(MediaLinks != null)
			objTimeLine.setImgUrl((ArrayList<String>) this.MediaLinks);
		
		if(Likes != null)
		{
			ArrayList<String> LikesArr = new ArrayList<String>();
			
			// Only the ids are collected; no like is compared against a viewer here.
			for(TRFLikes obj : Likes)
			{
				LikesArr.add(Long.toString(obj.getUserID()));
			}
			
			objTimeLine.setLikesArr(LikesArr);
		}
		
		if(Locs != null && Locs.size() >= 2)
		{
			objTimeLine.setLoc(new TRF_LATLNG(Locs.get(0), Locs.get(1)));
		}
		
		objTimeLine.setTime("");
		
		// A failure while building the points is printed, and the geo location list is then left
		// unset on the model.
		try
		{
			// set multiple locations
			if(GeoLocation != null)
			{
				ArrayList<TRF_LATLNG> geoLocArr = new ArrayList<TRF_LATLNG>();
				
				for(ParcelableArrayList obj : this.getGeoLocation())
				{
					TRF_LATLNG geoLoc = new TRF_LATLNG(obj.get(0).doubleValue(), obj.get(1).doubleValue());
					geoLocArr.add(geoLoc);
				}
				
				objTimeLine.setGeoLocation(geoLocArr);
			}
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
		
		SimpleDateFormat simpleDateFormat;
		
		try
		{
			// The SuppressLint annotation only silences the lint warning about a formatter with no
			// locale; parsing still uses the default locale and time zone.
			simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			
			Date dtStartTime = simpleDateFormat.parse(this.PostedOn);
			long postedTime = dtStartTime.getTime();
			
			Date currentDate = simpleDateFormat.parse(time);
			
			Date dtPostedOn = new Date(postedTime);
			
			long diff = currentDate.getTime() - dtPostedOn.getTime();
			long diffDays = diff / (24 * 60 * 60 * 1000);
			long totalHours = diff / (60 * 60 * 1000);
			long totalMinutes = diff / (60 * 1000);
			long totalSeconds = diff / (1000);
			
			// The same smallest-to-largest overwrite applies here, so the largest non-zero unit
			// decides the label.
			objTimeLine.time = "Few seconds ago";
			
			if(totalSeconds > 0)
			{
				objTimeLine.time = Long.toString(totalSeconds) + " sec ago";
			}
			if(totalMinutes > 0)
			{
				if(totalMinutes == 1)
				{
					objTimeLine.time = Long.toString(totalMinutes) + " min ago";
				}
				else
				{
					objTimeLine.time = Long.toString(totalMinutes) + " mins ago";
				}
			}
			if(totalHours > 0)
			{
				if(totalHours == 1)
				{
					objTimeLine.time = Long.toString(totalHours) + " hour ago";
				}
				else
				{
					objTimeLine.time = Long.toString(totalHours) + " hours ago";
				}
			}
			if(diffDays > 0)
			{
				if(diffDays == 1)
				{
					objTimeLine.time = Long.toString(diffDays) + " day ago";
				}
				else
				{
					objTimeLine.time = Long.toString(diffDays) + " days ago";
				}
			}
		}
		catch( Exception ex)
		{
			ex.printStackTrace();
		}
		
		return objTimeLine;
	}
	
	/**
	 * The conversion loops iterate over this list, and writeToParcel writes it in typed form.
	 */
	public List<ParcelableArrayList> getGeoLocation()
	{
		return GeoLocation;
	}
	
	public void setGeoLocation(List<ParcelableArrayList> geoLocation)
	{
		GeoLocation = geoLocation;
	}
}
