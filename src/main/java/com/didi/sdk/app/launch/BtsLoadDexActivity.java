/*
 * Load-dex activity that reports permissions as already satisfied and never requests any.
 */
package com.didi.sdk.app.launch;

import android.os.Bundle;

public class BtsLoadDexActivity extends DidiLoadBaseDexActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected boolean checkPermissions() {
        return true;
    }
}
