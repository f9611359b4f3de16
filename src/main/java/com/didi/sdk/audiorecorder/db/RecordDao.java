/*
 * Room data-access interface over the record_result table of RecordResult rows, offering full
 * reads, a row count, inserts, updates and deletion by recording start time.
 */
package com.didi.sdk.audiorecorder.db;

import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.OnConflictStrategy;
import android.arch.persistence.room.Query;
import android.arch.persistence.room.Update;

import com.didi.sdk.audiorecorder.model.RecordResult;

import java.util.List;

@Dao
public interface RecordDao {

    @Query("SELECT * FROM record_result")
    List<RecordResult> getAll();

    @Insert
    void insertAll(RecordResult... results);

    /**
     * REPLACE removes a conflicting row and inserts this one, whereas insertAll keeps Room's
     * default ABORT and fails on a conflict.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(RecordResult result);

    @Update(onConflict = OnConflictStrategy.REPLACE)
    void update(RecordResult result);

    @Query("SELECT COUNT(*) FROM record_result")
    int count();

    /**
     * Deletes every row with this start time; when none match, nothing is removed.
     */
    @Query("DELETE FROM record_result WHERE startRecordTime = :startRecordTime")
    void del(long startRecordTime);
}
