/*
 * Walks the consent screen in one test on one page: title, link, disagree, then agree. Each step's
 * result is checked before the next, because the steps share the page and the static consent flag.
 */
package com.didi.carmate.blord.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.didi.app.privacy.core.PrivacyManager;
import com.didi.carmate.blord.resource.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * Privacy consent: the screen shows the terms; the link opens the full text, disagree
 * leaves for the launcher without consent, agree records the consent and closes.
 */
@RunWith(RobolectricTestRunner.class)
public class BtsPrivacyActivityTest {

    @Test
    public void agreeRecordsTheConsent() {
        // Resets the static flag, so consent from another test cannot make the later checks pass.
        PrivacyManager.setAgreed(false);
        ActivityController<BtsPrivacyActivity> controller = Robolectric.buildActivity(BtsPrivacyActivity.class).setup();
        BtsPrivacyActivity page = controller.get();
        assertEquals("隐私政策与用户协议", ((TextView) page.findViewById(R.id.bts_legal_title)).getText().toString());

        page.findViewById(R.id.bts_link).performClick();
        Intent web = shadowOf(page).getNextStartedActivity();
        assertEquals(BtsPrivacyWebActivity.class.getName(), web.getComponent().getClassName());

        // Disagreeing must open the launcher, keep the consent false and leave the page open.
        // Otherwise the agree step below could not run.
        page.findViewById(R.id.bts_disagree).performClick();
        assertTrue(shadowOf(page).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
        assertFalse(PrivacyManager.isAgreed());
        assertFalse(page.isFinishing());

        // Agreeing must both record the consent and finish the page.
        page.findViewById(R.id.bts_agree).performClick();
        assertTrue(PrivacyManager.isAgreed());
        assertTrue(page.isFinishing());
    }
}
