package com.didi.theonebts.business.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.SwitchCompat;

import com.didi.carmate.social.R;
import com.didi.galrotra.common.dispatcher.DispatchRouter;
import com.didi.passenger.backend.BtsBusinessArea;
import com.didi.passenger.backend.LocalBackend;
import com.didi.passenger.start.AppWalker;
import com.didi.theonebts.business.social.router.BtsRouterInitializer;

import com.didi.sdk.misconfig.store.MisConfigStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.HashMap;
import java.util.List;

/**
 * BB12: the route /beatles/social_contacts (registered by the social BtsRouterInitializer, a LazyInit of the
 * router) opens the contacts page, which shows the people the backend lists; the contacts privacy switch writes
 * its state to the backend and shows it again when the page is opened anew.
 */
@RunWith(RobolectricTestRunner.class)
public class BtsSocialTest {

    private BtsBusinessArea area;

    @Before
    public void startBackend() {
        area = new BtsBusinessArea();
        LocalBackend.start(area);
        // What the launcher does first: the host's config store holds the city that every carpool request sends.
        MisConfigStore.getInstance().init(RuntimeEnvironment.getApplication());
    }

    @After
    public void stopBackend() {
        LocalBackend.stop();
    }

    private static void settle(Activity page, String text) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            ShadowLooper.idleMainLooper();
            if (text == null || AppWalker.visibleTexts(page).contains(text)) {
                return;
            }
            Thread.sleep(25);
        }
    }

    @Test
    public void contactsRouteShowsTheBackendsPeople() throws InterruptedException {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        DispatchRouter.getInstance();
        new BtsRouterInitializer().onInitTrigger(RuntimeEnvironment.getApplication());

        DispatchRouter.getInstance().redirect(from, "/beatles/social_contacts", new HashMap<String, Object>());
        ShadowLooper.idleMainLooper();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals(BtsSocialHomePageActivity.class.getName(), intent.getComponent().getClassName());

        Activity page = Robolectric.buildActivity(BtsSocialHomePageActivity.class, intent).setup().get();
        settle(page, "赵先生");
        List<String> texts = AppWalker.visibleTexts(page);
        assertTrue(texts.toString(), texts.contains("陈女士"));
        assertTrue(texts.toString(), texts.contains("赵先生"));
    }

    @Test
    public void privacySwitchIsKept() throws InterruptedException {
        Activity page = Robolectric.buildActivity(BtsPhoneContactsSettingActivity.class).setup().get();
        settle(page, null);
        for (int i = 0; i < 40; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(25);
        }
        SwitchCompat privacy = page.findViewById(R.id.bts_social_phone_setting_privacy_switch);
        assertTrue(privacy.isChecked());

        privacy.setChecked(false);
        for (int i = 0; i < 200 && area.contactSwitch() != 0; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(25);
        }
        assertEquals(0, area.contactSwitch());

        Activity again = Robolectric.buildActivity(BtsPhoneContactsSettingActivity.class).setup().get();
        for (int i = 0; i < 80; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(25);
        }
        SwitchCompat shown = again.findViewById(R.id.bts_social_phone_setting_privacy_switch);
        assertTrue(!shown.isChecked());
    }
}
