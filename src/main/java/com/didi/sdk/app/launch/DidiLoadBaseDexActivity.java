package com.didi.sdk.app.launch;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;

/**
 * Base of the launch activities. onCreate asks the subclass to check permissions: when they are
 * all held the launch goes on to SplashActivity at once; otherwise the subclass calls
 * continueLaunch itself once they are answered. The splash is named by string, as in
 * DidiLoadDexActivity.restartApp, so this activity needs no class beyond its own to start.
 */
public abstract class DidiLoadBaseDexActivity extends Activity {
    protected static final String SPLASH_ACTIVITY = "com.didi.sdk.splash.SplashActivity";

    private boolean launchContinued;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (checkPermissions()) {
            continueLaunch();
        }
    }

    /**
     * Returns true when the launch may go on at once. A subclass that returns false calls
     * continueLaunch later.
     */
    protected abstract boolean checkPermissions();

    /**
     * Starts SplashActivity with the extras of the launching intent (open_debug and the like) and
     * finishes. Only the first call starts it, since both the permission answer and the return
     * from settings may call this.
     */
    protected void continueLaunch() {
        if (launchContinued) {
            return;
        }
        launchContinued = true;
        Intent intent = new Intent();
        intent.setPackage(getPackageName());
        intent.setComponent(new ComponentName(this, SPLASH_ACTIVITY));
        if (getIntent() != null && getIntent().getExtras() != null) {
            intent.putExtras(getIntent().getExtras());
        }
        startActivity(intent);
        finish();
        overridePendingTransition(0, 0);
    }

    /**
     * Starts the launch over at SplashActivity in a fresh task and finishes. Subclasses may end
     * the process as well; nothing in the launch calls this on its own.
     */
    protected void restartApp() {
        Intent intent = new Intent();
        intent.setPackage(getPackageName());
        intent.setComponent(new ComponentName(this, SPLASH_ACTIVITY));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }
}
