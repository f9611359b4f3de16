/*
 * Handles an external-intent broadcast by unwrapping the scheme, host and an inner intent from its
 * extras, and opens the sign list activity when the inner intent's URI path is the payment-method
 * path. Each check returns early, so a missing or mismatched piece ends handling with no effect.
 */
package com.didi.sdk.receiver;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.didi.sdk.app.BusinessContext;
import com.didi.sdk.app.DidiBroadcastReceiver;
import com.didi.sdk.app.IntentFilter;
import com.didi.payment.wallet.china.signlist.view.activity.SignListActivity;
import com.didi.sdk.util.TextUtil;
import com.didichuxing.foundation.spi.annotation.ServiceProvider;

/**
 * Listens for the action named in the filter annotation and is registered as a broadcast receiver
 * provider under the framework alias.
 */
@IntentFilter(actions = {"com.xiaojukeji.action.EXTERNAL_INTENT"})
@ServiceProvider(value = DidiBroadcastReceiver.class, alias = "framework")
public class OneReceiver extends DidiBroadcastReceiver {
    /** 支付管理页Path */
    private static final String PAYMENT_METHOD_PATH = "/blord_payment_method";

    @Override
    protected void onReceive(BusinessContext businessContext, Intent intent) {
        String scheme = intent.getStringExtra("scheme");
        String host = intent.getStringExtra("host");
        Intent schemeIntent = intent.getParcelableExtra("intent");
        // Scheme must be non-empty and equal, case-sensitively, to one of the two accepted names.
        if (TextUtil.isEmpty(scheme) || !(scheme.equals("OneTravel") || scheme.equals("OneTravelBlord"))) {
            return;
        }
        if (TextUtil.isEmpty(host) || !host.equals("one")) {
            return;
        }
        if (schemeIntent == null) {
            return;
        }
        // Only the path of the inner intent's data URI is compared below; its host and query are
        // ignored.
        Uri mUri = schemeIntent.getData();
        if (mUri == null) {
            return;
        }
        String path = mUri.getPath();
        // Exact match, so a path with a trailing slash does not open the page.
        if (!TextUtil.isEmpty(path) && path.equals(PAYMENT_METHOD_PATH)) {
            Context context = businessContext.getContext();
            Intent signIntent = new Intent(businessContext.getContext(), SignListActivity.class);
            context.startActivity(signIntent);
        }
    }
}
