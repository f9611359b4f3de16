/*
 * Holds the share channel constants and the ShareCallback interface, which reports clicks and
 * results for a channel and an order id.
 */
package com.didi.carmate.framework.api.share;

/**
 * 行程分享的回调.
 */
public final class ShareHelper {

    /** 系统分享面板 */
    public static final int CHANNEL_SYSTEM = 0;

    public interface ShareCallback {
        void onResult(int channel, String orderId, int result);

        void onClick(int channel, String orderId);
    }
}
