/*
 * Stand-in for the safety SDK's trip auto-share state (com.didi.sdk.safety.share): the user's
 * emergency contacts (at most five) and whether trips are shared with them automatically.
 */
package com.didi.sdk.safety.share;

import com.didi.sdk.safety.alarm.EmergencyContacter;

import java.util.ArrayList;
import java.util.List;

public class AutoShareTravelState {
    public List<EmergencyContacter> mDefaultContacter = new ArrayList<>();
    public boolean autoShare;
}
