package com.didi.sdk.app;

import android.content.Context;
import android.content.Intent;

/**
 * The standalone carpool app's home screen: start() brings the app's main screen (MainActivity) to the top, over
 * whatever page the user is on, as after signing out.
 */
public final class BtsMainActivityImpl {

    private BtsMainActivityImpl() {
    }

    public static void start(Context context) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }
}
