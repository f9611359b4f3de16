/*
 * Declares the recording operations that RecorderManager.RecorderImpl implements. These cover SDK
 * setup, starting with a scene and an order-id string, pause, resume and stop, deferring a start
 * while microphone permission is missing, and querying current and past durations.
 * RecordStateListener callbacks report each state change of the underlying recorder.
 */
package com.didi.galrotra.common.recorder;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

public interface RecorderController {

    /**
     * 加载SDK，做相关初始化工作
     */
    void init3(Context context);

    /**
     * 开始录音
     *
     * @param scene 环境，司机端还是乘客端
     * @param orderIds 订单ID列表
     * @param saveLocal 是否缓存
     */
    void startRecord2(int scene, @NonNull String orderIds, @Nullable String extraJson, boolean saveLocal, boolean uploadAllowed);

    /**
     * 处理因缺少录音权限而挂起的录音任务
     */
    void tryHandlePendingTask(FragmentActivity context);

    /**
     * 当前是否是录音的状态
     */
    boolean isRecording2(@Nullable String fileId);

    /**
     * In RecorderImpl, this is true only when both saveLocal and uploadAllowed were true in the
     * most recent startRecord2.
     */
    boolean isUploadEnabled();

    /**
     * 暂停录音
     */
    void pauseRecord2();

    /**
     * 继续录音
     */
    void resumeRecord2();

    /**
     * 停止录音
     */
    void stopRecord2();

    /**
     * In RecorderImpl, this strips the id from the current order-id string and stops recording if
     * fewer than three characters remain.
     */
    void removeOrderId(String orderId);

    /**
     * In RecorderImpl, this is true after startRecord2 was deferred because RECORD_AUDIO was
     * missing, and stays true until clearPendingTask or a start that finds the permission granted.
     */
    boolean hasPendingTask();

    void clearPendingTask();

    /**
     * 添加状态监听事件
     */
    void addListener(@NonNull RecordStateListener listener);

    /**
     * 删除状态监听事件
     */
    void removeListener(@NonNull RecordStateListener listener);

    /**
     * 获取当前录音的时长
     *
     * @param orderIds 录音的订单ID列表,为空时表示不做新旧订单判定。主要用于判定当前正在录音的订单是否跟原来的订单一样。
     */
    long getRecordedDuration(String orderIds);

    /**
     * 获取历史录音长度
     *
     * @param orderIds 录音的订单ID列表，跟录音时的ID列表一样
     */
    long getHistoryDuration(String orderIds);

    /**
     * 录音的状态变化接口
     */
    interface RecordStateListener {
        void onStart();

        void onResume();

        void onPause();

        void onStop();

        /**
         * The value is passed through unchanged from the SDK recorder's tick, and RecorderImpl
         * also stores it as the session's elapsed value.
         */
        void onTimeTick(int seconds);
    }
}
