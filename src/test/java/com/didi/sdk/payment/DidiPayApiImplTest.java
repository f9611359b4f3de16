/*
 * Checks two paths of the payment facade under Robolectric. creditCard must fire an implicit
 * intent from the host activity that the package manager resolves to the card screen, carrying the
 * token and origin id as extras. getPaymentInfo must report exactly one outcome through its
 * RpcService callback.
 */
package com.didi.sdk.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.didi.sdk.payment.creditcard.view.CreditCardActivity;
import com.didi.sdk.payment.net.entity.RpcPayment;
import com.didichuxing.foundation.rpc.RpcService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Payment API facade: DidiPayApiImpl opens the card binding screen by its action (the manifest resolves it
 * to CreditCardActivity) with the caller's parameters, and its cashier requests go to the cashier's server side,
 * a billing service that answers unpaid.
 */
@RunWith(RobolectricTestRunner.class)
public class DidiPayApiImplTest {

    @Test
    public void creditCardOpensTheBindingScreen() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        DidiCreditCardData.Param param = new DidiCreditCardData.Param();
        param.token = "t1";
        param.originId = "5";
        // The request code 7 is passed along but not asserted; only the intent's action, where it
        // resolves, and its extras are checked.
        new DidiPayApiImpl().creditCard(host, param, 7);

        // getNextStartedActivity pops the recorded intent, or returns null if nothing was started,
        // which would fail below as a NullPointerException rather than an assertion.
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals("com.didi.sdk.payment.creditcard", started.getAction());
        assertEquals(CreditCardActivity.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(started, 0).activityInfo.name);
        assertEquals("t1", started.getStringExtra("credit_card_param_token"));
        assertEquals("5", started.getStringExtra("credit_card_param_origin_id"));
    }

    @Test
    public void theCashierAnswersUnpaid() {
        final List<String> heard = new ArrayList<>();
        new DidiPayApiImpl().getPaymentInfo(RuntimeEnvironment.getApplication(), new DidiPayData.Param(),
                new RpcService.Callback<RpcPayment>() {
                    @Override
                    public void onSuccess(RpcPayment result) {
                        heard.add("paid");
                    }

                    @Override
                    public void onFailure(IOException e) {
                        heard.add("unpaid");
                    }
                });
        // The check runs right after the call with no looper idling, so the callback must already
        // have fired synchronously; the list goes into the message so a "paid" answer or a double
        // call shows in the failure.
        assertTrue(heard.toString(), heard.size() == 1 && heard.get(0).equals("unpaid"));
    }
}
