/*
 * Stand-in for the safety SDK's emergency-contact store
 * (com.didi.sdk.emergencycontacter.EmergencyContacterManager). The contacts are kept on the device
 * (a preferences file, as JSON); there is no contact server here, so saveAndSync only saves. At most
 * MAX_COUNT contacts, no two equal.
 */
package com.didi.sdk.emergencycontacter;

import android.content.Context;
import android.content.SharedPreferences;

import com.didi.sdk.safety.alarm.EmergencyContacter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class EmergencyContacterManager {

    public static final int MAX_COUNT = 5;

    /** add: the contact was added. */
    public static final int RESULT_OK = 0;
    /** add: the same contact is already there. */
    public static final int RESULT_EXISTS = 1;
    /** add: there are MAX_COUNT contacts already. */
    public static final int RESULT_FULL = 2;

    private static final String SP_NAME = "emergency_contacter";
    private static final String KEY_LIST = "list";

    private static EmergencyContacterManager sInstance;

    private final SharedPreferences prefs;
    private final List<EmergencyContacter> contacters = new ArrayList<>();
    private final List<IEmergencyContactChangeListener> listeners = new CopyOnWriteArrayList<>();

    private EmergencyContacterManager(Context context) {
        prefs = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        String json = prefs.getString(KEY_LIST, null);
        if (json != null) {
            List<EmergencyContacter> saved = new Gson().fromJson(json, new TypeToken<List<EmergencyContacter>>() {
            }.getType());
            if (saved != null) {
                contacters.addAll(saved);
            }
        }
    }

    public static synchronized EmergencyContacterManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new EmergencyContacterManager(context.getApplicationContext());
        }
        return sInstance;
    }

    public synchronized boolean hasContacters() {
        return !contacters.isEmpty();
    }

    /** A copy of the contacts, oldest first. */
    public synchronized List<EmergencyContacter> getAllContacters() {
        return new ArrayList<>(contacters);
    }

    /** RESULT_OK, RESULT_EXISTS or RESULT_FULL; the list is saved by saveAndSync. */
    public int add(EmergencyContacter contacter) {
        List<EmergencyContacter> copy;
        synchronized (this) {
            if (contacters.contains(contacter)) {
                return RESULT_EXISTS;
            }
            if (contacters.size() >= MAX_COUNT) {
                return RESULT_FULL;
            }
            contacters.add(contacter);
            copy = new ArrayList<>(contacters);
        }
        notifyChange(copy);
        return RESULT_OK;
    }

    public void saveAndSync() {
        synchronized (this) {
            prefs.edit().putString(KEY_LIST, new Gson().toJson(contacters)).apply();
        }
    }

    public void regEmcChangeListener(IEmergencyContactChangeListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeEmcChangeListener(IEmergencyContactChangeListener listener) {
        listeners.remove(listener);
    }

    private void notifyChange(List<EmergencyContacter> list) {
        for (IEmergencyContactChangeListener listener : listeners) {
            listener.onEmcChange(list);
        }
    }
}
