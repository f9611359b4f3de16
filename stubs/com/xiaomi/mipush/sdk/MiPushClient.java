/*
 * Stand-in for the Xiaomi push SDK's client (com.xiaomi.mipush.sdk.MiPushClient). No push service
 * is in this build: nothing is registered, and the aliases are kept in memory only. The
 * registration id is the one that the last successful "register" command handed to a
 * PushMessageReceiver carried (null before).
 */
package com.xiaomi.mipush.sdk;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class MiPushClient {

    private static final List<String> ALIASES = new ArrayList<>();

    private static String sRegId;

    public static void registerPush(Context context, String appId, String appKey) {
    }

    public static synchronized String getRegId(Context context) {
        return sRegId;
    }

    static synchronized void setRegId(String regId) {
        sRegId = regId;
    }

    public static synchronized List<String> getAllAlias(Context context) {
        return new ArrayList<>(ALIASES);
    }

    public static synchronized void setAlias(Context context, String alias, String category) {
        if (alias != null && !ALIASES.contains(alias)) {
            ALIASES.add(alias);
        }
    }

    public static synchronized void unsetAlias(Context context, String alias, String category) {
        ALIASES.remove(alias);
    }
}
