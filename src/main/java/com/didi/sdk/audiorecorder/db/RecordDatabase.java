/*
 * Stores recorder results as rows of a single SQLite table and exposes them through the RecordDao
 * that the singleton helper holds. getInstance builds the helper once, on the application context,
 * with double-checked locking. The DAO is an inner class, so each of its calls opens the readable
 * or writable database of that one helper. toValues maps a RecordResult to a row, and getAll maps
 * rows back field by field.
 */
package com.didi.sdk.audiorecorder.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.didi.sdk.audiorecorder.model.RecordResult;

import java.util.ArrayList;
import java.util.List;

/**
 * The recorder's database: one table, record_result, that RecordDao reads and writes. One instance
 * per process.
 */
public class RecordDatabase extends SQLiteOpenHelper {

    private static final String DB_NAME = "audio_record.db";
    private static final int DB_VERSION = 1;
    private static final String TABLE = "record_result";

    /**
     * Volatile so that a thread reading it outside the lock in getInstance sees a fully built
     * helper, not just a published reference.
     */
    private static volatile RecordDatabase sInstance;

    private final RecordDao recordDao = new SqlRecordDao();

    private RecordDatabase(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    public static RecordDatabase getInstance(Context context) {
        if (sInstance == null) {
            synchronized (RecordDatabase.class) {
                if (sInstance == null) {
                    // Uses the application context, so the singleton does not keep alive an
                    // Activity passed in by the first caller.
                    sInstance = new RecordDatabase(context.getApplicationContext());
                }
            }
        }
        return sInstance;
    }

    public RecordDao recordDao() {
        return recordDao;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // startRecordTime and audioFilePath together tell records apart, as RecordResult.equals does
        db.execSQL("CREATE TABLE " + TABLE + " (startRecordTime INTEGER NOT NULL, endRecordTime INTEGER NOT NULL,"
                + " audioFilePath TEXT NOT NULL, orderIds TEXT, businessId TEXT, clientType INTEGER NOT NULL,"
                + " PRIMARY KEY (startRecordTime, audioFilePath))");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    private static ContentValues toValues(RecordResult result) {
        ContentValues values = new ContentValues();
        values.put("startRecordTime", result.getStartRecordTime());
        values.put("endRecordTime", result.getEndRecordTime());
        // audioFilePath is NOT NULL and part of the primary key, so a null path is stored as an
        // empty string. update applies the same substitution in its where clause, so it still
        // matches such a row.
        values.put("audioFilePath", result.getAudioFilePath() != null ? result.getAudioFilePath() : "");
        // orderIds and businessId may be null; their columns accept NULL.
        values.put("orderIds", result.getOrderIds());
        values.put("businessId", result.getBusinessId());
        values.put("clientType", result.getClientType());
        return values;
    }

    private class SqlRecordDao implements RecordDao {

        @Override
        public List<RecordResult> getAll() {
            List<RecordResult> list = new ArrayList<>();
            // Every column of every row, with no ORDER BY, so the list order is whatever SQLite
            // returns.
            Cursor cursor = getReadableDatabase().query(TABLE, null, null, null, null, null, null);
            try {
                while (cursor.moveToNext()) {
                    RecordResult result = new RecordResult();
                    result.setStartRecordTime(cursor.getLong(cursor.getColumnIndexOrThrow("startRecordTime")));
                    result.setEndRecordTime(cursor.getLong(cursor.getColumnIndexOrThrow("endRecordTime")));
                    result.setAudioFilePath(cursor.getString(cursor.getColumnIndexOrThrow("audioFilePath")));
                    result.setOrderIds(cursor.getString(cursor.getColumnIndexOrThrow("orderIds")));
                    result.setBusinessId(cursor.getString(cursor.getColumnIndexOrThrow("businessId")));
                    result.setClientType(cursor.getInt(cursor.getColumnIndexOrThrow("clientType")));
                    list.add(result);
                }
            } finally {
                // Closed in finally, so the cursor is released even when a getter throws, for
                // example getColumnIndexOrThrow on a missing column.
                cursor.close();
            }
            return list;
        }

        @Override
        public void insertAll(RecordResult... results) {
            SQLiteDatabase db = getWritableDatabase();
            // One transaction for the whole batch. insertOrThrow throws on a duplicate
            // (startRecordTime, audioFilePath) key; the finally then ends the transaction without
            // setTransactionSuccessful, so every row of the batch is rolled back and the exception
            // reaches the caller.
            db.beginTransaction();
            try {
                for (RecordResult result : results) {
                    db.insertOrThrow(TABLE, null, toValues(result));
                }
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
        }

        @Override
        public void insert(RecordResult result) {
            // CONFLICT_REPLACE makes this an upsert: an existing row with the same start time and
            // path is deleted and the new values are written.
            getWritableDatabase().insertWithOnConflict(TABLE, null, toValues(result), SQLiteDatabase.CONFLICT_REPLACE);
        }

        @Override
        public void update(RecordResult result) {
            // Matches on the two primary-key columns, so at most one row changes; when no row has
            // that key nothing is updated and nothing is inserted.
            getWritableDatabase().updateWithOnConflict(TABLE, toValues(result), "startRecordTime = ? AND audioFilePath = ?",
                    new String[]{String.valueOf(result.getStartRecordTime()),
                            result.getAudioFilePath() != null ? result.getAudioFilePath() : ""},
                    SQLiteDatabase.CONFLICT_REPLACE);
        }

        @Override
        public int count() {
            Cursor cursor = getReadableDatabase().rawQuery("SELECT COUNT(*) FROM " + TABLE, null);
            try {
                // COUNT(*) always yields exactly one row; the 0 branch only covers a cursor that
                // is unexpectedly empty.
                return cursor.moveToFirst() ? cursor.getInt(0) : 0;
            } finally {
                cursor.close();
            }
        }

        @Override
        public void del(long startRecordTime) {
            // Deletes by start time alone, so every row with that startRecordTime is removed,
            // whatever its path.
            getWritableDatabase().delete(TABLE, "startRecordTime = ?", new String[]{String.valueOf(startRecordTime)});
        }
    }
}
