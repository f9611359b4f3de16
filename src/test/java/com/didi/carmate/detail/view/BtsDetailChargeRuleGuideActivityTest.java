/*
 * Opens the charge-rule guide directly with a url extra and checks its two exits: the accept
 * button and the close button. For each exit, the test checks that the activity is finishing and
 * reads back, from the activity's shadow, the result code it set. No backend is started, and the
 * only setup is pointing AppContext at the test application.
 */
package com.didi.carmate.detail.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.didi.carmate.detail.R;
import com.didi.galrotra.framework.AppContext;
import com.didi.passenger.start.AppWalker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.List;

/**
 * Before in-app navigation the detail map asks the driver to accept the charge rules
 * (BtsDetailChargeRuleGuideActivity, started for a result with the rules' url): the guide shows its texts and the
 * rule link; accepting answers RESULT_OK, closing answers RESULT_CANCELED.
 */
@RunWith(RobolectricTestRunner.class)
public class BtsDetailChargeRuleGuideActivityTest {

    @Before
    public void setUp() throws Exception {
        // AppContext keeps the application in a private static field, so it is set through
        // reflection with a null target.
        Field appContext = AppContext.class.getDeclaredField("appContext");
        appContext.setAccessible(true);
        appContext.set(null, RuntimeEnvironment.getApplication());
    }

    private ActivityController<BtsDetailChargeRuleGuideActivity> open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BtsDetailChargeRuleGuideActivity.class);
        // The rules' address is passed under the extra key url.
        intent.putExtra("url", "http://127.0.0.1:8080/beatles/h5/charge_rule");
        // Returns the controller after setup(), which has already run create, start and resume.
        return Robolectric.buildActivity(BtsDetailChargeRuleGuideActivity.class, intent).setup();
    }

    @Test
    public void acceptingTheRulesAnswersOk() {
        Activity guide = open().get();
        List<String> texts = AppWalker.visibleTexts(guide);
        assertTrue(texts.toString(), texts.contains("开始导航前请了解"));
        assertTrue(texts.toString(), texts.contains("查看费用规则"));
        // Accepting finishes the guide and leaves RESULT_OK as its result, which the shadow reads
        // back.
        guide.findViewById(R.id.button).performClick();
        assertTrue(guide.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(guide).getResultCode());
    }

    @Test
    public void closingTheGuideAnswersCancelled() {
        Activity guide = open().get();
        View close = guide.findViewById(R.id.close_btn);
        // Closing also finishes the guide, but with RESULT_CANCELED as its result.
        close.performClick();
        assertTrue(guide.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(guide).getResultCode());
    }
}
