/*
 * Stand-in for the safety SDK's emergency-contact manager (com.didi.sdk.safety.manager): the
 * user's emergency contacts and auto-share switch, kept in the app's preferences (as JSON). Saving
 * and syncing answer at once on the main thread; there is no contact server. It keeps the one list
 * of the user's contacts: EmergencyContacterManager (the safety centre's sheet and alarm pages)
 * hands on to it, and its change listeners hear every add, edit and removal made through either.
 * The list is the device's, not kept per signed-in user.
 */
package com.didi.sdk.safety.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.didi.sdk.emergencycontacter.IEmergencyContactChangeListener;
import com.didi.sdk.safety.alarm.EmergencyContacter;
import com.didi.sdk.safety.share.AutoShareTravelState;
import com.didichuxing.foundation.rpc.RpcCallbacks;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class SafetyContactManager {

    private static final String PREFS = "safety_contacts";
    private static final String KEY_CONTACTS = "contacts";
    private static final String KEY_AUTO_SHARE = "auto_share";
    private static SafetyContactManager instance;

    private final SharedPreferences prefs;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final AutoShareTravelState state = new AutoShareTravelState();
    private final List<IEmergencyContactChangeListener> listeners = new CopyOnWriteArrayList<>();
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

    public void addContacter(EmergencyContacter contacter) {
        synchronized (this) {
            if (contacter.cid == 0) {
                contacter.cid = ++nextCid;
            }
            state.mDefaultContacter.add(contacter);
        }
        notifyChange();
    }

    public void removeContacter(EmergencyContacter contacter) {
        synchronized (this) {
            state.mDefaultContacter.remove(contacter);
            keep();
        }
        notifyChange();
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
        notifyChange();
        answer(callback);
    }

    public synchronized void setAutoShare(boolean on) {
        state.autoShare = on;
        keep();
    }

    public void regEmcChangeListener(IEmergencyContactChangeListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeEmcChangeListener(IEmergencyContactChangeListener listener) {
        listeners.remove(listener);
    }

    /** Tells the listeners the whole list, outside the lock. */
    private void notifyChange() {
        List<EmergencyContacter> copy;
        synchronized (this) {
            copy = new ArrayList<>(state.mDefaultContacter);
        }
        for (IEmergencyContactChangeListener listener : listeners) {
            listener.onEmcChange(copy);
        }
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
