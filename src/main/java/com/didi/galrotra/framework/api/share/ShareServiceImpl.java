/*
 * Shares a BtsShare through the share SDK. Both share methods convert the model with
 * buildShareInfo, which fills title, content, link, image, an SMS text and the platform list.
 * launchShare then opens the share UI and maps each platform outcome to a status code for the
 * optional callback. fetchShareInfo requests share text from the server and returns the raw
 * response string. onActivityResult passes results for the Tencent SDK request codes to that SDK,
 * which here only logs the outcome.
 */
package com.didi.galrotra.framework.api.share;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import android.text.TextUtils;

import com.didi.galrotra.framework.config.FwEnvironment;
import com.didi.galrotra.framework.model.BtsShare;
import com.didi.galrotra.framework.utils.LogUtils2;
import com.didi.onekeyshare.ShareBuilder;
import com.didi.onekeyshare.callback.ICallback;
import com.didi.onekeyshare.entity.ShareInfo;
import com.didi.onekeyshare.entity.SharePlatform;
import com.didi.sdk.commonhttp.GeneralRequest;
import com.didichuxing.foundation.rpc.RpcService;
import com.didichuxing.foundation.spi.annotation.ServiceProvider;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

@ServiceProvider(ShareService.class)
public class ShareServiceImpl implements ShareService {

    @Override
    public void shareWithPlatform(final FragmentActivity ctx, final BtsShare share, String type, int status, @Nullable final ShareResultCallback callback) {
        // A null share returns before anything else, and the callback is never invoked. A null
        // activity likewise does nothing.
        if (share == null) {
            return;
        }
        if (ctx != null) {
            // The payload flag is always true here, so this path offers WX chat, WX moments, QQ
            // when the flavor allows it, and the system message channel.
            final ShareInfo shareInfo = buildShareInfo(share, true, false);
            launchShare(ctx, shareInfo, callback);
        }
    }

    @Override
    public void shareToChannels(final FragmentActivity ctx, final BtsShare share, boolean isPayload, @Nullable final ShareResultCallback callback) {
        if (share == null) {
            return;
        }
        if (ctx != null) {
            // isPayload picks the platform list. True gives the same full list as
            // shareWithPlatform. False drops the system message channel and adds QQ only when the
            // share carries a qq entry.
            final ShareInfo shareInfo = buildShareInfo(share, isPayload, false);
            launchShare(ctx, shareInfo, callback);
        }
    }

    /**
     * Each platform outcome becomes one onShareStatus call carrying the platform's numeric value
     * and name. Without a callback, the outcomes are dropped.
     */
    private static void launchShare(FragmentActivity ctx, final ShareInfo shareInfo, @Nullable final ShareResultCallback callback) {
        // 状态：1 成功，-1 失败，0 取消
        ShareBuilder.buildShare(ctx, shareInfo, new ICallback.IPlatformShareCallback() {
            @Override
            public void onComplete(SharePlatform platform) {
                if (callback != null) {
                    callback.onShareStatus(platform.value(), platform.platformName(), 1);
                }
            }

            @Override
            public void onError(SharePlatform platform) {
                if (callback != null) {
                    callback.onShareStatus(platform.value(), platform.platformName(), -1);
                }
            }

            @Override
            public void onCancel(SharePlatform platform) {
                if (callback != null) {
                    callback.onShareStatus(platform.value(), platform.platformName(), 0);
                }
            }
        });
    }

    /**
     * Copies the four display fields, then builds smsMessage from whichever of title, content and
     * url are non-empty. Title and content are each followed by a space.
     */
    private static ShareInfo buildShareInfo(BtsShare share, boolean isPayload, boolean isBuildSms) {
        ShareInfo shareInfo = new ShareInfo();
        shareInfo.title = share.title;
        shareInfo.content = share.content;
        shareInfo.url = share.url;
        shareInfo.imageUrl = share.pic;

        // For title "Ride", empty content and url "u", the text is "Ride u". With only a title it
        // is "Ride " with a trailing space. With all three empty it is an empty string.
        StringBuilder sb = new StringBuilder();
        if (!TextUtils.isEmpty(shareInfo.title)) {
            sb.append(shareInfo.title);
            sb.append(" ");
        }
        if (!TextUtils.isEmpty(shareInfo.content)) {
            sb.append(shareInfo.content);
            sb.append(" ");
        }
        if (!TextUtils.isEmpty(shareInfo.url)) {
            sb.append(shareInfo.url);
        }
        shareInfo.smsMessage = sb.toString();
        // 仅当 flavor 为 1 时允许 QQ 分享
        final boolean isQQShareEnable = FwEnvironment.getFlavor() == 1;
        final List<SharePlatform> platforms = new ArrayList<>();
        // The payload list runs in this order: WX chat, WX moments, QQ if the flavor allows it,
        // then the system message channel. The share's per-platform fields are not consulted.
        if (isPayload) {
            platforms.add(SharePlatform.WXCHAT_PLATFORM);
            platforms.add(SharePlatform.WXMOMENTS_PLATFORM);
            if (isQQShareEnable) {
                platforms.add(SharePlatform.QQ_PLATFORM);
            }
            platforms.add(SharePlatform.SYSTEM_MESSAGE);
        } else if (isBuildSms) {
            if (share.wxContact != null) {
                platforms.add(SharePlatform.WXCHAT_PLATFORM);
            }
            if (share.wxFriendCircle != null) {
                platforms.add(SharePlatform.WXMOMENTS_PLATFORM);
            }
            if (share.qq != null && isQQShareEnable) {
                platforms.add(SharePlatform.QQ_PLATFORM);
            }

            platforms.add(SharePlatform.SYSTEM_MESSAGE);
        } else {
            // The default list always has both WX targets. QQ is added only when the share has a
            // qq entry and the flavor allows it, and there is no system message channel.
            platforms.add(SharePlatform.WXCHAT_PLATFORM);
            platforms.add(SharePlatform.WXMOMENTS_PLATFORM);
            if (share.qq != null && isQQShareEnable) {
                platforms.add(SharePlatform.QQ_PLATFORM);
            }
        }

        shareInfo.platforms = platforms;
        return shareInfo;
    }

    @Override
    public void fetchShareInfo(Activity ctx, String orderId, int status, @NonNull final ShareCallback callback) {
        // The order id and status go into the server request. On success the raw response string
        // reaches callback.onSuccess unparsed. On an IOException only onFailure is called, and the
        // exception is not passed on.
        GeneralRequest request = new GeneralRequest(ctx);
        request.getShareTripInfo(orderId, status, new RpcService.Callback<String>() {
            @Override
            public void onSuccess(String s) {
                handleShareInfo(s);
            }

            // Helper on the anonymous callback, reached only from onSuccess.
            public void handleShareInfo(String s) {
                callback.onSuccess(s);
            }

            @Override
            public void onFailure(IOException e) {
                callback.onFailure();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 只把 Tencent SDK 的请求码交给它处理
        if (requestCode == 10103
                || requestCode == 10104
                || requestCode == 11101) {
            // The listener only logs. A completion, error or cancel seen here is not passed to any
            // ShareResultCallback, which gets its results from launchShare instead.
            Tencent.onActivityResultData(requestCode, resultCode, data, new IUiListener() {
                @Override
                public void onComplete(Object o) {
                    LogUtils2.debug("onComplete");
                }

                @Override
                public void onError(UiError uiError) {
                    LogUtils2.debug("onError");
                }

                @Override
                public void onCancel() {
                    LogUtils2.debug("onCancel");
                }
            });
        }
    }
}
