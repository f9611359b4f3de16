/*
 * Keeps an in-memory list of recording records mirrored in a database, filled once by a background
 * load that starts in the constructor. Callbacks that arrive before that load ends are queued and
 * run on the worker thread when it ends. Saves and removals change the list at once on the
 * caller's thread and post database and file work to the same single worker thread, so that work
 * runs in the order it was posted. update() sets the expiry window and business context, then
 * prunes expired records either now or, if the load is still running, from a queued callback. The
 * save and remove methods read records directly, so the load must have finished before they are
 * called.
 */
package com.didi.sdk.audiorecorder.helper;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.didi.sdk.audiorecorder.AudioRecordContext;
import com.didi.sdk.audiorecorder.db.RecordDao;
import com.didi.sdk.audiorecorder.db.RecordDatabase;
import com.didi.sdk.audiorecorder.model.RecordResult;
import com.didi.sdk.audiorecorder.utils.LogUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

/**
 *  默认的{@linkplain AudioCacheManager}
 *  录音记录保存在数据库中，首次创建时在后台线程加载所有记录
 */
public class AudioCacheManagerImpl implements AudioCacheManager {

    private static final String AUDIO_RECORDS_DIR = "audio_records";
    private static final String RECORD_NAME = "record";

    private AudioRecordContext recordContext;
    /**
     * Expiry window in milliseconds, compared with the time elapsed since each record's start
     * time.
     */
    private long cacheExpiredTime;

    private Context appContext;
    /**
     * Null until the worker's load task assigns it; after that it is a synchronized wrapper around
     * a LinkedList, so code that iterates it must lock on it.
     */
    private List<RecordResult> records;
    /**
     * A non-empty set means the first load is still running. Compound check-then-add steps lock on
     * this set.
     */
    private final Set<LoadCallback> pendingCallbacks;
    private final Handler workHandler;

    public AudioCacheManagerImpl(Context context) {
        appContext = context.getApplicationContext();
        pendingCallbacks = Collections.synchronizedSet(new HashSet<LoadCallback>());
        HandlerThread thread = new HandlerThread("upload", 1);
        thread.start();
        workHandler = new Handler(thread.getLooper());
        // Passing null still queues a placeholder, so the set is non-empty while loading and marks
        // the load as in progress.
        loadAllRecord(null);
    }

    /**
     * 录音启动时调用
     *
     * @param recordContext 录音设置
     */
    public void update(AudioRecordContext recordContext) {
        this.recordContext = recordContext;
        // 未设置时默认14天
        cacheExpiredTime = recordContext.getAudioExpiredDuration() >= 0
                ? recordContext.getAudioExpiredDuration() : 1209600000L;
        LogUtil.log("AudioCacheManagerImpl update mCacheExpiredTime = " + cacheExpiredTime);
        // Captured now so that a deferred prune can check it against the context current at run
        // time.
        final String businessId = recordContext.getBusinessId();
        // The load task dispatches callbacks under this same lock after assigning records. The
        // check and the add therefore cannot fall between dispatch and clear, which would leave
        // the prune callback never run.
        synchronized (pendingCallbacks) {
            if (records != null) {
                filterExpiredRecord(records, businessId);
            } else if(hasPendingCallbacks()) {
                pendingCallbacks.add(new LoadCallback() {
                    @Override
                    public void onLoadFinish(List<RecordResult> list) {
                        LogUtil.log("PendingCallback filterExpiredRecord.");
                        // Uses the field rather than the argument, because the argument is an
                        // unmodifiable view and filterExpiredRecord removes from the list.
                        filterExpiredRecord(records, businessId);
                    }
                });
            }
        }
    }

    private boolean hasPendingCallbacks() {
        return !pendingCallbacks.isEmpty();
    }

    @Override
    public void saveRecord(@NonNull final RecordResult record) {
        // Matching relies on RecordResult.equals. A match is replaced and moved to the end, and
        // the same index later chooses update over insert in the database.
        final int index = records.indexOf(record);
        if (index != -1) {
            records.remove(index);
        }
        records.add(record);
        workHandler.post(new Runnable() {
            @Override
            public void run() {
                RecordDao dao = RecordDatabase.getInstance(appContext).recordDao();
                if (index != -1) {
                    dao.update(record);
                } else {
                    dao.insert(record);
                }
            }
        });
    }

    @Override
    public void removeRecord(@NonNull String orderIds) {
        LogUtil.log("AudioCacheManagerImpl removeRecord by orderIds: " + orderIds);
        List<RecordResult> needRemoveRecords = new ArrayList<>();
        // Iterating a synchronized list needs an explicit lock; removeAll below is already
        // synchronized by the wrapper.
        synchronized (records) {
            for (RecordResult record : records) {
                if (orderIds.equals(record.getOrderIds())) {
                    needRemoveRecords.add(record);
                }
            }
        }
        if (!needRemoveRecords.isEmpty()) {
            records.removeAll(needRemoveRecords);
            for (final RecordResult result : needRemoveRecords) {
                deleteRecordFiles(result);
            }
        }
    }

