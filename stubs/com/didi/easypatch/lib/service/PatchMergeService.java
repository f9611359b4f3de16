/*
 * Stand-in for the hot-patch SDK's merge service (com.didi.easypatch.lib.service.PatchMergeService): hot patching is
 * off here, so a merge request is dropped.
 */
package com.didi.easypatch.lib.service;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

public class PatchMergeService extends IntentService {
    public PatchMergeService() {
        super("PatchMergeService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Log.d("EasyPatch", "merge dropped (hot patch is off): " + intent);
    }
}
