package com.didi.theonebts.business.profile.router;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.didi.galrotra.common.dispatcher.DispatchRouter;
import com.didi.galrotra.framework.web.BtsWebActivity;
import com.didi.one.login.LoginFacade;
import com.didi.sdk.misconfig.store.MisConfigStore;
import com.didi.sdk.webview.WebViewModel;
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
 * settings page and /beatles/profile/userhomepage opens the user centre (the H5 page in BtsWebActivity, for the user
 * named in the link); signed out, the settings route opens no settings page.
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
    public void userHomepageRouteOpensTheUserCentreForThatUser() {
        LoginFacade.setToken("token-profile");
        HashMap<String, Object> params = new HashMap<>();
        params.put("userid", "777");
        params.put("page_from", 6);
        DispatchRouter.getInstance().redirect(from, "/beatles/profile/userhomepage", params);

        Intent started = shadowOf(from).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(BtsWebActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("777", started.getStringExtra("key_uid"));
        WebViewModel model = (WebViewModel) started.getSerializableExtra("web_view_model");
        assertTrue(model.url, model.url.contains("user/user/homev2") && model.url.contains("uid=777"));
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
