/*
 * Keeps order-id strings in a single-column SQLite table so that a caller can store an id and
 * later count how many times it was stored. open() must run before insertOrderId or countOrderId,
 * because both use the database field that open() sets. Every method catches its own exceptions
 * and prints them instead of rethrowing.
 */
package com.didi.galrotra.common.recorder;

import android.content.Context;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class RecordDbHelper extends SQLiteOpenHelper {
    private static final String DB_NAME = "bts_audio";
    private static final int DB_VERSION = 1;
    private final static String TABLE_NAME = "audio_record";

    /**
     * Stays null until open() succeeds. close() only acts when this field is set and the database
     * is open.
     */
    private SQLiteDatabase database;

    public RecordDbHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        createTable(db);
    }

    public void open() {
        try {
            // getWritableDatabase creates the database file on first use, which triggers onCreate
            // to build the table. It also runs onUpgrade when the version changes.
            database = getWritableDatabase();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void close() {
        if (database != null && database.isOpen()) {
            try {
                database.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void createTable(SQLiteDatabase db) {
        try {
            StringBuilder sb = new StringBuilder();
            sb.append("create table if not exists ").append(TABLE_NAME).append(" (");
            sb.append("oid").append(" text)");
            db.execSQL(sb.toString());
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        try {
            dropTable(db);
            createTable(db);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void dropTable(SQLiteDatabase db) {
        try {
            StringBuilder sb = new StringBuilder();
            sb.append("drop table if exists ").append(TABLE_NAME);
            db.execSQL(sb.toString());
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void insertOrderId(String orderId) {
        try {
            StringBuilder sb = new StringBuilder();
            // Builds "insert into audio_record(oid) values(?)" and binds orderId as a parameter.
            // The table has no unique constraint, so inserting the same id twice stores two rows.
            sb.append("insert into ").append(TABLE_NAME).append("(oid").append(") values(?").append(")");
            database.execSQL(sb.toString(), new Object[] { orderId });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public long countOrderId(String orderId) {
        try {
            StringBuilder sb = new StringBuilder();
            sb.append("select count(*) from ").append(TABLE_NAME);
            sb.append(" where ").append("oid").append("=?");
            // Returns the count from the first column of the first row. Each duplicate insert adds
            // one to the count. If the query throws, for example because open() was never called,
            // the method falls through and returns 0.
            return DatabaseUtils.longForQuery(database, sb.toString(), new String[] { orderId });
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }
}
