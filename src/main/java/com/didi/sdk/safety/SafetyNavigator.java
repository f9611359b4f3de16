/*
 * Opens the emergency-contact page with an implicit intent that is limited to this app's own
 * package.
 */
package com.didi.sdk.safety;

import android.content.Context;
import android.content.Intent;

/**
 * 打开安全相关页面
 */
public class SafetyNavigator {

    /** 紧急联系人页面（与路由 /beatles/emergency_contacter 相同的 action） */
    public static final String ACTION_EMERGENCY_CONTACTER = "didi.passenger.intent.action.EmergencyContacterActivity";

    public static void openEmergencyContacter(Context context) {
        Intent intent = new Intent(ACTION_EMERGENCY_CONTACTER);
        // Limiting the intent to this package keeps an activity in another app with the same
        // action from answering it.
        intent.setPackage(context.getPackageName());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // When nothing in the package handles the action, the call does nothing instead of
        // throwing ActivityNotFoundException.
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(intent);
        }
    }
}
