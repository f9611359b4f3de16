/*
 * Transparent host for a full-screen web dialog. start() opens this activity in a new task with a
 * url and a token. onCreate shows a FullWebViewDialog, and dismissing that dialog finishes the
 * activity. A static map keyed by token holds soft references, so a new instance can finish any
 * earlier one registered under the same token. Transitions are disabled on open and on finish.
 */
package com.didi.carmate.common.operation;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.didi.carmate.common.base.ui.BtsBaseActivity;
import com.didi.carmate.common.widget.FullWebViewDialog;
import com.didi.carmate.microsys.Logger;
import com.didichuxing.apollo.sdk.utils.TextEncoder;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;

public class BtsTransOperationActivity extends BtsBaseActivity {
    /**
     * Maps each token to its activity and is created lazily. Soft references let the GC reclaim an
     * activity the map still names, in which case findByToken returns null.
     */
    private static Map<String, SoftReference<BtsTransOperationActivity>> activityByToken;
    private String url;
    private String token;

    public static void start(final Context context, final String token, final String url) {
        Intent intent = new Intent(context, BtsTransOperationActivity.class);
        // NEW_TASK allows starting this activity from a non-activity context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("url", url);
        intent.putExtra("token", token);
        // The token is logged only in encoded form.
        Logger.getService().info("BtsTransOperationAct", "tk: " + TextEncoder.encode(token));
        context.startActivity(intent);
    }

    private static void register(final String token, final BtsTransOperationActivity btsTransOperationActivity) {
        if (activityByToken == null) {
            activityByToken = new HashMap<>();
        }
        // A later register with the same token overwrites the earlier entry.
        activityByToken.put(token, new SoftReference<BtsTransOperationActivity>(btsTransOperationActivity));
    }

    private static void unregister(final String token, final BtsTransOperationActivity btsTransOperationActivity) {
        if (activityByToken == null) {
            return;
        }
        // Removes the entry only if it still points to this instance. For example, if B registers
        // token T before the older A is destroyed, A's onDestroy leaves B's entry in place.
        if (findByToken(token) != btsTransOperationActivity) {
            return;
        }
        activityByToken.remove(token);
    }

    private static BtsTransOperationActivity findByToken(final String token) {
        if (activityByToken == null) {
            return null;
        }
        final SoftReference<BtsTransOperationActivity> softReference = activityByToken.get(token);
        return softReference != null ? softReference.get() : null;
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(0, 0);
        // With no url extra there is nothing to show, and the activity ends before it registers.
        if (!getIntent().hasExtra("url")) {
            finish();
            return;
        }

        url = getIntent().getStringExtra("url");
        token = getIntent().getStringExtra("token");
        Logger.getService().debug("BtsTransOperationAct", "url: " + url);
        Logger.getService().info("BtsTransOperationAct", "token: " + TextEncoder.encode(token));
        // Finishing the earlier instance lets the newer launch replace it.
        final BtsTransOperationActivity btsTransOperationActivity = findByToken(token);
        if (btsTransOperationActivity != null) {
            Logger.getService().info("BtsTransOperationAct", "exist same token, finish it.");
            btsTransOperationActivity.finish();
        }
        // Registration comes before the empty-url check, so even an instance that finishes at once
        // replaces an older one. onDestroy unregisters it.
        register(token, this);
        if (TextUtils.isEmpty(url)) {
            finish();
            return;
        }
        final FullWebViewDialog btsFullWebViewDialog = new FullWebViewDialog(this, url);
        btsFullWebViewDialog.setDismissListener(new FullWebViewDialog.DismissCallback() {
            @Override public void onDismiss3() {
                finish();
            }
        });
        btsFullWebViewDialog.show();
    }

    @Override
    public void finish() {
        // Calling overridePendingTransition after super.finish() suppresses the exit animation,
        // matching onCreate.
        super.finish();
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // If onCreate returned before reading the token, token is null. The lookup then does not
        // find this instance, so no entry is removed.
        unregister(token, this);
    }
}
