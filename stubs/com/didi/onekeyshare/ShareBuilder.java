/*
 * Stand-in for the share SDK's entry (com.didi.onekeyshare.ShareBuilder). WeChat and QQ are not in
 * this build: a share goes to the system share sheet as text (title, content and link), reported as
 * a text-message share; without an app to take it the share fails.
 */
package com.didi.onekeyshare;

import android.content.Intent;
import androidx.fragment.app.FragmentActivity;

import com.didi.onekeyshare.callback.ICallback;
import com.didi.onekeyshare.entity.ShareInfo;
import com.didi.onekeyshare.entity.SharePlatform;

public final class ShareBuilder {

    private ShareBuilder() {
    }

    public static void buildShare(FragmentActivity activity, ShareInfo info, ICallback.IPlatformShareCallback callback) {
        if (activity == null || info == null) {
            if (callback != null) {
                callback.onError(SharePlatform.SYSTEM_MESSAGE);
            }
            return;
        }
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_SUBJECT, info.title);
        send.putExtra(Intent.EXTRA_TEXT, info.smsMessage != null ? info.smsMessage : info.url);
        Intent chooser = Intent.createChooser(send, info.title);
        if (chooser.resolveActivity(activity.getPackageManager()) == null
                && send.resolveActivity(activity.getPackageManager()) == null) {
            if (callback != null) {
                callback.onError(SharePlatform.SYSTEM_MESSAGE);
            }
            return;
        }
        activity.startActivity(chooser);
        if (callback != null) {
            callback.onComplete(SharePlatform.SYSTEM_MESSAGE);
        }
    }
}
