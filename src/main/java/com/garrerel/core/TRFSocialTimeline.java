/*
 * Models one social timeline post parsed from a server JSON object: text (optionally joined with
 * an area name), author, ids, source and update type, a relative age label, emoticons, likes and
 * replies counts, who liked it, one location, the profile image and media URLs. The JSON
 * constructor fills these in a fixed order and stops at the first JSON, number or date error,
 * printing it, so later fields keep their defaults. Push type, the seen and read flags, the login
 * tag, activity type, area name and updateID change only through their setters.
 */
package com.garrerel.core;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;

import com.garrerel.common.log.Logger;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("SimpleDateFormat")
public class TRFSocialTimeline implements Serializable {
	public ArrayList<TRF_LATLNG> getGeoLocation() {
		return geoLocation;
	}

	public void setGeoLocation(ArrayList<TRF_LATLNG> geoLocation) {
		this.geoLocation = geoLocation;
	}

	public int getPushType() {
		return pushType;
	}

	public void setPushType(int pushType) {
		this.pushType = pushType;
	}

	private int pushType;
	public ArrayList<TRF_LATLNG> geoLocation;

	public boolean isPostSeen() {
		return isPostSeen;
	}

	public void setPostSeen(boolean isPostSeen) {
		this.isPostSeen = isPostSeen;
	}

	public boolean isPostRead() {
		return isPostRead;
	}

	public void setPostRead(boolean isPostRead) {
		this.isPostRead = isPostRead;
	}

	private boolean isPostSeen;
	private boolean isPostRead;

	/**
	 * An opaque value that is stored and returned as given; this class never reads it.
	 */
	private Object tagLoginType;

	public void setTagLoginType(Object tagEntry) {
		tagLoginType = tagEntry;
	}

	public Object getTagLoginType() {
		return tagLoginType;
	}

	public int getActivityType() {
		return ActivityType;
	}

	public void setActivityType(int activityType) {
		ActivityType = activityType;
	}

	public String getAreaName() {
		return areaName;
	}

	public void setAreaName(String areaName) {
		this.areaName = areaName;
	}

	private int ActivityType;
	private String areaName;

	public TRF_LATLNG getLoc() {
		return loc;
	}

	public void setLoc(TRF_LATLNG loc) {
		this.loc = loc;
	}

	public String getFromUser() {
		return fromUser;
	}

	public void setFromUser(String fromUser) {
		this.fromUser = fromUser;
	}

	private String fromUser;
	public TRF_LATLNG loc;

	public TRFSocialTimeline() {

	}

	/**
	 * The argument is ignored; every field keeps its default.
	 */
	public TRFSocialTimeline(String currentTime) {

	}

