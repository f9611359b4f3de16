package com.didi.sdk.audiorecorder.helper;

import android.support.annotation.NonNull;

import com.didi.sdk.audiorecorder.model.RecordResult;

import java.util.List;

/**
 * 缓存管理接口
 * 录音文件默认保存两份，非加密版和加密版
 */
public interface AudioCacheManager {

    /**
     * 保存一个录音记录，请保证 {@param record} 的 equals 方法正确实现，具体实现查看{@linkplain AudioCacheManagerImpl#saveRecord(RecordResult)}多次录音保存记录亦不会出现相同的记录
     *
     * @param record 记录
     */
    void saveRecord(@NonNull RecordResult record);

    /**
     * 根据订单号删除与其关联的所有记录
     *
     * @param orderIds 订单号
     */
    void removeRecord(String orderIds);

    /**
     * 删除某个录音记录
     *
     * @param record 记录
     */
    void removeRecord(@NonNull RecordResult record);

    /**
     * 读取所有的录音记录，数据量大时需要异步处理以免阻塞主线程
     *
     * @param callback 回调
     */
    @NonNull void loadAllRecord(LoadCallback callback);

    /**
     * Receives the loaded records as an unmodifiable list. The default implementation may call it
     * on the caller's thread or on its worker thread.
     */
    interface LoadCallback {
        void onLoadFinish(List<RecordResult> records);
    }
}
