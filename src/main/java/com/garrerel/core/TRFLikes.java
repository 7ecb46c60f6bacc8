/*
 * Holds one like on a post: who liked it, their profile image, the raw activity time, and a
 * relative "N units ago" label measured against a supplied current time. The JSON constructor
 * parses the server fields and derives the label. writeToParcel and CREATOR move the same seven
 * fields between Android components and must keep one field order. Any exception during parsing is
 * printed and swallowed, so fields not yet reached keep their defaults.
 */
package com.garrerel.core;

import android.os.Parcel;
import android.os.Parcelable;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class TRFLikes implements Parcelable {

	public TRFLikes() {
	}

	long FromUser;
	String Username;
	String ProfileImg;
	String ActivityTime;
	private boolean isMyOwnPost;

	public boolean isMyOwnPost() {
		return isMyOwnPost;
	}

	public void setMyOwnPost(boolean isMyOwnPost) {
		this.isMyOwnPost = isMyOwnPost;
	}

	boolean isMyOwnActivity;

	public boolean isMyOwnActivity() {
		return isMyOwnActivity;
	}

	/**
	 * Writes the flag that isMyOwnActivity() reads.
	 */
	public void setMyOwnLike(boolean isMyOwnActivity) {
		this.isMyOwnActivity = isMyOwnActivity;
	}

	String time;

	/**
	 * Both time strings must match the pattern yyyy-MM-dd HH:mm:ss; a missing JSON field, a
	 * non-numeric FromUser or an unparsable time stops parsing at that point.
	 */
	public TRFLikes(JSONObject item, String currentTime) {

		try {

			Username = item.getString("Username");
			FromUser = Long.parseLong(item.getString("FromUser"));

			String strstartTime = item.getString("ActivityTime");
			ActivityTime = strstartTime;
			SimpleDateFormat df = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss");
			// Both strings pass through the same formatter, so they are read in the same time zone
			// before being subtracted.
			long my_time_in_millis = df.parse(strstartTime).getTime();
			Date startDate = df.parse(currentTime);
			Date endDate = new Date(my_time_in_millis);

			// Example: 5,400,000 ms gives 5400 s, 90 min, 1 h and 0 days, so the label ends as "1
			// hour ago". A zero or negative difference runs no branch and time stays null.
			long diff = startDate.getTime() - endDate.getTime();

			// Total elapsed amounts; each larger unit overrides the text set by a smaller one
			long diffSeconds = diff / 1000;
			long diffMinutes = diffSeconds / 60;
			long diffHours = diffMinutes / 60;
			long diffDays = diffHours / 24;

			if (diffSeconds > 0)
				setTime(Long.toString(diffSeconds) + " sec ago");
			if (diffMinutes > 0) {
				if (diffMinutes == 1)
					setTime(Long.toString(diffMinutes) + " min ago");
				else
					setTime(Long.toString(diffMinutes) + " mins ago");
			}
			if (diffHours > 0) {
				if (diffHours == 1)
					setTime(Long.toString(diffHours) + " hour ago");
				else
					setTime(Long.toString(diffHours) + " hours ago");
			}
			if (diffDays > 0) {
				if (diffDays == 1)
					setTime(Long.toString(diffDays) + " day ago");
				else
					setTime(Long.toString(diffDays) + " days ago");
			}

			if (item.has("ProfileImg")) {
				ProfileImg = item.getString("ProfileImg");
			}

			// Only the key's presence counts; its value, even false, is ignored.
			if (item.has("isMyOwnPost"))
				isMyOwnPost = true;
			else
				isMyOwnPost = false;
			if (item.has("isMyOwnActivity"))
				isMyOwnActivity = true;
			else
				isMyOwnActivity = false;

		} catch (JSONException e) {
			e.printStackTrace();
		} catch (ParseException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public String getPostedOn() {
		return ActivityTime;
	}

	public void setPostedOn(String postedOn) {
		ActivityTime = postedOn;
	}

	public String getUserName() {
		return Username;
	}

	public void setUserName(String userName) {
		Username = userName;
	}

	public String getProfilepicURL() {
		return ProfileImg;
	}

	public void setProfilepicURL(String profilepicURL) {
		ProfileImg = profilepicURL;
	}

	public long getUserID() {
		return FromUser;
	}

	public void setUserID(long userID) {
		FromUser = userID;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	@Override
	public String toString() {
		return "TRFLikes [userID=" + FromUser + ", profilepicURL=" + ProfileImg
				+ ", PostedOn=" + ActivityTime + ", userName=" + Username
				+ ", time=" + time + "]";
	}

	/**
	 * Reads fields in exactly the order writeToParcel writes them; changing one side alone shifts
	 * every later value.
	 */
	public static final Parcelable.Creator<TRFLikes> CREATOR = new Creator<TRFLikes>() {
		@Override
		public TRFLikes createFromParcel(Parcel in) {
			TRFLikes likes = new TRFLikes();
			likes.FromUser = in.readLong();
			likes.ProfileImg = in.readString();
			likes.ActivityTime = in.readString();
			likes.Username = in.readString();
			likes.time = in.readString();
			likes.isMyOwnActivity = in.readByte() != 0;
			likes.isMyOwnPost = in.readByte() != 0;
			return likes;
		}

		@Override
		public TRFLikes[] newArray(int size) {
			return new TRFLikes[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(FromUser);
		dest.writeString(ProfileImg);
		dest.writeString(ActivityTime);
		dest.writeString(Username);
		dest.writeString(time);
		// Each boolean travels as one byte, 1 for true, matching the != 0 test on the reading
		// side.
		dest.writeByte((byte) (isMyOwnActivity ? 1 : 0));
		dest.writeByte((byte) (isMyOwnPost ? 1 : 0));

	}
}
