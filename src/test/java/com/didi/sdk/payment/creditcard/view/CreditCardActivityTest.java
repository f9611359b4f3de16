/*
 * Drives the card binding screen end to end against an in-process backend that is started before
 * and stopped after each test. The activity is launched by the same action and extras the facade
 * sends. The test polls the main looper until the key field is set, fills the five inputs, clicks
 * commit and polls again for the failure toast. The backend's request log then proves the sign
 * request was actually sent.
 */
package com.didi.sdk.payment.creditcard.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.didi.passenger.backend.LocalBackend;
import com.didi.passenger.backend.PayArea;
import com.didi.sdk.payment.R;
import com.didi.sdk.payment.widget.CreditCardEditText;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/**
 * Credit-card binding: the screen opens by its action, fetches the key it encrypts the card with from the
 * local backend, and sends the encrypted card to sign; the card channel is a billing service and signs nothing,
 * so the screen shows why.
 */
@RunWith(RobolectricTestRunner.class)
public class CreditCardActivityTest {

    @Before
    public void setUp() {
        LocalBackend.start(new PayArea());
    }

    @After
    public void tearDown() {
        LocalBackend.stop();
    }

    /**
     * Polls up to 250 rounds, 20 ms apart (about 5 s), draining the main looper each round so
     * posted network answers reach the UI; an interrupt ends the wait early. It never fails by
     * itself, so the caller's assertion afterwards decides.
     */
    private static void waitFor(BooleanSupplier done) {
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return;
            }
        }
        // One last drain runs work posted just as the condition turned true or after the final
        // sleep.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * CreditCardEditText is cast to a ViewGroup whose first child is the real EditText, so this
     * relies on that child order.
     */
    private static void type(CreditCardEditText field, String text) {
        ((EditText) ((ViewGroup) field).getChildAt(0)).setText(text);
    }

    @Test
    public void aValidCardIsSentEncryptedAndTheChannelSignsNothing() {
        Intent intent = new Intent("com.didi.sdk.payment.creditcard")
                .setPackage(RuntimeEnvironment.getApplication().getPackageName())
                .putExtra("credit_card_param_token", "t1")
                .putExtra("credit_card_param_origin_id", "1");
        assertEquals(CreditCardActivity.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(intent, 0).activityInfo.name);
        CreditCardActivity page = Robolectric.buildActivity(CreditCardActivity.class, intent).setup().get();
        // the key's answer has reached the page, not only the backend: a click before it only fetches again
        waitFor(() -> ReflectionHelpers.getField(page, "publicKey") != null);

        type(page.findViewById(R.id.et_card), "4111111111111111");
        type(page.findViewById(R.id.et_name), "Ana");
        type(page.findViewById(R.id.et_surname), "Lima");
        type(page.findViewById(R.id.et_date), "1299");
        type(page.findViewById(R.id.et_safe_code), "123");
        Button commit = page.findViewById(R.id.btn_commit);
        // Checking the enabled state before clicking separates an input-validation failure from a
        // backend failure.
        assertTrue("all fields are filled in", commit.isEnabled());
        commit.performClick();

        // The toast is compared again after the wait because waitFor returns silently on timeout.
        waitFor(() -> "payment channel not available".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("payment channel not available", ShadowToast.getTextOfLatestToast());
        String log = LocalBackend.log().toString();
        // Finding withholdSign in the log shows the request reached the backend, so the toast
        // reflects the channel's answer and not a failure before sending.
        assertTrue(log, log.contains("withholdSign"));
    }
}
