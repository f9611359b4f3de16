/*
 * Returns the text of the primary clip's first item. It returns an empty string when there is no
 * clip, the clip has no items, or that item has no text.
 */
package com.didi.didipay.pay.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

/**
 * Reads the clipboard's first text item.
 */
public final class ClipboardUtil {

    private ClipboardUtil() {
    }

    public static String getClipboardText(Context context) {
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (cm == null || !cm.hasPrimaryClip()) {
            return "";
        }
        ClipData clip = cm.getPrimaryClip();
        // Only item 0 is read. A clip holding just a URI or an intent has null text there, and
        // also yields an empty string.
        if (clip == null || clip.getItemCount() == 0 || clip.getItemAt(0).getText() == null) {
            return "";
        }
        return clip.getItemAt(0).getText().toString();
    }
}