	/**
	 * Username, UpdateId, Source, FromUser, PostedOn and UpdateType must be present, and
	 * currentTime must use the same pattern as PostedOn. Runtime exceptions other than
	 * NumberFormatException are not caught here and reach the caller.
	 */
	public TRFSocialTimeline(JSONObject entry, String currentTime) {
		try {
			if (entry.has("TextUpdate")) {
				textUpdate = entry.getString("TextUpdate");
				if(entry.has("AreaName"))
				{String areaName = entry.getString("AreaName");
				// Example: TextUpdate "Hi" with AreaName "Park" gives "Hi|Park". The area appears
				// only in this joined text; the areaName field is not assigned.
				textUpdate=textUpdate+"|"+areaName;}
			}
			Username = entry.getString("Username");
			SourceUpdateId = entry.getString("UpdateId");
			Source = entry.getInt("Source");

			userID = Long.parseLong(entry.getString("FromUser"));
			PostedOn = entry.getString("PostedOn");

			String strstartTime = PostedOn;

			SimpleDateFormat df = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss");
			long my_time_in_millis = df.parse(strstartTime).getTime();
			Date startDate = df.parse(currentTime);
			Date endDate = new Date(my_time_in_millis);

			long diff = startDate.getTime() - endDate.getTime();

			// Total elapsed amounts; each larger unit overrides the text set by a smaller one
			long diffSeconds = diff / 1000;
			long diffMinutes = diffSeconds / 60;
			long diffHours = diffMinutes / 60;
			long diffDays = diffHours / 24;

			// This is the label for a difference of zero or less, where no branch below replaces
			// it. Example: 150,000 ms gives 150 s and 2 min, so "2 mins ago".
			time = "Few seconds ago";

			if (diffSeconds > 0)
				time = Long.toString(diffSeconds) + " sec ago";
			if (diffMinutes > 0) {
				if (diffMinutes == 1)
					time = Long.toString(diffMinutes) + " min ago";
				else
					time = Long.toString(diffMinutes) + " mins ago";
			}
			if (diffHours > 0) {
				if (diffHours == 1)
					time = Long.toString(diffHours) + " hour ago";
				else
					time = Long.toString(diffHours) + " hours ago";
			}
			if (diffDays > 0) {
				if (diffDays == 1)
					time = Long.toString(diffDays) + " day ago";
				else
					time = Long.toString(diffDays) + " days ago";
			}

			Logger.error("Time Stamp", Long.toString(diffDays) + "----"
					+ Long.toString(diffHours) + "----"
					+ Long.toString(diffMinutes) + "----"
					+ Long.toString(diffSeconds));

			if (entry.has("Emoticons")) {
				emotics = entry.getString("Emoticons");
			}
			if (entry.has("Likes")) {
				JSONArray LikesArr = entry.getJSONArray("Likes");
				likesArr = new ArrayList<String>(LikesArr.length());
				if (LikesArr != null) {
					for (int i = 0; i < LikesArr.length(); i++) {
						JSONObject obj = LikesArr.getJSONObject(i);
						likesArr.add(obj.getString("FromUser"));
						// Any entry of the user's own marks the post liked. An array without one
						// leaves it at its default.
						if(obj.has("isMyOwnActivity"))
						isLiked=true;
						Logger.error("likelist", obj.getString("FromUser")
								.toString());
					}
				}
			}
			// The first two entries are parsed as doubles and passed in order to one TRF_LATLNG.
			// An empty array leaves loc null; an array of length one throws on index 1 and ends
			// parsing.
			if (entry.has("Locs")) {
				JSONArray Locs = entry.getJSONArray("Locs");
				if (Locs.length() > 0)
					loc = new TRF_LATLNG(
							Double.parseDouble(Locs.getString(0)),
							Double.parseDouble(Locs.getString(1)));
			}
			if (entry.has("ProfileImg")) {
				profilepicURL = entry.getString("ProfileImg");
			}
			if (entry.has("RepliesCount")) {
				replyCount = entry.getInt("RepliesCount");
			}
			if (entry.has("LikesCount")) {
				likesCount = entry.getInt("LikesCount");
			}
			// Only a true value sets the flag; false or a missing key leaves the default false.
			if (entry.has("isMyOwnPost")) {

				if (entry.getBoolean("isMyOwnPost"))
					isMyOwnPost = true;
			}

			// Required, and read after the optional counters, so a missing UpdateType keeps those
			// values but skips MediaLinks.
			UpdateType = entry.getInt("UpdateType");

			// A JSON null is skipped as well as a missing key; in both cases imgUrl stays null.
			if (entry.has("MediaLinks") && !entry.isNull("MediaLinks")) {
				JSONArray mediaLinks = entry.getJSONArray("MediaLinks");

				imgUrl = new ArrayList<String>(mediaLinks.length());
				if (mediaLinks != null) {
					for (int i = 0; i < mediaLinks.length(); i++) {
						imgUrl.add(mediaLinks.get(i).toString());
						Logger.error("IMG", mediaLinks.get(i).toString());
					}
				}
			}
		} catch (NumberFormatException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (ParseException e) {
			e.printStackTrace();
		}
	}

	public String getEmotics() {
		return emotics;
	}

	public void setEmotics(String emotics) {
		this.emotics = emotics;
	}

	/**
	 * Defaults to an empty string, not null, when the JSON has no Emoticons.
	 */
	public String emotics = "";
	private boolean isMyOwnPost = false;

	public boolean isMyOwnPost() {
		return isMyOwnPost;
	}

	public void setMyOwnPost(boolean isMyOwnPost) {
		this.isMyOwnPost = isMyOwnPost;
	}

	public int getSource() {
		return Source;
	}

	public String getTextUpdate() {
		return textUpdate;
	}

	public String getPostedOn() {
		return PostedOn;
	}

	public String getUsername() {
		return Username;
	}

	public int getUpdateType() {
		return UpdateType;
	}

	public String getSourceUpdateId() {
		return SourceUpdateId;
	}

	public void setSource(int source) {
		Source = source;
	}

	public void setTextUpdate(String textUpdate) {
		this.textUpdate = textUpdate;
	}

	public void setPostedOn(String postedOn) {
		PostedOn = postedOn;
	}

	public void setUsername(String username) {
		Username = username;
	}

	public void setUpdateType(int updateType) {
		UpdateType = updateType;
	}

	public void setSourceUpdateId(String sourceUpdateId) {
		SourceUpdateId = sourceUpdateId;
	}

	public int Source;
	public String textUpdate;
	public String PostedOn;
	public String Username;
	public int UpdateType;
	public String SourceUpdateId;

	@Override
	public String toString() {
		return "TRFSocialTimeline [Source=" + Source + ", textUpdate="
				+ textUpdate + ", PostedOn=" + PostedOn + ", Username="
				+ Username + ", UpdateType=" + UpdateType + ", SourceUpdateId="
				+ SourceUpdateId + ", LikeCount=" + likesCount
				+ ", ReplyCount=" + replyCount + "]";
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public Bitmap getImage() {
		return image;
	}

	public void setImage(Bitmap image) {
		this.image = image;
	}

	public ArrayList<String> getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(ArrayList<String> imgUrl) {
		this.imgUrl = imgUrl;
	}

	public long getUserID() {
		return userID;
	}

	public void setUserID(long userID) {
		this.userID = userID;
	}

	public int getReplyCount() {
		return replyCount;
	}

	public void setReplyCount(int replyCount) {
		this.replyCount = replyCount;
	}

	public int getLikesCount() {
		return likesCount;
	}

	public void setLikesCount(int likesCount) {
		this.likesCount = likesCount;
	}

	public boolean isLiked() {
		return isLiked;
	}

	public void setLiked(boolean isLiked) {
		this.isLiked = isLiked;
	}

	public ArrayList<String> getLikesArr() {
		return likesArr;
	}

	public void setLikesArr(ArrayList<String> likesArr) {
		this.likesArr = likesArr;
	}

	public String time;
	public Bitmap image;
	public ArrayList<String> imgUrl;
	public long userID;
	private int replyCount;
	private int likesCount;
	private boolean isLiked;
	/**
	 * FromUser ids of the users who liked the post, in server order; null when the JSON had no
	 * Likes array.
	 */
	private ArrayList<String> likesArr;

	public String getProfilepicURL() {
		return profilepicURL;
	}

	public void setProfilepicURL(String profilepicURL) {
		this.profilepicURL = profilepicURL;
	}

	private String profilepicURL;
	/**
	 * This is separate from SourceUpdateId, which the JSON constructor fills; it changes only
	 * through setUpdateID.
	 */
	private String updateID;

	public String getUpdateID() {
		return updateID;
	}

	public void setUpdateID(String updateID) {
		this.updateID = updateID;
	}
}
