/*
 * Registers a local-broadcast receiver for the order-recover action and runs the callback's
 * onCreate on a plain activity while signed out. It then fires the callback's token listener by
 * hand and checks that exactly one broadcast arrives carrying the recover URI. onDestroy closes
 * the callback's lifecycle at the end.
 */
package com.didi.sdk.recover;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.didi.one.login.LoginFacade;
import com.didi.passenger.start.AppWalker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/**
 * When the main screen comes up signed out, no order recovery goes out; once sign-in hands a
 * token, the order-recovery broadcast that the carpool business listens for is sent in-process.
 */
@RunWith(RobolectricTestRunner.class)
public class RecoverActivityCallbackTest {

    @Test
    public void recoveryWaitsForSignIn() {
        new AppWalker(1_000, null).application();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<Intent> got = new ArrayList<>();
        IntentFilter filter = new IntentFilter(AbsRecoverActivityCallback.ORDER_RECOVER_ACTION);
        // The filter also requires this data scheme, so a broadcast with the action but a
        // different URI would not be counted.
        filter.addDataScheme("OneReceiver");
        LocalBroadcastManager.getInstance(activity).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                got.add(intent);
            }
        }, filter);

        RecoverActivityCallback callback = new RecoverActivityCallback();
        callback.onCreate(activity);
        // Idling first lets anything onCreate posted run, so the zero count means nothing was
        // sent.
        ShadowLooper.idleMainLooper();
        assertTrue("signed out at start", !LoginFacade.isLoginNow());
        assertEquals(0, got.size());

        // Calling onSucc directly plays the end of sign-in; the broadcast must follow from this
        // call once the looper runs.
        callback.tokenListener.onSucc("ticket");
        ShadowLooper.idleMainLooper();
        assertEquals(1, got.size());
        assertEquals("OneReceiver://galrotra/recover", got.get(0).getDataString());
        callback.onDestroy(activity);
    }
}
