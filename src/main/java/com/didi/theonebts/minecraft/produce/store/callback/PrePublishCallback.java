/*
 * Callback contract that delivers a loaded McPrePublishInfo or, on failure, an error number and
 * its message.
 */
package com.didi.theonebts.minecraft.produce.store.callback;

import com.didi.theonebts.minecraft.produce.model.McPrePublishInfo;

/**
 * 预发布信息的回调
 */
public interface PrePublishCallback {

    void onPrePublishInfoLoaded(McPrePublishInfo info);

    void onError(int errno, String errstr);
}
