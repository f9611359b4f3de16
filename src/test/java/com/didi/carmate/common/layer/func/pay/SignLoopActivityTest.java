/*
 * Builds a PaySignLooper for the "cmb" type whose handler logs each call into calls, then runs
 * SignLoopActivity through Robolectric lifecycle steps. The looper is constructed before the
 * activity is built, and its reference is not kept by the test. The log order and the finishing
 * state show how the loop ended. In the first case PaySignLooper.getInstance is also checked to be
 * null once the user has returned.
 */
package com.didi.carmate.common.layer.func.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/**
 * Pay channel signing: SignLoopActivity opens the channel's sign page through the
 * PaySignLooper on its first resume and ends the loop when the user comes back.
 */
@RunWith(RobolectricTestRunner.class)
public class SignLoopActivityTest {

    private final List<String> calls = new ArrayList<>();

    /**
     * opensPage is what openSignPage returns. True means the sign page covered the activity, and
     * false means nothing was opened.
     */
    private PaySignLooper looper(final boolean opensPage) {
        return new PaySignLooper("cmb", new PaySignLooper.SignHandler() {
            @Override
            public boolean openSignPage(Activity host, String type) {
                calls.add("open " + type);
                return opensPage;
            }

            @Override
            public void onSignReturned(String type) {
                calls.add("returned " + type);
            }
        });
    }

    private static Intent intent() {
        return new Intent(RuntimeEnvironment.getApplication(), SignLoopActivity.class).putExtra("type", "cmb");
    }

    @Test
    public void returningFromTheSignPageEndsTheLoop() {
        looper(true);
        ActivityController<SignLoopActivity> page = Robolectric.buildActivity(SignLoopActivity.class, intent()).setup();
        // So far only the open call is logged, because the user has not come back yet.
        assertEquals(1, calls.size());
        assertFalse(page.get().isFinishing());

        // The channel's page covered this one; the user comes back.
        page.pause().stop().restart().start().resume();
        assertEquals("returned cmb", calls.get(1));
        assertTrue(page.get().isFinishing());
        assertNull(PaySignLooper.getInstance());
    }

    @Test
    public void nothingOpenedFinishesAtOnce() {
        looper(false);
        SignLoopActivity page = Robolectric.buildActivity(SignLoopActivity.class, intent()).setup().get();
        assertEquals("open cmb", calls.get(0));
        // With nothing opened, both open and return are logged during the first setup.
        assertEquals("returned cmb", calls.get(1));
        assertTrue(page.isFinishing());
    }
}
