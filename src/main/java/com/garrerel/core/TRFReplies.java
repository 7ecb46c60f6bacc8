/*
 * Models one reply on a timeline post, built from a server JSON object: text, author, source
 * update id, a relative age label, emoticons, media URLs, profile image, likes count and the ids
 * of users who liked it. An adapter showing replies calls loadImage, which stores the adapter and
 * starts a background ImageLoadTask for the first media URL. When the bitmap arrives on the main
 * thread it is stored in image and the adapter is told to redraw. Parsing stops at the first JSON,
 * number or date error, which is only printed.
 */
package com.garrerel.core;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.garrerel.common.adapter.TimelineReplyAdapter;
import com.garrerel.common.log.Logger;
import com.garrerel.util.AppUtils;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TRFReplies implements Serializable {
	/**
	 * Set by loadImage and read by ImageLoadTask to refresh the list once the image arrives; while
	 * null, a loaded image is stored without a refresh.
	 */
	public TimelineReplyAdapter stca;
	public String emotics = "";

	/**
	 * The argument is ignored; every field keeps its default.
	 */
	public TRFReplies(String currentTime) {
	}

	/**
	 * TextUpdate, Username, UpdateId, FromUser and PostedOn are required in that order; a missing
	 * one aborts the rest, so optional fields such as MediaLinks and Likes are then never read.
	 */
	public TRFReplies(JSONObject reply, String currentTime) {
		try {
			textUpdate = reply.getString("TextUpdate");
			Username = reply.getString("Username");
			SourceUpdateId = reply.getString("UpdateId");
			userID = Long.parseLong(reply.getString("FromUser"));

			// The posting time goes only into this local for the age computation; the PostedOn
			// field is not assigned here.
			String strstartTime = reply.getString("PostedOn");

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

			// With a zero or negative difference no branch runs and time stays null. Example:
			// 90,000,000 ms gives 90000 s, 1500 min, 25 h and 1 day, so the label ends as "1 day
			// ago".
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

			if (reply.has("Emoticons")) {
				emotics = reply.getString("Emoticons");
			}

			if (reply.has("MediaLinks")) {
				MediaLinks = reply.getJSONArray("MediaLinks");

				// Each MediaLinks element is kept as a string; loadImage uses only the first.
				imgUrl = new ArrayList<String>(MediaLinks.length());
				if (MediaLinks != null) {
					for (int i = 0; i < MediaLinks.length(); i++) {
						imgUrl.add(MediaLinks.get(i).toString());
						Logger.error("IMG", MediaLinks.get(i).toString());
					}
				}

			}
			if (reply.has("ProfileImg")) {
				profilepicURL = reply.getString("ProfileImg");
			}
			// Only a true value sets the flag; false or a missing key leaves the default false.
			if (reply.has("isMyOwnPost")) {
				if (reply.getBoolean("isMyOwnPost"))
					isMyOwnPost = true;
			}
			if (reply.has("LikesCount")) {
				likesCount = reply.getInt("LikesCount");
			}
			if (reply.has("Likes")) {
				JSONArray LikesArr = reply.getJSONArray("Likes");
				// Collects the FromUser value of each like object; an element that is not an
				// object or lacks FromUser throws and ends parsing.
				likesArr = new ArrayList<String>(LikesArr.length());
				if (LikesArr != null) {
					for (int i = 0; i < LikesArr.length(); i++) {
						JSONObject obj = LikesArr.getJSONObject(i);
						likesArr.add(obj.getString("FromUser"));
						Logger.error("likelist",
								obj.getString("FromUser").toString());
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

	public boolean isMyOwnPost() {
		return isMyOwnPost;
	}

	public void setMyOwnPost(boolean isMyOwnPost) {
		this.isMyOwnPost = isMyOwnPost;
	}

	/**
	 * Static, so it keeps no implicit reference to an outer instance; the reply to update is
	 * passed in explicitly.
	 */
	private static class ImageLoadTask extends
			AsyncTask<String, String, Bitmap> {
		private final TRFReplies replyObj;

		public ImageLoadTask(TRFReplies reply) {
			replyObj = reply;
		}

		@Override
		protected void onPreExecute() {
			Logger.info("ImageLoadTask", "Loading image...");
		}

		@Override
		protected Bitmap doInBackground(String... args) {
			Bitmap bitmap = null;
			Logger.info("ImageLoadTask",
					"Attempting to load image URL: " + args[0]);
			try {
				// Runs on a worker thread; any exception is logged and yields a null bitmap, which
				// onPostExecute reports as a failure.
				bitmap = AppUtils.fetchBitmap(args[0]);
			} catch (Exception e) {
				Logger.logStackTrace("TAG EXC", e);
				e.printStackTrace();
			}
			return bitmap;
		}

		@Override
		protected void onProgressUpdate(String... progress) {
		}

		@Override
		protected void onPostExecute(Bitmap ret) {
			// Runs on the main thread, so the reply's image can be set and the adapter notified
			// directly.
			if (ret != null) {
				Logger.info("ImageLoadTask", "Successfully loaded  image");
				replyObj.image = ret;
				if (replyObj.stca != null)
					replyObj.stca.notifyDataSetChanged();
			} else {
				Logger.error("ImageLoadTask", "Failed to load  image");
			}
		}
	}

	public String getEmotics() {
		return emotics;
	}

	public void setEmotics(String emotics) {
		this.emotics = emotics;
	}

	private boolean isMyOwnPost = false;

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

	public int getUpdateParent() {
		return UpdateParent;
	}

	public JSONArray getMediaLinks() {
		return MediaLinks;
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

	public void setUpdateParent(int UpdateParent) {
		this.UpdateParent = UpdateParent;
	}

	public void setMediaLinks(JSONArray mediaLinks) {
		MediaLinks = mediaLinks;
	}

	public void setSourceUpdateId(String sourceUpdateId) {
		SourceUpdateId = sourceUpdateId;
	}

	public int Source;
	public String textUpdate;
	public String PostedOn;
	public String Username;
	public int UpdateParent;
	public JSONArray MediaLinks;
	public String SourceUpdateId;

	/**
	 * Needs imgUrl, set either by the JSON constructor or by setImgUrl; with no URL, or an empty
	 * first one, only the adapter is stored and nothing is fetched.
	 */
	public void loadImage(TimelineReplyAdapter replyAdapter) {
		stca = replyAdapter;
		if (imgUrl != null && !imgUrl.isEmpty() && !imgUrl.get(0).equals("")) {
			ImageLoadTask task = new ImageLoadTask(this);
			// Each call starts a new task, so calling again for the same reply fetches the image
			// again.
			task.execute(imgUrl.get(0) + ":small");
		}
	}

	@Override
	public String toString() {
		return "TRFReplies [Source=" + Source + ", textUpdate=" + textUpdate
				+ ", PostedOn=" + PostedOn + ", Username=" + Username
				+ ", UpdateType=" + UpdateParent + ", MediaLinks=" + MediaLinks
				+ ", SourceUpdateId=" + SourceUpdateId + "]";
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

	public String getProfilepicURL() {
		return profilepicURL;
	}

	public void setProfilepicURL(String profilepicURL) {
		this.profilepicURL = profilepicURL;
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
	private String profilepicURL;
	private int likesCount;
	private boolean isLiked;
	private ArrayList<String> likesArr;
}
