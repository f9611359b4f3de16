/*
 * Tracks only whether the page is resumed. clear has an empty body, so onDestroy marks the page
 * paused and then calls clear.
 */
package com.didi.carmate.detail.func.sharelocation;

/**
 * 地图上的位置共享: 随页面显示/隐藏, clear 去掉地图上画的共享位置
 */
public class BtsShareLocationHelper {

    /**
     * 使用位置共享的页面
     */
    public interface Callback {
    }

    private boolean resumed;

    public void onResume() {
        resumed = true;
    }

    public void onPause() {
        resumed = false;
    }

    public void clear() {
    }

    public void onDestroy() {
        // The page is marked paused before the shared positions are cleared.
        onPause();
        clear();
    }
}
