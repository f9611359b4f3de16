package com.didi.carmate.common.safe.recorder;

import android.util.SparseArray;

/**
 * 行程录音的管理入口：日志开关与日志 tag。
 */
public final class SafeRecordManager {

    /**
     * Debug logs of the recording flow (config reads, notification service); off in this build.
     */
    public static boolean debug = false;

    private static final SafeRecordManager INSTANCE = new SafeRecordManager();

    private final RecordStore recordStore = new RecordStore();

    private SafeRecordManager() {
    }

    public static SafeRecordManager getInstance() {
        return INSTANCE;
    }

    /**
     * The log tag of a class of the recording flow, under one common prefix.
     */
    public static String getTag(Class<?> clazz) {
        return "SafeRecord-" + (clazz == null ? "" : clazz.getSimpleName());
    }

    public RecordStore getRecordStore() {
        return recordStore;
    }

    /**
     * 各录音项（按安全面板中的位置）已录下的时长。
     */
    public static final class RecordStore {
        private final SparseArray<Record> records = new SparseArray<>();

        /**
         * The record of the item at this position; a position not recorded yet gives an empty
         * record (length -1).
         */
        public Record getRecord(int position) {
            Record record = records.get(position);
            if (record == null) {
                record = new Record();
                records.put(position, record);
            }
            return record;
        }
    }

    public static final class Record {
        /**
         * 已录时长（秒），-1 表示还没有录音。
         */
        private int recordLength = -1;

        public int getRecordLength() {
            return recordLength;
        }
    }
}
