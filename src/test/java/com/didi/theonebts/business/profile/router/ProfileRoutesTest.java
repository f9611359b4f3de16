package com.didi.theonebts.business.profile.router;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.didi.galrotra.common.dispatcher.DispatchRouter;
import com.didi.one.login.LoginFacade;
import com.didi.sdk.misconfig.store.MisConfigStore;
import com.didi.theonebts.business.profile.user.BtsSettingActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;

/**
 * BB11: the profile routes (RouterModule -> ProfileUriHandler). Signed in, /beatles/profile/setting opens the carpool
 * settings page; signed out, the settings route opens no settings page. (/beatles/profile/userhomepage: see
 * BtsFollowedMeListTest, which opens it from a follower.)
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileRoutesTest {

    private Activity from;

    @Before
    public void setUp() {
        MisConfigStore.getInstance().init(RuntimeEnvironment.getApplication());
        from = Robolectric.buildActivity(Activity.class).setup().get();
        DispatchRouter.getInstance();
        new RouterModule().onInitTrigger(RuntimeEnvironment.getApplication());
    }

    @After
    public void signOut() {
        LoginFacade.setToken("");
    }

    @Test
    public void settingRouteOpensTheSettingsPage() {
        LoginFacade.setToken("token-profile");
        DispatchRouter.getInstance().redirect(from, "/beatles/profile/setting", new HashMap<String, Object>());

        Intent started = shadowOf(from).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(BtsSettingActivity.class.getName(), started.getComponent().getClassName());
        BtsSettingActivity page = Robolectric.buildActivity(BtsSettingActivity.class, started).setup().get();
        assertNotNull(page.findViewById(com.didi.carmate.profile.R.id.setting_container));
    }

    @Test
    public void signedOutSettingRouteOpensNoSettingsPage() {
        LoginFacade.setToken("");
        DispatchRouter.getInstance().redirect(from, "/beatles/profile/setting", new HashMap<String, Object>());

        Intent started = shadowOf(from).getNextStartedActivity();
        if (started != null && started.getComponent() != null) {
            assertNotEquals(BtsSettingActivity.class.getName(), started.getComponent().getClassName());
        }
    }
}
