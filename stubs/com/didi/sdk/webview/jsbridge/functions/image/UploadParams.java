/*
 * Stand-in for the web SDK's picture upload parameters (com.didi.sdk.webview.jsbridge.functions.image.UploadParams):
 * the file and the channel it is uploaded for (the upload itself goes through the app's RPC stand-in).
 */
package com.didi.sdk.webview.jsbridge.functions.image;

import android.content.Context;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class UploadParams {

    public static Map<String, Object> createParams(Context context, File file, String channelName) {
        Map<String, Object> params = new HashMap<>();
        params.put("file", file);
        params.put("channel", channelName);
        return params;
    }
}
