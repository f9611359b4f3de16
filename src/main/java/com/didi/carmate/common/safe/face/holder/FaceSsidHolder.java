/*
 * Holds the latest face-check session id in a volatile static field; null is stored as "", so
 * getSsid never returns null.
 */
package com.didi.carmate.common.safe.face.holder;

import androidx.annotation.NonNull;

/**
 * 最近一次人脸核验的会话 id（ssid）：核验通过后存下，重新提交被拦下的操作（如改期）时带给服务端。
 */
public final class FaceSsidHolder {

    private static volatile String ssid = "";

    private FaceSsidHolder() {
    }

    public static void setSsid(String value) {
        ssid = value == null ? "" : value;
    }

    @NonNull
    public static String getSsid() {
        return ssid;
    }
}
