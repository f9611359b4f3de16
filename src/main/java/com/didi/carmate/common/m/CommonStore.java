/*
 * A lazily created singleton over the private SharedPreferences file bts_common_store, opened from
 * the app context under the class lock. It stores the time of the last verify prompt as a string.
 */
package com.didi.carmate.common.m;

import android.content.Context;
import android.content.SharedPreferences;

import com.didi.carmate.framework.AppContextHolder;

/**
 * 顺风车各页共用的本地记录(跨次启动保留).
 */
public class CommonStore {

    private static CommonStore instance;
    private final SharedPreferences prefs;

    private CommonStore(Context context) {
        prefs = context.getSharedPreferences("bts_common_store", Context.MODE_PRIVATE);
    }

    /**
     * owner 只是调用方, 记录按应用保存.
     */
    public static synchronized CommonStore getInstance(Object owner) {
        if (instance == null) {
            instance = new CommonStore(AppContextHolder.getAppContext());
        }
        return instance;
    }

    /** 上次弹出的核验提示的时间戳(服务端给出), 没有时为 null */
    public String getLastVerifyTime() {
        return prefs.getString("last_verify_time", null);
    }

    public void setLastVerifyTime(String time) {
        // apply writes to disk in the background, while a following getLastVerifyTime already sees
        // the new value.
        prefs.edit().putString("last_verify_time", time).apply();
    }
}
