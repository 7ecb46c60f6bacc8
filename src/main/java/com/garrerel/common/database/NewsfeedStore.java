/*
 * Stores newsfeed posts in the SQLite table newsfeedTable, through a database held in a static
 * field that every instance shares. A caller builds the store, calls open() to get the writable
 * database from the helper, then inserts posts, flags them read or seen, counts, prunes or lists
 * them, and finally calls close(). insert and readTimeline turn a timeline item into text and
 * integer columns and back again, so the column names in newsfeedColumns, createTableSql, insert
 * and readTimeline must stay in step.
 */
package com.garrerel.common.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.garrerel.app.GarrerelApplication;
import com.garrerel.core.TRFSocialTimeline;
import com.garrerel.core.TRF_LATLNG;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class NewsfeedStore {
	/**
	 * Columns fetched by getAllPosts. readTimeline looks each column up by name, so the order here
	 * does not matter, but every name it reads must be listed.
	 */
	private String[] newsfeedColumns = { "id",
			"update_id", "source",
			"posted_on", "from_user",
			"profile_image", "username",
			"update_type", "media_links",
			"location", "emoticon",
			"area_name", "is_post_read",
			"push_type", "activity_type",
			"text_update", "post_seen" };

	private DatabaseHelper helper;
	/**
	 * Static, so one open() serves all instances, and a later open() by any instance replaces it
	 * for all of them. It stays null until open() succeeds, and the isOpen checks below
	 * dereference it, so open() must run before any other method.
	 */
	private static SQLiteDatabase database;

	public NewsfeedStore(Context context) {

		// If the application context is not a GarrerelApplication, the cast throws and the error
		// is swallowed. helper then stays null, so open() leaves database unset.
		try {
			helper = ((GarrerelApplication) context.getApplicationContext())
					.getSession();
		} catch (Exception e) {
			e.getMessage();
		}
	}

	public void open() {
		try {
			if (null != helper) {
				// A failure here is only printed and leaves database as it was.
				database = helper.getWritableDatabase();
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	public void close() {
		try {
			// Later calls that find database closed reopen it through open().
			helper.close();
		}

		catch (SQLException e) {
		}
	}

	public long insert(TRFSocialTimeline timeline) {
		ContentValues values = new ContentValues();
		values.put("update_id", timeline.getSourceUpdateId());
		values.put("source", timeline.getSource());
		String dateint = timeline.getPostedOn();
		// posted_on is stored as whole epoch seconds, so a parsed time of 1,234,567 ms becomes
		// 1234. If the text does not match this pattern, posted_on is left out of this insert.
		SimpleDateFormat mFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
		try {
			Date mDate = mFormat.parse(dateint);
			long timeInMilliseconds = mDate.getTime();
			values.put("posted_on", timeInMilliseconds / 1000);
		} catch (ParseException e) {
			e.printStackTrace();
		}

		values.put("from_user", timeline.getFromUser());
		values.put("profile_image", timeline.getProfilepicURL());
		values.put("username", timeline.getUsername());
		values.put("update_type", timeline.getUpdateType());
		// Stored as its toString text. readTimeline strips square brackets and splits on commas,
		// so a value written as [a, b] reads back as a and b.
		if (timeline.getImgUrl() != null) {
			values.put("media_links", timeline.getImgUrl()
					.toString());
		}
		// A missing location is stored as an empty string. readTimeline then fails to parse it,
		// catches the error and leaves the location unset.
		if (timeline.getLoc() != null) {
			values.put("location", timeline.getLoc().toString());
		} else {
			values.put("location", "");
		}
		
		values.put("emoticon", timeline.getEmotics());
		values.put("area_name", timeline.getAreaName());
		// New posts start unread and unseen. push_type is 1 for rows from insert and 5 for rows
		// from insertMediaPost.
		values.put("is_post_read", 0);
		values.put("push_type", 1);
		values.put("activity_type", timeline.getActivityType());
		values.put("text_update", timeline.getTextUpdate());
		values.put("post_seen", 0);
		if (!database.isOpen()) {
			open();
		}
		// Returns the new row id, or -1 if SQLite rejects the row.
		long insertId = database
				.insert("newsfeedTable", null, values);
		return insertId;

	}

	/**
	 * Adds a row holding only a media link. update_id and posted_on both get the current epoch
	 * seconds, so two media posts made in the same second share an update_id, and markPostRead
	 * then marks both.
	 */
	public long insertMediaPost(String media_link) {
		ContentValues values = new ContentValues();
		Date date = new Date();
		values.put("posted_on", date.getTime() / 1000);
		values.put("media_links", media_link);
		values.put("is_post_read", 0);
		values.put("push_type", 5);
		values.put("update_id", date.getTime() / 1000);
		values.put("post_seen", 0);
		if (!database.isOpen()) {
			open();
		}
		long insertId = database
				.insert("newsfeedTable", null, values);
		return insertId;
	}

	/**
	 * Sets is_post_read on every row whose update_id equals ts. If no row matches, nothing
	 * changes.
	 */
	public void markPostRead(String ts) {
		ContentValues args = new ContentValues();
		args.put("is_post_read", "1");
		if (!database.isOpen()) {
			open();
		}
		database.update("newsfeedTable", args,
				"update_id = ?", new String[] { String.valueOf(ts) });
	}

	/**
	 * Marks every row seen, so getUnseenCount returns 0 until new posts are inserted.
	 */
	public void markAllSeen() {
		ContentValues values = new ContentValues();
		values.put("post_seen", "1");
		if (!database.isOpen()) {
			open();
		}
		database.update("newsfeedTable", values, null, null);
	}

	/**
	 * Counts rows whose post_seen is 0. Unlike most methods here, it does not reopen a closed
	 * database. Any failure other than a missing table leaves the count at 0.
	 */
	public int getUnseenCount() {
		int icount = 0;
		try {
			String countQuery = "SELECT COUNT(*) FROM newsfeedTable WHERE post_seen= ?";
			String[] conditions = { "0" };
			Cursor cursor = database.rawQuery(countQuery, conditions);
			cursor.moveToFirst();
			icount = cursor.getInt(0);
			cursor.close();
		} catch (Exception exc) {
			// the table may be missing on older databases: create it and count again
			if (exc.getMessage().toString().contains("no such table")) {
				database.execSQL(NewsfeedStore.createTableSql());
				String countQuery = "SELECT COUNT(*) FROM newsfeedTable WHERE post_seen= ?";
				String[] conditions = { "0" };
				Cursor cursor = database.rawQuery(countQuery, conditions);
				cursor.moveToFirst();
				icount = cursor.getInt(0);
				cursor.close();
			}
		}

		return icount;
	}

	/**
	 * Counts every row. It has no reopen check and no error handling, so failures reach the
	 * caller.
	 */
	public int getTotalCount() {
		String countQuery = "SELECT COUNT(*) FROM newsfeedTable";
		Cursor cursor = database.rawQuery(countQuery, null);
		cursor.moveToFirst();
		int icount = cursor.getInt(0);
		cursor.close();
		return icount;
	}

	/**
	 * Deletes rows whose posted_on is more than a week (604,800 s) before now; at 1,000,000 s the
	 * cutoff is 395,200. A row with a null posted_on never matches and is kept. Returns the number
	 * of rows deleted.
	 */
	public int deleteOldPosts() {
		Date date = new Date();
		long todayTime = date.getTime();
		if (!database.isOpen()) {
			open();
		}
		int oneWeek = 60 * 60 * 24 * 7;
		long epoch = todayTime / 1000;

		int del_count = database.delete("newsfeedTable",
				"posted_on < " + (epoch - oneWeek), null);
		return del_count;
	}

	/**
	 * Deletes every row of newsfeedTable and returns how many were deleted.
	 */
	public int clearAll() {
		if (!database.isOpen()) {
			open();
		}
		return database.delete("newsfeedTable", null, null);
	}

	public List<TRFSocialTimeline> getAllPosts() {
		List<TRFSocialTimeline> timeline = new ArrayList<TRFSocialTimeline>();
		if (!database.isOpen()) {
			open();
		}
		// Newest rows come first by id. An empty table gives an empty list.
		String orderBy = "id desc";
		Cursor cursor = database.query("newsfeedTable",
				newsfeedColumns, null, null, null, null, orderBy);

		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			TRFSocialTimeline trfupdate = readTimeline(cursor);
			timeline.add(trfupdate);
			cursor.moveToNext();
		}
		cursor.close();
		return timeline;

	}

	/**
	 * Builds the CREATE statement for newsfeedTable through DatabaseHelper. The names here must
	 * match those in newsfeedColumns, insert and readTimeline.
	 */
	public static String createTableSql() {
		Column id = new Column("id", Column.TYPE_INTEGER);
		Column updateId = new Column("update_id", Column.TYPE_TEXT);
		Column source = new Column("source", Column.TYPE_TEXT);
		Column post_on = new Column("posted_on",
				Column.TYPE_INTEGER);
		Column fromUser = new Column("from_user", Column.TYPE_TEXT);
		Column pro_pic = new Column("profile_image",
				Column.TYPE_TEXT);
		Column username = new Column("username", Column.TYPE_TEXT);
		Column update_type = new Column("update_type",
				Column.TYPE_TEXT);
		Column media_links = new Column("media_links",
				Column.TYPE_TEXT);
		Column loc = new Column("location", Column.TYPE_TEXT);
		Column emotic = new Column("emoticon", Column.TYPE_TEXT);
		Column areaname = new Column("area_name", Column.TYPE_TEXT);
		Column is_read = new Column("is_post_read",
				Column.TYPE_INTEGER);
		Column linktype = new Column("push_type",
				Column.TYPE_INTEGER);
		Column activityType = new Column("activity_type",
				Column.TYPE_INTEGER);
		Column text_update = new Column("text_update",
				Column.TYPE_TEXT);
		Column post_seen = new Column("post_seen",
				Column.TYPE_INTEGER);
		return DatabaseHelper.createTableSql("newsfeedTable",
				new Column[] { id, updateId, source, post_on, fromUser,
						pro_pic, username, update_type, media_links, loc,
						emotic, areaname, is_read, linktype, activityType,
						text_update, post_seen }, true);
	}

	/**
	 * Builds one timeline from the cursor's current row. All reads share one try, so a failure
	 * part way through prints the error and returns the object with only the earlier fields set.
	 * posted_on comes back as the stored seconds in text form, not in the pattern that insert
	 * parsed.
	 */
	private TRFSocialTimeline readTimeline(Cursor cursor) {
		TRFSocialTimeline update = new TRFSocialTimeline();
		try {
			update.setSourceUpdateId(cursor.getString(cursor
					.getColumnIndex("update_id")));
			update.setSource(cursor.getInt(cursor
					.getColumnIndex("source")));
			update.setPostedOn((cursor.getString(cursor
					.getColumnIndex("posted_on"))));
			update.setFromUser((cursor.getString(cursor
					.getColumnIndex("from_user"))));
			update.setProfilepicURL((cursor.getString(cursor
					.getColumnIndex("profile_image"))));
			update.setUsername((cursor.getString(cursor
					.getColumnIndex("username"))));
			update.setUpdateType((cursor.getInt(cursor
					.getColumnIndex("update_type"))));
			if (cursor
					.getString(cursor.getColumnIndex("media_links")) != null) {
				String temp[] = cursor
						.getString(
								cursor.getColumnIndex("media_links"))
						.replaceAll("\\[|\\]", "").split(",");
				ArrayList<String> list = new ArrayList<String>();
				for (int i = 0; i < temp.length; i++) {
					list.add(temp[i].trim());
					update.setImgUrl(list);
				}
			}
			if (cursor.getString(cursor.getColumnIndex("location")) != null) {
				try {
					String temp[] = cursor
							.getString(
									cursor.getColumnIndex("location"))
									.split(",");
					// Expects "lat,lng". A non-number or a missing second part throws, which is
					// caught here so the rest of the row is still read.
					TRF_LATLNG loc = new TRF_LATLNG((Double.parseDouble(temp[0])),
							Double.parseDouble(temp[1]));
					update.setLoc(loc);
					
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			update.setEmotics((cursor.getString(cursor
					.getColumnIndex("emoticon"))));
			update.setAreaName((cursor.getString(cursor
					.getColumnIndex("area_name"))));
			// Any value other than 1 reads as false.
			update.setPostRead(((cursor.getInt(cursor
					.getColumnIndex("is_post_read")) == 1) ? true
					: false));
			update.setPushType((cursor.getInt(cursor
					.getColumnIndex("push_type"))));
			update.setActivityType(cursor.getInt(cursor
					.getColumnIndex("activity_type")));
			update.setTextUpdate(cursor.getString(cursor
					.getColumnIndex("text_update")));
			update.setPostSeen(((cursor.getInt(cursor
					.getColumnIndex("post_seen")) == 1) ? true : false));
		} catch (Exception exception) {
			exception.printStackTrace();
		}
		return update;
	}
}
