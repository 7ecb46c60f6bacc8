/*
 * Keeps a short history of areas in tblRecent, where the newest rows have the highest Id. open()
 * must run first because it sets the static db that every instance shares and that insert, delete
 * and getAll all use. insert replaces an entry with the same name and trims the table to five
 * rows. readArea maps columns by position, so the columns array and the schema order must agree.
 */
package com.garrerel.common.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class RecentAreaStore extends RecentArea {
	private static SQLiteDatabase db;
	private DatabaseHelper helper;
	private String[] columns = { "Id", "AreaName", "Lat", "Lng", "placeID" };

	public RecentAreaStore(Context context) {
		super();
		helper = new DatabaseHelper(context);

	}

	public void open() throws SQLException {
		db = helper.getWritableDatabase();
	}

	public long insert(RecentArea area) {
		long l = 0;

		try {
			// look for an existing row with the same area name
			int replaced = 0;
			// Rows come back by ascending Id, so the first row is the oldest.
			Cursor cursor = db.query("tblRecent", columns, null, null, null,
					null, "Id");
			if (!cursor.isAfterLast()) {
				cursor.moveToFirst();
				// loop thru results
				while (!cursor.isAfterLast()) {
					RecentArea h = readArea(cursor);

					// Names are compared exactly. On a match the stored row is deleted, and its
					// own coordinates and place id, not the passed ones, are reinserted under a
					// new Id.
					if (h.getAreaName().equals(area.getAreaName())) {
						delete(h);
						area = h;
						replaced = 1;
						break;
					}

					cursor.moveToNext();

				}

			}

			// keep at most 5 recent areas: drop the oldest one
			if (cursor.getCount() - replaced >= 5) {
				// getCount still includes a deleted match, hence subtracting replaced. With five
				// rows and no match, 5 - 0 = 5, so the lowest-Id row is removed and the insert
				// leaves five. With five rows and a match, 5 - 1 = 4, so nothing more is removed.
				cursor.moveToFirst();
				if (!cursor.isAfterLast()) {
					RecentArea h = readArea(cursor);
					long newId = cursor.getLong(0);

					db.delete("tblRecent", "Id = " + newId, null);

					cursor.moveToNext();

				}
			}

			cursor.close();

			ContentValues values = new ContentValues();
			values.put("AreaName", area.getAreaName());
			values.put("Lat", area.getLat());
			values.put("Lng", area.getLng());
			if(area.getPlaceId()!=null){
				values.put("placeID", area.getPlaceId());
			}else{
				values.put("placeID", "");
			}

			// Returns the new row id, -1 from SQLite on failure, or 0 if an exception was caught.
			l = db.insert("tblRecent", null, values);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return l;

	}

	public int delete(RecentArea r) {
		long id = r.getId();
		return db.delete("tblRecent", "Id = " + id, null);
	}

	public List<RecentArea> getAll() {
		List<RecentArea> l = new ArrayList<RecentArea>();
		Cursor cursor = db.query("tblRecent", columns, null, null, null, null,
				"Id desc");
		cursor.moveToFirst();

		while (!cursor.isAfterLast()) {
			RecentArea r = readArea(cursor);
			l.add(r);
			cursor.moveToNext();
		}
		cursor.close();
		return l;

	}

	public static String getSchema() {
		return DatabaseHelper.createTableSql("tblRecent", new Column[] {
				new Column("Id", Column.TYPE_INTEGER),
				new Column("AreaName", Column.TYPE_TEXT),
				new Column("Lat", Column.TYPE_REAL),
				new Column("Lng", Column.TYPE_REAL),
				new Column("placeID", Column.TYPE_TEXT)

		});
	}

	/**
	 * Indexes 0 to 4 follow the order of the columns array.
	 */
	private RecentArea readArea(Cursor cursor) {
		RecentArea r = new RecentArea();
		r.setId(cursor.getLong(0));
		r.setAreaName(cursor.getString(1));
		r.setLat(cursor.getDouble(2));
		r.setLng(cursor.getDouble(3));
		r.setPlaceId(cursor.getString(4));
		return r;
	}
}
