/*
 * Stores FailedOperation rows in tblNWOperationFailure and reads them all back. Each data method
 * opens a writable database, runs one statement and closes the helper, so callers need no open or
 * close calls around them. Inserting a row also starts SyncWebCallService when a context is
 * present.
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

public class FailedOperationStore extends FailedOperation {

    private static final String          TABLE_ROUTES      = "tblNWOperationFailure";

    /**
     * Order matches the indexes 0 to 3 read in fromCursor.
     */
    private String[]              columns           = { "Id", "ServerUrl", "ServerParams", "CurrentState" };
    /**
     * Each instance holds its own handle from its own helper. Every method opens it before
     * use and closes the helper afterwards.
     */
    private SQLiteDatabase        database;
    private DatabaseHelper        dbHelper;
    private Context               context;

    public FailedOperationStore(Context context) {
        this.context = context;
        dbHelper = new DatabaseHelper(context);

    }

    public void open() {
        try {
            if (dbHelper != null) {
                // On failure the error is printed and database keeps its earlier handle.
                database = dbHelper.getWritableDatabase();
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void close() {
        try {
            // Closing the helper also closes the handle that open obtained, so database is
            // unusable until the next open.
            dbHelper.close();
        } catch (SQLException e) {
        }
    }

    public long insert(FailedOperation failedOperation) {
        long insertId = 0;
        ContentValues values = null;
        values = new ContentValues();
        values.put("ServerUrl", failedOperation.getServerUrl());
        values.put("ServerParams", failedOperation.getServerParams());
        values.put("CurrentState", failedOperation.getCurrentState());
        open();
        // Every column after Id is not null, so a null field makes insert fail and return -1; the
        // service below is started either way.
        insertId = database.insert(TABLE_ROUTES, null, values);
        close();
        if (context != null) {
            context.startService(new Intent(context, SyncWebCallService.class));
        }
        return insertId;
    }

    public int delete(FailedOperation failedOperation) {
        int deleteCount = 0;
        long id = failedOperation.getId();
        open();
        // Returns how many rows were removed: 1 for a stored id, 0 for an unknown one.
        deleteCount = database.delete(TABLE_ROUTES, "Id" + " = " + id, null);
        close();
        return deleteCount;
    }

    public int update(FailedOperation failedOperation) {
        int updateCount = 0;
        long id = failedOperation.getId();
        ContentValues values = null;
        values = new ContentValues();
        values.put("ServerUrl", failedOperation.getServerUrl());
        values.put("ServerParams", failedOperation.getServerParams());
        values.put("CurrentState", failedOperation.getCurrentState());
        open();
        updateCount = database.update(TABLE_ROUTES, values, "Id" + " = " + id, null);
        close();
        return updateCount;
    }

    public List<FailedOperation> getAll() {
        List<FailedOperation> failedOperationlist = new ArrayList<FailedOperation>();
        FailedOperation item = null;
        open();
        Cursor cursor = database.query(TABLE_ROUTES, columns, null, null, null, null, null);
        cursor.moveToFirst();
        // On an empty table isAfterLast is already true, so an empty list is returned.
        while (!cursor.isAfterLast()) {
            item = fromCursor(cursor);
            failedOperationlist.add(item);
            cursor.moveToNext();
        }
        cursor.close();
        close();
        return failedOperationlist;
    }

    public static String createTableSql() {
        // Column order defines the table, and Id becomes the autoincrement primary key.
        Column[] columns = { new Column("Id", Column.TYPE_INTEGER), new Column("ServerUrl", Column.TYPE_TEXT), new Column("ServerParams", Column.TYPE_TEXT),
                new Column("CurrentState", Column.TYPE_REAL) };
        return DatabaseHelper.createTableSql(TABLE_ROUTES, columns);
    }

    private FailedOperation fromCursor(Cursor cursor) {
        FailedOperation failedOperation = null;
        failedOperation = new FailedOperation();
        failedOperation.setId(cursor.getLong(0));
        failedOperation.setServerUrl(cursor.getString(1));
        failedOperation.setServerParams(cursor.getString(2));
        failedOperation.setCurrentState(cursor.getString(3));
        return failedOperation;
    }

}
