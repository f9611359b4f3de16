package com.didi.saga.videoalarm.api;

/**
 * 选择并压缩视频的回调
 */
public interface CompressCallback {
    void onStart();

    /**
     * @param videoPath 压缩后的视频路径
     * @param frames    视频时长
     * @param imagePath 视频首帧图片路径
     */
    void onSuccess(String videoPath, int frames, String imagePath);

    void onFail();

    void onProgress(float percent);
}
