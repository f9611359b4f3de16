/*
 * Stand-in for the safety SDK's emergency-contact store
 * (com.didi.sdk.emergencycontacter.EmergencyContacterManager). It keeps no list of its own: it
 * hands on to SafetyContactManager, which keeps the one list of the user's contacts on the device
 * (the add page and the settings' pages write it), so a contact added on either side shows on
 * both, and the listeners registered here hear the changes made through either. There is no
 * contact server here, so saveAndSync only saves. At most MAX_COUNT contacts, no two equal.
 */
package com.didi.sdk.emergencycontacter;

import android.content.Context;

import com.didi.sdk.safety.alarm.EmergencyContacter;
import com.didi.sdk.safety.manager.SafetyContactManager;

import java.util.ArrayList;
import java.util.List;

public class EmergencyContacterManager {

    public static final int MAX_COUNT = 5;

    /** add: the contact was added. */
    public static final int RESULT_OK = 0;
    /** add: the same contact is already there. */
    public static final int RESULT_EXISTS = 1;
    /** add: there are MAX_COUNT contacts already. */
    public static final int RESULT_FULL = 2;

    private static EmergencyContacterManager sInstance;

    private final Context context;

    private EmergencyContacterManager(Context context) {
        this.context = context;
    }

    public static synchronized EmergencyContacterManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new EmergencyContacterManager(context.getApplicationContext());
        }
        return sInstance;
    }

    /** The keeper of the list, asked each time. */
    private SafetyContactManager contacts() {
        return SafetyContactManager.getInstance(context);
    }

    public boolean hasContacters() {
        return !getAllContacters().isEmpty();
    }

    /** A copy of the contacts, oldest first. */
    public List<EmergencyContacter> getAllContacters() {
        SafetyContactManager contacts = contacts();
        synchronized (contacts) {
            return new ArrayList<>(contacts.getState().mDefaultContacter);
        }
    }

    /** RESULT_OK, RESULT_EXISTS or RESULT_FULL; the list is saved by saveAndSync. */
    public int add(EmergencyContacter contacter) {
        SafetyContactManager contacts = contacts();
        synchronized (contacts) {
            List<EmergencyContacter> list = contacts.getState().mDefaultContacter;
            if (list.contains(contacter)) {
                return RESULT_EXISTS;
            }
            if (list.size() >= MAX_COUNT) {
                return RESULT_FULL;
            }
        }
        contacts.addContacter(contacter);
        return RESULT_OK;
    }

    public void saveAndSync() {
        contacts().saveContacters(null);
    }

    public void regEmcChangeListener(IEmergencyContactChangeListener listener) {
        contacts().regEmcChangeListener(listener);
    }

    public void removeEmcChangeListener(IEmergencyContactChangeListener listener) {
        contacts().removeEmcChangeListener(listener);
    }
}
