/*
 * Stores named places (tags) in tblTags, each with an address, coordinates, a status value and a
 * place id. The constructor takes its DatabaseHelper from the application session, and open() sets
 * a static db that every instance shares. close() closes that helper, so most methods check
 * isOpen() and reopen before they query. TagRecord fields map onto columns, and the timestamp
 * field carries the row Id that delete and update use.
 */
package com.garrerel.common.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.garrerel.app.GarrerelApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * Tags live in tblTags, capped at maxTags rows. If the application is not a GarrerelApplication,
 * the cast fails silently, helper stays null and open() does nothing.
 */
public class TagStore extends TagRecord {
	private static SQLiteDatabase db;
	private DatabaseHelper helper;
	/**
	 * Row cap: insert removes the oldest row once this many are stored.
	 */
	private static int maxTags = 100;
	private String[] columns = { "Id", "TagName", "Address", "Lat", "Lng",
			"Status", "placeID" };

	public TagStore(Context context) {
		try {
			helper = ((GarrerelApplication) context.getApplicationContext())
					.getSession();
		} catch (Exception e) {
			// The message is read and dropped, so helper stays null.
			e.getMessage();
		}

	}

	public void open() {
		try {
			if (helper != null) {
				db = helper.getWritableDatabase();
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Closes the session helper's database, which the static db may point at. Later calls reopen
	 * it through their isOpen() checks.
	 */
	public void close() {
		try {
			helper.close();			
		} catch (SQLException e) {
			// ignored
		}
	}

	/**
	 * The match is case-insensitive, so "work" finds "Work". Doubling single quotes keeps the name
	 * valid inside the SQL literal.
	 */
	public boolean hasTagName(String name) {
		name = name.replace("'", "''"); // prevent crash when user enters '

		if (!db.isOpen()) {
			open();
		}
		Cursor cursor = db.query(
				"tblTags",
				columns,
				"UPPER(TagName)='"
						+ name.toUpperCase()
						+ "'",
				null, null, null, "Id");
		boolean found = cursor.getCount() > 0;
		cursor.close();
		return found;
	}

	/**
	 * Uses the same case-insensitive comparison as hasTagName, applied to the Address column.
	 */
	public boolean hasTagAddress(String address) {
		
		address = address.replace("'", "''");

		if (!db.isOpen())
			open();

		
		// check to see if user already entered in this tag
		Cursor cursor = db.query(
				"tblTags",
				columns,
				"UPPER(Address)='"
						+ address
								.toUpperCase()
						+ "'",
				null, null, null, "Id");
		boolean found = cursor.getCount() > 0;
		cursor.close();
		return found;
	}

	/**
	 * Unlike hasTagAddress, this matches Address exactly and case-sensitively. It sets the name
	 * from the lowest-Id match, or "" when none matches, and returns the same object it was given.
	 */
	public TagRecord resolveTagName(TagRecord r) {			
		
		if (!db.isOpen())
			open();
		
		String name = r.getLocationName();
		name= name.replace("'", "''");
		Cursor cursor = db.query("tblTags", columns,
				"Address='"+name+"'", null, null,
				null, "Id");

		if (cursor.getCount()>0) {
			cursor.moveToFirst();
			r.setName(cursor.getString(cursor
					.getColumnIndex("TagName")));
		} else {			
			// no tag for this address
			cursor.close();
			r.setName("");
			return r;
		}
		cursor.close();
		return r;
	}

	/**
	 * A duplicate name is rejected case-insensitively with -1. Otherwise, when 100 or more rows
	 * exist, the lowest-Id row is deleted first. For example, with 100 tags and a new name, the
	 * oldest tag is removed, the new one is inserted, and 100 remain.
	 */
	public long insert(TagRecord r) {
		long l = 0;

		Cursor cursor = db.query("tblTags", columns, null, null, null,
				null, "Id");

 

		if (hasTagName(r.getName2())) { // user already has this tag in the
										// table..
			l = -1; // don't allow new insert
		} else {
			// check to see if we need to delete the oldest record

			if (cursor.getCount() >= maxTags) {
				cursor.moveToFirst();
				long newId = cursor.getLong(0);
				db.delete("tblTags", "Id = " + newId, null);
			}

			// now insert the new record

			ContentValues values = new ContentValues();
			values.put("TagName", r.getName2());
			values.put("Address", r.getLocationName());
			values.put("Lat", r.getLatitude());
			values.put("Lng", r.getLongitude()); 
			// The record's priority is kept in the Status column.
			values.put("Status", r.getPriority());
			if (r.getPlaceId()==null){
			values.put("placeID", "");
			}else{
			values.put("placeID", r.getPlaceId());
			}
			if (!db.isOpen())
				open();

			l = db.insert("tblTags", null, values);
		}

		cursor.close();
		return l; // -1 = tag name exists or insert failed, otherwise the new row id
	}

	public int delete(TagRecord r) {
		// The timestamp field holds the row Id, which readTag sets from column 0.
		long id = r.getTimestamp();
		
		if (!db.isOpen())
			open();
		
		return db.delete("tblTags", "Id = " + id, null);
	}

	/**
	 * Removes every row with exactly this name and returns how many were deleted.
	 */
	public int deleteByName(String tagName) {

		if (!db.isOpen())
			open();
		
		String value = "'" + tagName.replace("'", "''") + "'"; // prevent
																// crash when
																// user enters
																// '

		return db.delete("tblTags", "TagName = " + value, null);
	}

	public int update(TagRecord r) {
		long id = r.getTimestamp();

		ContentValues values = new ContentValues();
		values.put("TagName", r.getName2());
		values.put("Address", r.getLocationName());
		values.put("Lat", r.getLatitude());
		values.put("Lng", r.getLongitude());
		values.put("Status", r.getPriority());
		// Passes placeId on as it is, so a null writes NULL, whereas insert would store "".
		values.put("placeID", r.getPlaceId());

		if (!db.isOpen())
			open();
		
		return db.update("tblTags", values, "Id = " + id, null);
	}

	public List<TagRecord> getAll() {

		List<TagRecord> l = new ArrayList<TagRecord>();

		if (!db.isOpen())
			open();
		
		// There is no ORDER BY, so the list follows whatever order SQLite returns.
		Cursor cursor = db.query("tblTags", columns, null, null, null,
				null, null);

		cursor.moveToFirst();
		int count = cursor.getCount();
		while (!cursor.isAfterLast()) {
			TagRecord r = readTag(cursor);
			l.add(new TagRecord(r));
			cursor.moveToNext();
		}

		cursor.close();
		return l;
	}

	/**
	 * The indexes follow the columns array: Id goes into timestamp, TagName into the name, Address
	 * into the location name, and Status into priority.
	 */
	private TagRecord readTag(Cursor cursor) {
		
		TagRecord r = new TagRecord();
		r.setTimestamp(cursor.getLong(0));		
		r.setName(cursor.getString(1));
		r.setLocationName(cursor.getString(2));		
		r.setLatitude(cursor.getDouble(3));
		r.setLongitude(cursor.getDouble(4));
		r.setPriority(cursor.getInt(5));
		r.setPlaceId(cursor.getString(6));
		return r;
	}

}
