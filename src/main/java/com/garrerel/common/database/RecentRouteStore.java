/*
 * Persists routes in tblRecentRoute, where its isRecent and isFav flags make one row a recent
 * entry, a favorite, or both. open() sets a static db that all instances share, and it must run
 * before insert, delete, update, the list queries or isFavNameTaken. The lookups by id or by
 * address reopen db if it is closed. insert merges with any row for the same address pair, deletes
 * that row and adds a new one, then trims the recent group. Each read opens a TagStore so
 * readRoute can fill the from and to tags from tblTags, and closes it afterwards.
 */
package com.garrerel.common.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class RecentRouteStore extends RecentRoute {
	private static SQLiteDatabase db;
	private DatabaseHelper helper;
	private Context context;
	/**
	 * This array serves only as the query projection. readRoute looks columns up by name, so their
	 * order here does not matter.
	 */
	private String[] columns = { "Id", "FromAddress", "ToAddress", "FromLat",
			"FromLng", "ToLat", "ToLng", "isFav", "FavRouteName",
			"FromPlaceId", "ToPlaceId", "isRecent", "preferenceId" };

	public RecentRouteStore(Context context) {
		helper = new DatabaseHelper(context);		
		this.context = context;
	}

/**
 * A failure while opening is swallowed, and db keeps its earlier value, which is null on first
 * use.
 */
public void open() {

		try {

			if (helper != null)
				db = helper.getWritableDatabase();

		} catch (Exception e) {
			// the database stays unopened

		}

	}

	public long insert(RecentRoute route) throws CloneNotSupportedException {
		RecentRoute currentRoute;
		Cursor cursor = db.query("tblRecentRoute", columns, null, null, null,
				null, "Id");
		// An empty result is after-last at once, so no TagStore is opened and no match is looked
		// for.
		if (!cursor.isAfterLast()) {
			cursor.moveToFirst();
			
			TagStore tags = new TagStore(context);
			tags.open();
			
			// loop thru results
			while (!cursor.isAfterLast()) {
											
				currentRoute = readRoute(cursor,tags);

				// The match is on the exact FromAddress and ToAddress text. Only the first
				// matching row, the one with the lowest Id, is merged and removed.
				if (currentRoute.getFromAddress().equals(route.getFromAddress())
						&& currentRoute.getToAddress().equals(
								route.getToAddress())) {
					// Merge rule: a favorite save keeps the stored recent flag, and a recent save
					// keeps the stored favorite flag, route name and preferenceId. For example, a
					// stored row with isFav=1 and name "Work", saved again with recent=1 and
					// favorite=0, is written with isFav=1, "Work" and recent=1.
					if (route.favorite == 1)
						route.recent = currentRoute.recent; // don't overwrite
															// an existing
															// 'recent' flag if
															// this is fav.
					else if (route.recent == 1) {
						// copy the favorite flag, name and server id from the old
						// recent object.
						route.favorite = currentRoute.favorite;
						route.routeName = currentRoute.routeName;
						route.preferenceId = currentRoute.preferenceId;
					}

					// keep the place ids of the stored route
					route.fromPlaceId = currentRoute.fromPlaceId;
					route.toPlaceId = currentRoute.toPlaceId;

					// Because the row is deleted here, the reinsert gets a higher Id and the route
					// moves to the newest position.
					delete(currentRoute);
					break;
				}

				cursor.moveToNext();
			}
			tags.close();
		}

		cursor.close();
		// The count comes after the merge deletion, so a replaced recent row does not count toward
		// the limit. The trim runs whatever flags the new route has.
		cursor = db.query("tblRecentRoute", columns, "isRecent=1", null, null,
				null, "Id");

		// maintain a limit of 5 items in the 'recent' group
		if (cursor.getCount() >= 5) {
			// Walks the recents oldest first and deletes the first one that is not a favorite. For
			// example, with recent Ids 3 (a favorite), 7, 9, 12 and 15, row 7 is deleted. If every
			// recent is a favorite, none is removed.
			cursor.moveToFirst();

			TagStore tags = new TagStore(context);
			tags.open();
			
			while (!cursor.isAfterLast()) {
				if (readRoute(cursor,tags).favorite != 1) {

					long newId = cursor.getLong(0);

					db.delete("tblRecentRoute", "Id = " + newId, null);

					break;
				}
				cursor.moveToNext();
			}
			tags.close();
		}
		cursor.close();

		ContentValues values = new ContentValues();
		values.put("FromAddress", route.getFromAddress());
		values.put("FromLat", route.getFromLat());
		values.put("FromLng", route.getFromLng());
		values.put("ToAddress", route.getToAddress());
		values.put("ToLat", route.getToLat());
		values.put("ToLng", route.getToLng());
		values.put("isFav", route.getFavorite());
		values.put("FavRouteName", route.getRouteName());
		values.put("isRecent", route.getRecent());
		values.put("preferenceId", route.getPreferenceId());

		// A null place id is stored as "", whereas update passes the value on as it is.
		if (route.getFromPlaceId() != null) {
			values.put("FromPlaceId", route.getFromPlaceId());
		} else {
			values.put("FromPlaceId", "");
		}
		if (route.getToPlaceId() != null) {
			values.put("ToPlaceId", route.getToPlaceId());
		} else {
			values.put("ToPlaceId", "");
		}

		// Returns the new row id, or -1 from SQLite when the insert fails.
		return db.insert("tblRecentRoute", null, values);

	}

	public int delete(RecentRoute route) {
		long id = route.getRouteId();
		return db.delete("tblRecentRoute", "Id = " + id, null);
	}

	/**
	 * Rewrites every column of the row whose Id equals routeId, and returns the number of rows
	 * changed, which is 0 if no such row exists.
	 */
	public int update(RecentRoute route) {
		long id = route.getRouteId();
		ContentValues values = new ContentValues();
		values.put("FromAddress", route.getFromAddress());
		values.put("ToAddress", route.getToAddress());
		values.put("FromLat", route.getFromLat());
		values.put("FromLng", route.getFromLng());
		values.put("ToLat", route.getToLat());
		values.put("ToLng", route.getToLng());
		values.put("isFav", route.getFavorite());
		values.put("FavRouteName", route.getRouteName());
		values.put("FromPlaceId", route.getFromPlaceId());
		values.put("ToPlaceId", route.getToPlaceId());
		values.put("isRecent", route.getRecent());
		values.put("preferenceId", route.getPreferenceId());
		return db.update("tblRecentRoute", values, "Id = " + id, null);
	}

	public List<RecentRoute> getFavorites() {
		return queryRoutes(true);
	}

	public List<RecentRoute> getRecent2() {
		return queryRoutes(false);
	}

	/**
	 * Favorites come newest first with no limit. Recents come newest first, at most five, through
	 * the limit appended to the order clause. A row with both flags appears in both lists.
	 */
	List<RecentRoute> queryRoutes(boolean favories) {

		List<RecentRoute> l = new ArrayList<RecentRoute>();

		Cursor cursor;
		if (favories)
			cursor = db.query("tblRecentRoute", columns, "isFav=1", null, null,
					null, "Id desc");
		else
			cursor = db.query("tblRecentRoute", columns, "isRecent=1", null,
					null, null, "Id desc limit 5");

		int cnt = cursor.getCount();
		cursor.moveToFirst();
		
		TagStore tags = new TagStore(context);
		tags.open();
		
		while (!cursor.isAfterLast()) {			
			l.add(readRoute(cursor,tags));
			cursor.moveToNext();
		}

		tags.close();
		cursor.close();

		return l;
	}

	/**
	 * These column names must match the columns array and the keys used in the ContentValues
	 * above.
	 */
	public static String getSchema() {
		return DatabaseHelper.createTableSql("tblRecentRoute", new Column[] {

		new Column("Id", Column.TYPE_INTEGER),
				new Column("FromAddress", Column.TYPE_TEXT),
				new Column("ToAddress", Column.TYPE_TEXT),
				new Column("FromLat", Column.TYPE_REAL),
				new Column("FromLng", Column.TYPE_REAL),
				new Column("ToLat", Column.TYPE_REAL),
				new Column("ToLng", Column.TYPE_REAL),
				new Column("isFav", Column.TYPE_INTEGER),
				new Column("FavRouteName", Column.TYPE_TEXT),
				new Column("FromPlaceId", Column.TYPE_TEXT),
				new Column("ToPlaceId", Column.TYPE_TEXT),
				new Column("isRecent", Column.TYPE_INTEGER),
				new Column("preferenceId", Column.TYPE_TEXT) });
	}

	/**
	 * Each field is found by column name. Both addresses are looked up in tblTags, and
	 * resolveTagName sets an empty name when no tag matches an address.
	 */
	private RecentRoute readRoute(Cursor cursor, TagStore tags) {
		RecentRoute h = new RecentRoute();

		h.setRouteId(cursor.getLong(cursor.getColumnIndex("Id")));
		
		String address = cursor.getString(cursor.getColumnIndex("FromAddress"));
		String toAddress=  cursor.getString(cursor.getColumnIndex("ToAddress"));
		
		h.setFromAddress(address);
		h.setToAddress(toAddress);
		
		TagRecord r = tags.resolveTagName(new TagRecord(address));
		TagRecord r2 = tags.resolveTagName(new TagRecord(toAddress));

		// determine if a row exists for the 'from' address or 'to' address in
		// the tags table
		h.setFromTag(r.getName2());// pull tag name from tags table
		h.setToTag(r2.getName2());// pull tag name from tags table

		h.setToAddress(cursor.getString(cursor.getColumnIndex("ToAddress")));
		h.setFromLat(cursor.getDouble(cursor.getColumnIndex("FromLat")));
		h.setFromLng(cursor.getDouble(cursor.getColumnIndex("FromLng")));
		h.setToLat(cursor.getDouble(cursor.getColumnIndex("ToLat")));
		h.setToLng(cursor.getDouble(cursor.getColumnIndex("ToLng")));
		h.setFavorite(cursor.getInt(cursor.getColumnIndex("isFav")));
		h.setRouteName(cursor.getString(cursor.getColumnIndex("FavRouteName")));
		h.setFromPlaceId(cursor.getString(cursor
				.getColumnIndex("FromPlaceId")));
		h.setToPlaceId(cursor.getString(cursor.getColumnIndex("ToPlaceId")));
		h.setRecent(cursor.getInt(cursor.getColumnIndex("isRecent")));
		h.setPreferenceId(cursor.getString(cursor.getColumnIndex("preferenceId")));
		return h;
	}

	/**
	 * The comparison is case-insensitive and covers all rows, favorite or not, so "home" matches a
	 * stored "Home". Single quotes are doubled so the name stays valid inside the SQL literal.
	 */
	public boolean isFavNameTaken(String name) {
		name = name.replace("'", "''"); // prevent crash when user enters '
		// check to see if user already entered in this route name
		Cursor cursor = db.query("tblRecentRoute", columns, "UPPER(FavRouteName)='"
								+ name.toUpperCase() + "'", null, null, null, "Id");

		if (cursor.getCount() > 0) {
			cursor.close();
			return true;
		}

		cursor.close();
		return false;
	}

	/**
	 * Matches exactly and case-sensitively, and returns the oldest matching row, or null when none
	 * matches.
	 */
	public RecentRoute findByAddresses(String fromAddress,String toAddress) {
		
		
		if (!db.isOpen()) {
			open();
		}

		fromAddress = fromAddress.replace("'","''");
		toAddress= toAddress.replace("'", "''");
		
		Cursor cursor = db.query("tblRecentRoute", columns,
				"FromAddress='" + fromAddress + "' AND ToAddress='"+ toAddress + "'",				
				null, null, null, "Id");
		
		RecentRoute r = null;
		cursor.moveToFirst();
		
		TagStore tags = new TagStore(context);
		tags.open();
		
		if (!cursor.isAfterLast())
		{
			r = readRoute(cursor,tags);
		}	
		
		tags.close();		
		cursor.close();		
		return r;
	}
	
	/**
	 * Returns "" when no row has the route's Id. Otherwise it returns the stored preferenceId,
	 * which is null if that column is null.
	 */
	public String getPreferenceId( RecentRoute route) {
		
		
		if (!db.isOpen()) {
			open();
		}

		String ids = "";
		
		long id = route.getRouteId();
		
		Cursor cursor = db.query("tblRecentRoute", columns, "Id='"+id + "'", null,
				null, null, "Id");
		
		if (cursor.getCount() > 0 ) { 
		cursor.moveToFirst();
		
		ids = cursor.getString(cursor.getColumnIndex("preferenceId"));
		} 
		cursor.close();
		return ids;
	}
	
	
	/**
	 * Returns null when no row has this Id.
	 */
	public RecentRoute findById(long id) {
		
		
		if (!db.isOpen()) {
			open();
		}

		Cursor cursor = db.query("tblRecentRoute", columns, "Id='"+id + "'", null,
				null, null, "Id");
				
		RecentRoute r = null;
		cursor.moveToFirst();
		
		TagStore tags = new TagStore(context);
		tags.open();
		
		if (!cursor.isAfterLast())
		{
			r = readRoute(cursor,tags);
		}	
		
		tags.close();		
		cursor.close();		
		return r;
	}
}
