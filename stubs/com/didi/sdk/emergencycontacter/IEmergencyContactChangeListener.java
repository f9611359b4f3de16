/*
 * Stand-in for the safety SDK's emergency-contact listener
 * (com.didi.sdk.emergencycontacter.IEmergencyContactChangeListener): told the whole list each time
 * it changes.
 */
package com.didi.sdk.emergencycontacter;

import com.didi.sdk.safety.alarm.EmergencyContacter;

import java.util.List;

public interface IEmergencyContactChangeListener {

    void onEmcChange(List<EmergencyContacter> list);
}
