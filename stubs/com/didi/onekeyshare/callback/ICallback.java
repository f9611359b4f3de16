/*
 * Stand-in for the share SDK's result callbacks (com.didi.onekeyshare.callback.ICallback).
 */
package com.didi.onekeyshare.callback;

import com.didi.onekeyshare.entity.SharePlatform;

public interface ICallback {

    /** The result of a share through one channel. */
    interface IPlatformShareCallback {
        void onComplete(SharePlatform platform);

        void onError(SharePlatform platform);

        void onCancel(SharePlatform platform);
    }

    /** The result of a share started by a web page; the page may ask to be reloaded. */
    interface IH5ShareCallback extends IPlatformShareCallback {
        void onRefresh();
    }
}
