/*
 * Robolectric tests of the cashier and the native password page. Each flow test calls an SDK entry
 * point and reads the Intent the application recorded. It builds that activity from the Intent,
 * drains the main looper, then inspects and clicks the view tree through the recursive walk in
 * all(). Callbacks are recorded into a list whose toString() is compared, which checks their
 * value, count and order at once. The last test builds the card list view directly from a pay-info
 * model.
 */
package com.didi.didipay.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.didi.didipay.pay.activity.DidipayMainActivity;
import com.didi.didipay.pay.activity.DidipayVerifyPwdActivity;
import com.didi.didipay.pay.model.DidipayCardInfo;
import com.didi.didipay.pay.model.DidipayGetPayInfo;
import com.didi.didipay.pay.model.pay.DDPSDKCode;
import com.didi.didipay.pay.model.pay.DDPSDKPayParams;
import com.didi.didipay.pay.model.pay.DDPSDKVerifyPwdPageParams;
import com.didi.didipay.pay.view.DidipayCardListView;
import com.didi.didipay.pay.view.keyboard.DidipayKeyboardView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Cashier SDK: DidipayTask.pay opens the cashier, whose server side (a billing service) answers unpaid:
 * the page says so and closing it tells the caller the pay failed. DidipayPwdSDK's password check opens the
 * native password page; six digits go to the same server, which verifies nothing, and the caller hears Fail.
 */
@RunWith(RobolectricTestRunner.class)
public class DidipayCashierTest {

    /**
     * Runs the tasks already queued on the main looper's shadow. Work the activities posted during
     * setup or a click is then done before the next assertion reads the views.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Pre-order depth-first walk that adds the view before its children, in child index order, and
     * returns the same list it was given. A frame holding a label and a button yields [frame,
     * label, button]. A root that is not a ViewGroup yields just [root].
     */
    private static List<View> all(View v, List<View> out) {
        out.add(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                all(((ViewGroup) v).getChildAt(i), out);
            }
        }
        return out;
    }

    /**
     * Takes the first visible Button in the pre-order walk, so when several are shown the one
     * earliest in the tree wins. It returns null when none is shown. isShown() also needs every
     * ancestor to be visible.
     */
    private static Button shownButton(View root) {
        for (View v : all(root, new ArrayList<View>())) {
            if (v instanceof Button && v.isShown()) {
                return (Button) v;
            }
        }
        return null;
    }

    /**
     * Needs an exact, case-sensitive match of the whole text on a view that is currently shown.
     * Buttons count too, since Button extends TextView.
     */
    private static boolean showsText(View root, String text) {
        for (View v : all(root, new ArrayList<View>())) {
            if (v instanceof TextView && v.isShown() && text.equals(((TextView) v).getText().toString())) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void aPayIsAnsweredUnpaid() {
        // Each callback adds its name, so the expected "[failed]" means exactly one callback fired
        // and it was onFailed.
        final List<String> heard = new ArrayList<>();
        DDPSDKPayParams params = new DDPSDKPayParams();
        params.token = "t1";
        params.prepay_id = "p1";
        DidipayTask.getInstance().pay(RuntimeEnvironment.getApplication(), params, new DidipayTask.CallBack() {
            @Override
            public void onSuccess() {
                heard.add("success");
            }

            @Override
            public void onFailed() {
                heard.add("failed");
            }

            @Override
            public void onCancel() {
                heard.add("cancel");
            }
        });
        // Robolectric starts nothing by itself; this pops the Intent the pay call recorded. A null
        // result would fail on getComponent() rather than on the assertion.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(DidipayMainActivity.class.getName(), started.getComponent().getClassName());

        // setup() drives create, start, post-create, resume and visible, with the recorded Intent
        // and its extras as the activity's intent.
        DidipayMainActivity cashier = Robolectric.buildActivity(DidipayMainActivity.class, started).setup().get();
        idle();
        View root = cashier.getWindow().getDecorView();
        assertTrue("the cashier tells why it cannot pay", showsText(root, "payment service not available"));

        // The first shown button is taken to be the page's only action; closing through it is what
        // reports the result to the caller.
        Button ok = shownButton(root);
        assertNotNull(ok);
        ok.performClick();
        idle();
        assertTrue(cashier.isFinishing());
        assertEquals("[failed]", heard.toString());
    }

    @Test
    public void aCashierStartedWithoutParamsCloses() {
        // An Intent with no extras, so the cashier gets no pay params at all.
        Intent started = new Intent(RuntimeEnvironment.getApplication(), DidipayMainActivity.class);
        DidipayMainActivity cashier = Robolectric.buildActivity(DidipayMainActivity.class, started).setup().get();
        idle();
        assertTrue(cashier.isFinishing());
        assertFalse(showsText(cashier.getWindow().getDecorView(), "payment service not available"));
    }

    @Test
    public void aPasswordIsNotVerified() {
        // Collects each result code the password check reports, in arrival order.
        final List<DDPSDKCode> heard = new ArrayList<>();
        DDPSDKVerifyPwdPageParams params = new DDPSDKVerifyPwdPageParams();
        params.token = "t1";
        DidipayPageSDK.verifyPwdNativeWithParams(RuntimeEnvironment.getApplication(), params,
                (code, msg, extInfo) -> heard.add(code));
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(DidipayVerifyPwdActivity.class.getName(), started.getComponent().getClassName());

        DidipayVerifyPwdActivity page = Robolectric.buildActivity(DidipayVerifyPwdActivity.class, started).setup().get();
        idle();
        View root = page.getWindow().getDecorView();
        DidipayKeyboardView keyboard = null;
        // The loop keeps the last keyboard found in tree order, in case more than one exists.
        for (View v : all(root, new ArrayList<View>())) {
            if (v instanceof DidipayKeyboardView) {
                keyboard = (DidipayKeyboardView) v;
            }
        }
        assertNotNull(keyboard);
        // After the sixth press the test expects the page to have submitted the digits and shown
        // the error text.
        for (int i = 0; i < 6; i++) {
            keyboard.getChildAt(0).performClick(); // the key "1"
        }
        idle();
        assertTrue(showsText(root, "payment service not available"));
        // There is no null check here, so a missing button fails with a NullPointerException
        // instead of an assertion message.
        Button close = shownButton(root);
        close.performClick();
        idle();
        assertTrue(page.isFinishing());
        // The expected string is built from the enum's toString(), so it matches the list's own
        // formatting of the code.
        assertEquals("[" + DDPSDKCode.DDPSDKCodeFail + "]", heard.toString());
    }

    @Test
    public void aPayInfoWithoutBindCardInfoListsNoAddCardRow() {
        // A single card with no bind-card info: the adapter is expected to hold that card's row
        // and nothing else.
        DidipayCardInfo card = new DidipayCardInfo();
        card.dispay_name = "Balance";
        card.display_type = "1";
        DidipayGetPayInfo payInfo = new DidipayGetPayInfo();
        payInfo.bank_card_list = Collections.singletonList(card);
        // A plain Activity built and set up by Robolectric serves as the view's context.
        DidipayCardListView view = new DidipayCardListView(
                Robolectric.buildActivity(android.app.Activity.class).setup().get());
        view.setData(payInfo);
        ListView list = view.findViewById(com.didi.didipay.R.id.didipay_cardlist_list);
        assertEquals(1, list.getAdapter().getCount());
    }
}
