package com.didi.map.sdk.sharetrack.listener;

/**
 * 轨迹绘制状态监听器
 */
public interface TrackStatusListener {
    /**
     * 轨迹动画开始
     */
    void onTrackStart();

    /**
     * 轨迹动画进度
     * @param progress 当前轨迹动画进度
     */
    void onTrackProgress(int progress);
}
