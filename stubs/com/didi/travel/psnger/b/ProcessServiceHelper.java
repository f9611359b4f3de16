/*
 * Stand-in for the passenger travel SDK's process-service helper (com.didi.travel.psnger.b.ProcessServiceHelper):
 * the notification of the order service opens the app's launcher screen.
 */
package com.didi.travel.psnger.b;

import android.content.Context;
import android.content.Intent;

public class ProcessServiceHelper {
    public static Intent getLaunchIntent(Context context) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (intent == null) {
            intent = new Intent(Intent.ACTION_MAIN).setPackage(context.getPackageName());
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    public static void release(Context context) {
    }
}
