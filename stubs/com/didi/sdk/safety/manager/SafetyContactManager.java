/*
 * Stand-in for the safety SDK's emergency-contact manager (com.didi.sdk.safety.manager): the
 * user's emergency contacts and auto-share switch, kept in the app's preferences (as JSON). Saving
 * and syncing answer at once on the main thread; there is no contact server.
 */
package com.didi.sdk.safety.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.didi.sdk.safety.alarm.EmergencyContacter;
import com.didi.sdk.safety.share.AutoShareTravelState;
import com.didichuxing.foundation.rpc.RpcCallbacks;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class SafetyContactManager {

    private static final String PREFS = "safety_contacts";
    private static final String KEY_CONTACTS = "contacts";
    private static final String KEY_AUTO_SHARE = "auto_share";
    private static SafetyContactManager instance;

    private final SharedPreferences prefs;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final AutoShareTravelState state = new AutoShareTravelState();
    private int reloads;
    private long nextCid;

    private SafetyContactManager(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        load();
    }

    public static synchronized SafetyContactManager getInstance(Context context) {
        if (instance == null) {
            instance = new SafetyContactManager(context);
        }
        return instance;
    }

    private synchronized void load() {
        List<EmergencyContacter> kept = new Gson().fromJson(prefs.getString(KEY_CONTACTS, "[]"),
                new TypeToken<List<EmergencyContacter>>() { }.getType());
        state.mDefaultContacter = kept == null ? new ArrayList<EmergencyContacter>() : kept;
        state.autoShare = prefs.getBoolean(KEY_AUTO_SHARE, false);
        for (EmergencyContacter c : state.mDefaultContacter) {
            nextCid = Math.max(nextCid, c.cid);
        }
    }

    private synchronized void keep() {
        prefs.edit().putString(KEY_CONTACTS, new Gson().toJson(state.mDefaultContacter))
                .putBoolean(KEY_AUTO_SHARE, state.autoShare).apply();
    }

    public AutoShareTravelState getState() {
        return state;
    }

    /** Reads the kept contacts again. */
    public synchronized void reloadContacters() {
        reloads++;
        load();
    }

    public synchronized int getReloadCount() {
        return reloads;
    }

    public synchronized void addContacter(EmergencyContacter contacter) {
        if (contacter.cid == 0) {
            contacter.cid = ++nextCid;
        }
        state.mDefaultContacter.add(contacter);
    }

    public synchronized void removeContacter(EmergencyContacter contacter) {
        state.mDefaultContacter.remove(contacter);
        keep();
    }

    public void saveContacters(RpcCallbacks.RpcCallback<?> callback) {
        keep();
        answer(callback);
    }

    public void syncContacters(RpcCallbacks.RpcCallback<?> callback) {
        answer(callback);
    }

    public void updateContacter(EmergencyContacter old, EmergencyContacter updated, RpcCallbacks.RpcCallback<?> callback) {
        synchronized (this) {
            int at = state.mDefaultContacter.indexOf(old);
            updated.cid = old.cid;
            if (at >= 0) {
                state.mDefaultContacter.set(at, updated);
            } else {
                state.mDefaultContacter.add(updated);
            }
        }
        keep();
        answer(callback);
    }

    public synchronized void setAutoShare(boolean on) {
        state.autoShare = on;
        keep();
    }

    private void answer(final RpcCallbacks.RpcCallback<?> callback) {
        if (callback == null) {
            return;
        }
        main.post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(null);
            }
        });
    }
}
