/*
 * Receives the whole updated contact list from OneAlarmManager.notifyEmcChange, on the caller's
 * thread.
 */
package com.didi.sdk.onealarm;

import java.util.List;

public interface IEmcChangeListener {

    void onEmcChange(List<EmergencyContact> list);

}
