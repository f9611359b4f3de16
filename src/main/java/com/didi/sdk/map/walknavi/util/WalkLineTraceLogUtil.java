/*
 * Writes walking-line trace messages to a logger tagged "WalkLine", prefixing each with
 * [WALK_LINE] and dropping null or empty messages.
 */
package com.didi.sdk.map.walknavi.util;

import android.text.TextUtils;

import com.didi.sdk.logging.Logger;
import com.didi.sdk.logging.LoggerFactory;

public class WalkLineTraceLogUtil {

    private static final String tag = "WalkLine";
    private static final Logger logger = LoggerFactory.getLogger(tag);

    public static void i(String info) {
        if (TextUtils.isEmpty(info)) {
            return;
        }
        if (logger != null) {
            logger.info("[%s]: %s", "WALK_LINE", info);
        }
    }
}
