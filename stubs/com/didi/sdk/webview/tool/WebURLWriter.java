/*
 * Stand-in for the maker's web SDK url writer (com.didi.sdk.webview.tool.WebURLWriter): the base facts a page is given.
 */
package com.didi.sdk.webview.tool;

import android.content.Context;
import android.net.Uri;
import android.os.Build;

import com.didi.sdk.util.SystemUtil;

/**
 * Writes the base facts a web page of the app is given: app version, platform and OS version.
 */
public final class WebURLWriter {

    private WebURLWriter() {
    }

    /**
     * "appversion=..&platform=android&os_version=..&model=..", values url-encoded.
     */
    public static String combineBaseWebInfo(Context context) {
        return "appversion=" + Uri.encode(SystemUtil.getVersionName())
                + "&platform=android"
                + "&os_version=" + Uri.encode(Build.VERSION.RELEASE != null ? Build.VERSION.RELEASE : "")
                + "&model=" + Uri.encode(Build.MODEL != null ? Build.MODEL : "");
    }
}
