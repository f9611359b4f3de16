/*
 * Sends OneReceiver external-intent broadcasts and watches what the home activity starts. Each
 * broadcast wraps a view intent for the link plus separate scheme and host extras. One matching
 * link must open the sign list. Three non-matching links must then leave the start queue empty.
 */
package com.didi.sdk.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.didi.passenger.start.AppWalker;
import com.didi.payment.wallet.china.signlist.view.activity.SignListActivity;
import com.didi.sdk.app.BusinessContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * An external OneTravel://one link for the payment-method path opens the sign list page; any
 * other path, host or scheme opens nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class OneReceiverTest {

    /**
     * Scheme and host travel as extras beside the wrapped link; each case below keeps the extras
     * and the URI in agreement.
     */
    private static Intent external(String scheme, String host, String link) {
        return new Intent("com.xiaojukeji.action.EXTERNAL_INTENT")
                .putExtra("scheme", scheme)
                .putExtra("host", host)
                .putExtra("intent", new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
    }

    @Test
    public void paymentMethodPathOpensTheSignList() {
        new AppWalker(1_000, null).application();
        // the business runs in the home activity, which starts the page
        Activity app = Robolectric.buildActivity(Activity.class).setup().get();
        BusinessContext businessContext = new BusinessContext();
        businessContext.setContext(app);
        OneReceiver receiver = new OneReceiver();

        receiver.onReceive(businessContext, external("OneTravel", "one", "OneTravel://one/blord_payment_method?x=1"));
        // Popping this intent here matters, because the null check at the end would otherwise
        // still see it.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertNotNull("nothing opened", started);
        assertEquals(SignListActivity.class.getName(), started.getComponent().getClassName());

        // Each rejected case changes one thing from the accepted link: first the path, then the
        // host, then the scheme.
        receiver.onReceive(businessContext, external("OneTravel", "one", "OneTravel://one/other"));
        receiver.onReceive(businessContext, external("OneTravel", "dache", "OneTravel://dache/blord_payment_method"));
        receiver.onReceive(businessContext, external("http", "one", "http://one/blord_payment_method"));
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
