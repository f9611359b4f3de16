/*
 * Keeps one string set of invite entries in its own SharedPreferences file, read and written
 * whole.
 */
package com.didi.carmate.common.storage;

import android.content.Context;
import android.content.SharedPreferences;

import com.didi.galrotra.framework.AppContext;

import java.util.HashSet;
import java.util.Set;

/**
 * 乘客订单已看过的失效邀请（每项 "orderId:id1,id2,"），存在本地
 */
public final class InviteCacheManager {

    private static final InviteCacheManager INSTANCE = new InviteCacheManager();

    public static InviteCacheManager getInstance() {
        return INSTANCE;
    }

    private SharedPreferences prefs() {
        // Looked up on each call from the app context.
        return AppContext.get().getSharedPreferences("bts_invite_cache", Context.MODE_PRIVATE);
    }

    public Set<String> getInviteSet() {
        // Wraps the stored set in a new HashSet, because the set SharedPreferences returns must
        // not be modified. Callers can change the copy and write it back.
        return new HashSet<>(prefs().getStringSet("invite_set", new HashSet<String>()));
    }

    public void setInviteSet(Set<String> set) {
        // Replaces the whole stored set; apply writes to disk asynchronously.
        prefs().edit().putStringSet("invite_set", set).apply();
    }
}
