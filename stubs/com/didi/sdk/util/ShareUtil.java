/*
 * Stand-in for the maker's SDK share helper (com.didi.sdk.util.ShareUtil). WeChat, QQ and the share
 * panel are not in this build: the model goes to the system share sheet as text (title, content and
 * link); without an app to take it nothing happens.
 */
package com.didi.sdk.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;

import com.didi.sdk.component.share.ShareView;

public final class ShareUtil {

    private ShareUtil() {
    }

    public static void showShareView(Activity activity, ShareView.ShareModel model) {
        if (activity == null || model == null) {
            return;
        }
        StringBuilder text = new StringBuilder();
        if (model.content != null) {
            text.append(model.content);
        }
        if (model.url != null && model.url.length() > 0) {
            if (text.length() > 0) {
                text.append(' ');
            }
            text.append(model.url);
        }
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_SUBJECT, model.title);
        send.putExtra(Intent.EXTRA_TEXT, text.toString());
        try {
            activity.startActivity(Intent.createChooser(send, model.title));
        } catch (ActivityNotFoundException e) {
            // no app takes a text share
        }
    }
}