    private void deleteRecordFiles(final RecordResult result) {
        workHandler.post(new Runnable() {
            @Override
            public void run() {
                // Deletes the plain file, the "_encrypt" copy and the database row. The row is
                // found by start time, so that value acts as the record key.
                File file = new File(result.getAudioFilePath());
                if (file.exists()) {
                    file.delete();
                }
                File encryptFile = new File(result.getAudioFilePath() + "_encrypt");
                if (encryptFile.exists()) {
                    encryptFile.delete();
                }
                RecordDatabase.getInstance(appContext).recordDao().del(result.getStartRecordTime());
            }
        });
    }

    @Override
    public void removeRecord(@NonNull RecordResult record) {
        LogUtil.log("AudioCacheManagerImpl removeRecord");
        // A record that is not in the in-memory list leaves its files and row untouched.
        int index = records.indexOf(record);
        if (index != -1) {
            records.remove(index);
            deleteRecordFiles(record);
        }
    }

    @Override
    public void loadAllRecord(LoadCallback callback) {
        if (records != null) {
            if (callback != null) {
                // Fast path: the callback runs at once on the caller's thread.
                callback.onLoadFinish(Collections.unmodifiableList(records));
            }
        } else {
            // Read before adding, so only the first caller during a load posts the load task;
            // later callers only queue. Because the set is a HashSet, the same callback instance
            // queued twice runs once.
            boolean hadCallbacks = hasPendingCallbacks();
            pendingCallbacks.add(callback != null ? callback : new EmptyLoadCallback());
            if (!hadCallbacks) {
                workHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        List<RecordResult> all = RecordDatabase.getInstance(appContext).recordDao().getAll();
                        // A LinkedList from the database is used as is; null or any other list
                        // type is copied into a new LinkedList. An empty result still yields an
                        // empty list, which ends the loading state.
                        if (!(all != null && all instanceof LinkedList<?>)) {
                            LinkedList<RecordResult> newList = new LinkedList<>();
                            if (all != null) {
                                newList.addAll(all);
                            }
                            all = newList;
                        }
                        final List<RecordResult> allList = Collections.synchronizedList(all);
                        // Assigned before dispatch so that queued callbacks, such as update's
                        // prune, see a non-null list.
                        records = allList;
                        LogUtil.log("loadAllRecord finish. pendingCallbacks size = " + pendingCallbacks.size());
                        synchronized (pendingCallbacks) {
                            for (LoadCallback callback : pendingCallbacks) {
                                if (!(callback instanceof EmptyLoadCallback)) {
                                    callback.onLoadFinish(Collections.unmodifiableList(allList));
                                }
                            }
                            // Clearing ends the loading state, so hasPendingCallbacks() becomes
                            // false for later callers.
                            pendingCallbacks.clear();
                        }
                    }
                });
            }
        }
    }

    /**
     * Placeholder queued for null callbacks; dispatch skips it.
     */
    class EmptyLoadCallback implements LoadCallback {

        @Override
        public void onLoadFinish(List<RecordResult> list) {
            // 什么都不用做
        }
    }


    private void filterExpiredRecord(@NonNull List<RecordResult> recordResults, String businessId) {
        LogUtil.log("AudioCacheManagerImpl filterExpiredRecord businessId = ", businessId);
        // Skips the prune if a later update() switched the business since this prune was
        // scheduled.
        if (TextUtils.equals(recordContext.getBusinessId(), businessId)) {
            List<RecordResult> temp = new ArrayList<>();
            // Collect first and remove afterwards, so the list is not changed while it is being
            // iterated.
            synchronized (recordResults) {
                for (RecordResult record : recordResults) {
                    if (isSameBusinessAndClient(record) && isExpired(record)) {
                        temp.add(record);
                    }
                }
            }
            int index = 0;
            while (index < temp.size()) {
                RecordResult recordResult = temp.get(index);
                recordResults.remove(recordResult);
                deleteRecordFiles(recordResult);
                index++;
            }
        }
    }

    private boolean isExpired(RecordResult result) {
        // With 14 days set, a record started 15 days ago has an elapsed time of 1,296,000,000 ≥
        // 1,209,600,000, so it is expired.
        return (System.currentTimeMillis() - result.getStartRecordTime()) >= cacheExpiredTime;
    }

    /**
     * Only records whose business id and client type match the current context are pruned. Other
     * records stay, however old they are.
     */
    private boolean isSameBusinessAndClient(RecordResult recordResult) {
        boolean sameBusiness = TextUtils.equals(recordResult.getBusinessId(), recordContext.getBusinessId());
        boolean sameClientType = recordResult.getClientType() == recordContext.getClientType();
        return sameBusiness && sameClientType;
    }
}
