/*
 * Stand-in for the safety SDK's trip auto-share page (com.didi.sdk.safety.share): turns the
 * automatic trip share on when opened with "toShareTravel", keeps it with the contacts, and
 * closes.
 */
package com.didi.sdk.safety.share;

import android.app.Activity;
import android.os.Bundle;

import com.didi.sdk.safety.manager.SafetyContactManager;

public class SafetyAutoShareTravelActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent().getBooleanExtra("toShareTravel", false)) {
            SafetyContactManager.getInstance(this).setAutoShare(true);
        }
        finish();
    }
}
