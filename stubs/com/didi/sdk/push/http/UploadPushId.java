/*
 * Stand-in for the maker's push-id report to the push server. Nothing is sent.
 */
package com.didi.sdk.push.http;

import android.content.Context;

public class UploadPushId {

    public static void upload(Context context) {
    }

    public static void uploadBackToServer(Context context, int action, String pushId, String extMessage) {
    }
}
