/*
 * Stores PostReport rows in tblPostReport and reads back either all rows or those sharing an
 * UpdatedOn value. Each data method opens a writable database, runs one statement and closes the
 * helper, so no open or close calls are needed around them. insert starts SyncWebCallService only
 * when the caller passes isLastImage, so several rows can be inserted before a single start.
 * Column order in columns, createTableSql and fromCursor must stay the same, since rows are read
 * by index.
 */
package com.garrerel.common.database;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.garrerel.service.SyncWebCallService;

import java.util.ArrayList;
import java.util.List;

public class PostReportStore extends PostReport {

    private static final String          TABLE_ROUTES      = "tblPostReport";

    /**
     * fromCursor and getByUpdatedOn read by index, so UpdatedOn must stay at index 6.
     */
    private String[]              columns           = { "Id", "ServerUrl", "ServerParams", "IsForImage", "ServerImageId", "CurrentState", "UpdatedOn", "ImageBase64Text" };
    /**
     * Each instance holds its own handle from its own helper. Every method opens it before
     * use and closes the helper afterwards.
     */
    private SQLiteDatabase        database;
    private DatabaseHelper        dbHelper;
    private Context               context;

    public PostReportStore(Context context) {
        this.context = context;
        dbHelper = new DatabaseHelper(context);

    }

    public void open() {
        try {
            if (dbHelper != null) {
                database = dbHelper.getWritableDatabase();
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void close() {
        try {
            dbHelper.close();
        } catch (SQLException e) {
        }
    }

    public long insert(PostReport postReport, boolean isLastImage) {
        long insertId = 0;
        ContentValues values = null;
        values = new ContentValues();
        values.put("ServerUrl", postReport.getServerUrl());
        values.put("ServerParams", postReport.getServerParams());
        values.put("IsForImage", postReport.getIsForImage());
        values.put("ServerImageId", postReport.getServerImageId());
        values.put("CurrentState", postReport.getCurrentState());
        values.put("UpdatedOn", postReport.getUpdatedOn());
        values.put("ImageBase64Text", postReport.getImageBase64Text());
        open();
        // Every column but Id is not null, so a null field makes the insert fail and return -1.
        insertId = database.insert(TABLE_ROUTES, null, values);
        close();
        // With isLastImage false the row is only stored, with no service start.
        if (context != null && isLastImage) {
            context.startService(new Intent(context, SyncWebCallService.class));
        }
        return insertId;
    }

    public int delete(PostReport postReport) {
        int deleteCount = 0;
        long id = postReport.getId();
        open();
        deleteCount = database.delete(TABLE_ROUTES, "Id" + " = " + id, null);
        close();
        return deleteCount;
    }

    public int deleteByUpdatedOn(String updatedOn) {
        int deleteCount = 0;
        open();
        // updatedOn is bound as an argument, so it matches literally; every row with that exact
        // value is removed and the count returned.
        deleteCount = database.delete(TABLE_ROUTES, "UpdatedOn" + " = ?", new String[] { updatedOn });
        close();
        return deleteCount;
    }
    
    public int update(PostReport postReport) {
        int updateCount = 0;
        long id = postReport.getId();
        ContentValues values = null;
        values = new ContentValues();
        values.put("ServerUrl", postReport.getServerUrl());
        values.put("ServerParams", postReport.getServerParams());
        values.put("IsForImage", postReport.getIsForImage());
        values.put("ServerImageId", postReport.getServerImageId());
        values.put("CurrentState", postReport.getCurrentState());
        values.put("UpdatedOn", postReport.getUpdatedOn());
        values.put("ImageBase64Text", postReport.getImageBase64Text());
        open();
        // Overwrites all seven fields of the row with this id, and returns 0 when no row matches.
        updateCount = database.update(TABLE_ROUTES, values, "Id" + " = " + id, null);
        close();
        return updateCount;
    }

    public List<PostReport> getAll() {
        List<PostReport> postList = new ArrayList<PostReport>();
        PostReport item = null;
        open();
        Cursor cursor = database.query(TABLE_ROUTES, columns, null, null, null, null, null);
        // On an empty table isAfterLast is already true, giving an empty list.
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            item = fromCursor(cursor);
            postList.add(item);
            cursor.moveToNext();
        }
        cursor.close();
        close();
        return postList;
    }
    
    public List<PostReport> getByUpdatedOn(PostReport postReport) {
        List<PostReport> searchList = new ArrayList<PostReport>();
        PostReport item = null;
        String updateTime = postReport.getUpdatedOn();
        open();
        // Reads every row and compares UpdatedOn in Java instead of in SQL.
        Cursor cursor = database.query(TABLE_ROUTES, columns, null, null, null, null, null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            String searchString = cursor.getString(6);
            // The not null column keeps the stored value from being null, so calling equals on it
            // does not throw. A null updateTime never matches and gives an empty list.
            if(searchString.equals(updateTime)) {
                item = fromCursor(cursor);
                searchList.add(item);
            }
            cursor.moveToNext();
        }
        cursor.close();
        close();
        return searchList;
    }
    
    public static String createTableSql() {
        // Every column after Id is created not null, and the order here must match columns and
        // fromCursor.
        Column[] columns = { new Column("Id", Column.TYPE_INTEGER), new Column("ServerUrl", Column.TYPE_BLOB), new Column("ServerParams", Column.TYPE_TEXT),
                new Column("IsForImage", Column.TYPE_TEXT), new Column("ServerImageId", Column.TYPE_TEXT), new Column("CurrentState", Column.TYPE_TEXT),
                new Column("UpdatedOn", Column.TYPE_TEXT), new Column("ImageBase64Text", Column.TYPE_BLOB) };
        return DatabaseHelper.createTableSql(TABLE_ROUTES, columns);
    }
    
    private PostReport fromCursor(Cursor cursor) {
        PostReport postReport = null;
        postReport = new PostReport();
        postReport.setId(cursor.getLong(0));
        postReport.setServerUrl(cursor.getString(1));
        postReport.setServerParams(cursor.getString(2));
        postReport.setIsForImage(cursor.getString(3));
        postReport.setServerImageId(cursor.getString(4));
        postReport.setCurrentState(cursor.getString(5));
        postReport.setUpdatedOn(cursor.getString(6));
        postReport.setImageBase64Text(cursor.getString(7));
        return postReport;
    }

}
