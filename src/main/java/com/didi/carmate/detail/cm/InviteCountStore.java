/*
 * Stores ints by key in the private "bts_invite_count" preferences file.
 */
package com.didi.carmate.detail.cm;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 邀请相关的引导次数, 按 key(含用户 id) 存在本机.
 */
public final class InviteCountStore {

    private final SharedPreferences prefs;

    private InviteCountStore(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("bts_invite_count", Context.MODE_PRIVATE);
    }

    /**
     * Makes a new wrapper on each call; Android caches SharedPreferences by name, so all wrappers
     * share the same data.
     */
    public static InviteCountStore with(Context context) {
        return new InviteCountStore(context);
    }

    public int getInt(String key, int defValue) {
        return prefs.getInt(key, defValue);
    }

    public void putInt(String key, int value) {
        // apply saves in the background, while reads see the value at once.
        prefs.edit().putInt(key, value).apply();
    }
}
