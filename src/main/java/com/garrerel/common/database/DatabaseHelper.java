/*
 * Opens the app's SQLite database and builds or migrates its tables, taking each table's create
 * statement from the store classes. onCreate makes three tables outside the try, so a failure
 * there aborts creation. The remaining five are made inside a try that prints the error and stops
 * at the first failure. onUpgrade drops and alters tables according to the old version, and its
 * finally block recreates the dropped ones. The points chart, failed operation and post report
 * tables therefore lose their rows on every upgrade, while route rows survive when the old version
 * is 6 or more. createTableSql builds the statements that the stores use.
 */
package com.garrerel.common.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Database helper class to manage creation and upgrades
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "sarathi.db";
    /**
     * Raising this makes SQLiteOpenHelper run onUpgrade on existing databases; the branches there
     * test the old number against 6, 13 and 15.
     */
    private static final int    DATABASE_VERSION = 15;

    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase database) {
        database.execSQL(TagsTable.getSchema());
        database.execSQL(RecentAreaStore.getSchema());
        database.execSQL(SupportedCitiesTable.getSchema());
        try {
            database.execSQL(PointsChartTable.getSchema());
            database.execSQL(RecentRouteStore.getSchema());
            database.execSQL(FailedOperationStore.createTableSql());
            database.execSQL(PostReportStore.createTableSql());
            database.execSQL(NewsfeedStore.createTableSql());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        super.onDowngrade(db, oldVersion, newVersion);
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        try {
            database.execSQL("DROP TABLE IF EXISTS " + "tblPointsChart");
            if (oldVersion < 6) {
                database.execSQL("DROP TABLE IF EXISTS " + "tblRecentRoute");
            }
            if (oldVersion < 13) {
                database.execSQL("ALTER TABLE tblTags ADD COLUMN placeID text");
                database.execSQL("ALTER TABLE tblRecent ADD COLUMN placeID text");
                try {
                    // When oldVersion is below 6, the route table was just dropped, so this ALTER
                    // fails and is ignored; the table is remade in the finally block.
                    database.execSQL("ALTER TABLE tblRecentRoute ADD COLUMN ToPlaceId text");
                } catch (Exception e) {
                    // ignore if the column cannot be added
                }
            }
            // Below 6 the route table is remade instead of altered. Here every existing route row
            // gets isRecent = 1, since update with a null where clause touches all rows.
            if (oldVersion >= 6 && oldVersion < 15) {
                // add isRecent flag
                database.execSQL("ALTER TABLE " + "tblRecentRoute" + " ADD COLUMN " + "isRecent" + " "
                        + Column.TYPE_INTEGER);
                // Add preferences id
                database.execSQL("ALTER TABLE " + "tblRecentRoute" + " ADD COLUMN " + "preferenceId" + " "
                        + Column.TYPE_TEXT);
                ContentValues values = null;
                values = new ContentValues();
                values.put("isRecent", 1);
                database.update("tblRecentRoute", values, null, null);

            }
            database.execSQL("DROP TABLE IF EXISTS " + "tblNWOperationFailure");
            database.execSQL("DROP TABLE IF EXISTS " + "tblPostReport");
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs even after a failure in the try. If a table still exists, its create statement
            // throws, is printed, and skips the statements after it.
            try {
                if (oldVersion < 6) {
                    database.execSQL(RecentRouteStore.getSchema());
                }
                database.execSQL(PointsChartTable.getSchema());
                database.execSQL(FailedOperationStore.createTableSql());
                database.execSQL(PostReportStore.createTableSql());
                // The newsfeed table is never dropped here, so it is created only for databases
                // from version 13 or earlier.
                if (oldVersion <= 13) {
                    database.execSQL(NewsfeedStore.createTableSql());
                }

            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    public static String createTableSql(String tableName, Column[] columns) {
        return createTableSql(tableName, columns, false);
    }

    /**
     * The first column always becomes the autoincrement integer primary key, and its declared type
     * is ignored. The others get name, type and, unless allowNulls, a not null constraint. Fewer
     * than two columns returns null. Example: table t with Id and Name of type text gives "create
     * table t(Id integer primary key autoincrement, Name text not null );".
     */
    public static String createTableSql(String tableName, Column[] columns, boolean allowNulls) {
        String sql = null;
        String allowNull = " not null ";
        if (allowNulls) {
            allowNull = "";
        }

        if (columns.length > 1) {
            sql = "create table ";
            sql = sql.concat(tableName + "(" + columns[0].name + " integer primary key autoincrement, ");
            for (int index = 1; index < columns.length; index++) {
                if (index == columns.length - 1) {
                    sql = sql.concat(columns[index].name + " " + columns[index].type + allowNull + ");");
                } else {
                    sql = sql.concat(columns[index].name + " " + columns[index].type + allowNull + ", ");
                }
            }
        }

        return sql;
    }

}
