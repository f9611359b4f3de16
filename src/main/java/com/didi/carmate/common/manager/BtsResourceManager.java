/*
 * Eager singleton that answers whether downloaded lottie animations may play; the answer is fixed
 * at true.
 */
package com.didi.carmate.common.manager;

/**
 * 下发资源(表情动画等)的开关.
 */
public final class BtsResourceManager {

    private static final BtsResourceManager INSTANCE = new BtsResourceManager();

    private BtsResourceManager() {
    }

    public static BtsResourceManager getInstance() {
        return INSTANCE;
    }

    /**
     * 是否播放下载的 lottie 动画, 默认开.
     */
    public boolean isLottieEnabled() {
        return true;
    }
}
