/*
 * Calls DDPHummerAdapter's static startPay and openPage after HummerSDK.init, each with a lambda
 * that records what reaches the JS callback. For startPay, the test reads the cashier intent that
 * was started from the application, then fires a cancel straight on DidipayTask's pay listener.
 * openPage is checked only for the code it answers.
 */
package com.valrelin.didipay.hummer.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.didi.didipay.pay.DidipayTask;
import com.didi.didipay.pay.model.pay.DDPSDKCode;
import com.didi.didipay.pay.model.pay.DDPSDKPayParams;
import com.didi.hummer.HummerSDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Pay from Hummer: DDPHummerAdapter.startPay hands the page's JSON to the pay SDK (DiDiPayAPI -> DidipayTask),
 * which opens the cashier screen; the cashier's outcome goes back to the JS callback as its DDPSDKCode.
 */
@RunWith(RobolectricTestRunner.class)
public class DDPHummerAdapterTest {

    @Test
    public void startPayOpensCashierAndReportsCancelToJs() {
        Application app = RuntimeEnvironment.getApplication();
        HummerSDK.init(app);
        final List<Object> answers = new ArrayList<>();
        // No page context is passed, and the cashier start is then found on the application's
        // shadow. The callback returns null and records only its first argument.
        DDPHummerAdapter.startPay(null, "{\"merchant_id\":\"m-1\",\"out_trade_no\":\"o-7\"}", args -> {
            answers.add(args[0]);
            return null;
        });

        Intent cashier = shadowOf(app).getNextStartedActivity();
        assertNotNull("startPay opened no screen", cashier);
        assertEquals("com.didi.didipay.pay.activity.DidipayMainActivity", cashier.getComponent().getClassName());
        // The pay params reach the cashier as one Serializable extra under
        // DDPSDKPayParams.BUNDLE_KEY, with out_trade_no taken from the JSON.
        DDPSDKPayParams sent = (DDPSDKPayParams) cashier.getSerializableExtra(DDPSDKPayParams.BUNDLE_KEY);
        assertEquals("o-7", sent.out_trade_no);

        // the user leaves the cashier unpaid
        DidipayTask.getInstance().getPayListener().onCancel();
        // No looper is run after onCancel, so the cancel must reach the callback synchronously, as
        // DDPSDKCodeCancel.
        assertEquals(DDPSDKCode.DDPSDKCodeCancel, answers.get(0));
    }

    @Test
    public void openPageWithUnknownSceneAnswersFailToJs() {
        HummerSDK.init(RuntimeEnvironment.getApplication());
        final List<Object> answers = new ArrayList<>();
        Map<String, Object> params = new HashMap<>();
        // Scene "99" is expected to be one the adapter does not handle.
        params.put("scene", "99");
        DDPHummerAdapter.openPage(params, args -> {
            answers.add(args[0]);
            return null;
        });
        // Comparing with a one-element list also proves that the callback ran exactly once.
        assertEquals(Collections.singletonList(DDPSDKCode.DDPSDKCodeFail), answers);
    }
}
