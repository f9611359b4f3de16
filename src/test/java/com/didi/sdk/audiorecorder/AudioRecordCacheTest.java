/*
 * Checks that AudioCacheManagerImpl persists a RecordResult in RecordDatabase, that the record can
 * be read back, and that removing it also deletes its audio file. The test writes a small file,
 * saves a record pointing at it, rereads through a second cache instance, and then removes the
 * record. Save and remove finish off the test thread, so waitForRows polls the row count through
 * the DAO. load turns the callback-based loadAllRecord into a blocking call with a latch. Every
 * count is taken relative to the rows already present, so records left by earlier tests do not
 * break the assertions.
 */
package com.didi.sdk.audiorecorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.didi.passenger.start.AppWalker;
import com.didi.sdk.audiorecorder.db.RecordDatabase;
import com.didi.sdk.audiorecorder.helper.AudioCacheManager;
import com.didi.sdk.audiorecorder.helper.AudioCacheManagerImpl;
import com.didi.sdk.audiorecorder.model.RecordResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * A recorded file's record is kept in the recorder's database, read back by a new cache, and
 * removing it deletes the row and the file.
 */
@RunWith(RobolectricTestRunner.class)
public class AudioRecordCacheTest {

    @Test
    public void recordIsKeptAndRemovedWithItsFile() throws Exception {
        // Only the Application is needed here; no activity is walked.
        Application app = new AppWalker(1_000, null).application();
        File audio = new File(app.getFilesDir(), "trip.amr");
        // try-with-resources closes the stream, so the file is complete on disk before its path
        // goes into the record.
        try (FileOutputStream out = new FileOutputStream(audio)) {
            out.write(new byte[]{'#', '!', 'A', 'M', 'R', '\n', 0x7C});
        }
        RecordResult record = new RecordResult();
        // The end time is 60_000 ms after the start, so the record spans one minute.
        record.setStartRecordTime(1_700_000_000_000L);
        record.setEndRecordTime(1_700_000_060_000L);
        record.setAudioFilePath(audio.getAbsolutePath());
        record.setOrderIds("order-1");
        record.setBusinessId("galrotra");
        record.setClientType(AudioRecordContext.ClientType.PASSENGER);

        AudioCacheManagerImpl cache = new AudioCacheManagerImpl(app);
        // records of earlier trips stay in the process's database until they are removed
        int kept = load(cache).size();
        cache.saveRecord(record);
        waitForRows(app, kept + 1);

        // A second, fresh cache instance shows the row comes from the database and not from the
        // first instance's memory.
        List<RecordResult> reread = load(new AudioCacheManagerImpl(app));
        assertEquals(kept + 1, reread.size());
        // indexOf matches the reread row against the saved record by RecordResult equality; if
        // nothing matches it answers -1 and get throws.
        assertEquals("order-1", reread.get(reread.indexOf(record)).getOrderIds());

        cache.removeRecord(record);
        waitForRows(app, kept);
        // Removal is expected to take the file with the row.
        assertFalse("the audio file is still there", audio.exists());
    }

    private static List<RecordResult> load(AudioCacheManager cache) throws InterruptedException {
        final List<RecordResult> records = new ArrayList<>();
        final CountDownLatch done = new CountDownLatch(1);
        cache.loadAllRecord(new AudioCacheManager.LoadCallback() {
            @Override
            public void onLoadFinish(List<RecordResult> list) {
                records.addAll(list);
                done.countDown();
            }
        });
        // await answers false after five seconds without a callback, so the test fails with this
        // message instead of hanging.
        assertTrue("the records were not loaded", done.await(5, TimeUnit.SECONDS));
        return records;
    }

    private static void waitForRows(Application app, int rows) throws InterruptedException {
        // Polls at most 100 times at 20 ms, about two seconds, and stops as soon as the count
        // matches; the assertion after the loop reports the last count if it never did.
        for (int i = 0; i < 100 && RecordDatabase.getInstance(app).recordDao().count() != rows; i++) {
            Thread.sleep(20);
        }
        assertEquals(rows, RecordDatabase.getInstance(app).recordDao().count());
    }
}
