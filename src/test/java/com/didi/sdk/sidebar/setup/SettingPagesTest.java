/*
 * Each test starts the local backend and the app, signs in through 我的 → 我的钱包 and opens the
 * settings page, so both tests begin on BtsSettingActivity. The update test changes the upgrade
 * answer between its two checks through two system properties; the safety test adds a contact and
 * then follows a link. The teardown undoes what either test leaves behind before signing out: the
 * properties, the contacts and auto-share, which live on in the JVM and in the contact manager's
 * singleton.
 */
package com.didi.sdk.sidebar.setup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.didi.passenger.backend.LocalBackend;
import com.didi.passenger.start.AppWalker;
import com.didi.passenger.start.UserSteps;
import com.didi.sdk.app.MainActivity;
import com.didi.sdk.safety.alarm.EmergencyContacter;
import com.didi.sdk.safety.contacter.EmergencyContacterAddActivity;
import com.didi.sdk.safety.manager.SafetyContactManager;
import com.didi.theonebts.business.profile.user.BtsSettingActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

/**
 * From 我的 → 设置: 检查更新 asks the backend's upgrade service and tells the newest version or a newer one;
 * 行程安全 keeps the emergency contacts added from it (not the user's own number) and, opened by the link
 * OneTravelBlord://one/travel_autoshare, turns the trip auto-share on.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingPagesTest {

    private AppWalker walker;
    private UserSteps user;

    @Before
    public void start() {
        LocalBackend.start();
        walker = new AppWalker(15_000, null);
        walker.start("");
        user = new UserSteps(walker);
        user.click("我的");
        user.click("我的钱包");
        // The wallet entry asks for sign-in; this number is also the one the safety test later
        // refuses as the user's own.
        user.signIn("13800138000");
        user.waitFor("设置");
        assertEquals(BtsSettingActivity.class, user.click("设置").getClass());
    }

    @After
    public void stop() {
        System.clearProperty("upgrade.versionName");
        System.clearProperty("upgrade.versionCode");
        SafetyContactManager contacts = SafetyContactManager.getInstance(walker.application());
        // Loops over a copy, so that removing contacts cannot disturb a loop over the list the
        // removal may change.
        for (EmergencyContacter c : new ArrayList<>(contacts.getState().mDefaultContacter)) {
            contacts.removeContacter(c);
        }
        contacts.setAutoShare(false);
        walker.close();
        UserSteps.signOut();
        LocalBackend.stop();
    }

    @Test
    public void updateCheckTellsTheNewestVersion() {
        // Two spaces separate the label from the installed version in this row's text.
        assertTrue(user.texts().toString(), user.texts().contains("检查更新  V1.0_1"));
        user.click("检查更新");
        user.waitFor("当前已是最新版本");
        user.click("确定");

        // With these properties set, the upgrade check answers with version 1.1, code 2, instead
        // of the newest-version reply; stop clears them again.
        System.setProperty("upgrade.versionName", "1.1");
        System.setProperty("upgrade.versionCode", "2");
        user.click("检查更新");
        user.waitFor("下载");
        assertTrue(user.texts().toString(), user.texts().stream().anyMatch(t -> t.startsWith("发现新版本 V1.1")));
    }

    @Test
    public void travelSafetyKeepsContactsAndSharesTrips() {
        user.click("行程安全");
        assertTrue(user.texts().toString(), user.texts().contains("行程自动分享 未开启"));
        assertEquals(EmergencyContacterAddActivity.class, user.click("添加紧急联系人").getClass());
        user.type("emergency_add_user", "王五");
        user.type("emergency_add_phone", "13800138000");
        // The user's own number is refused: the add page stays shown and a toast gives the reason.
        assertEquals(EmergencyContacterAddActivity.class, user.clickId("add_confirm").getClass());
        assertEquals("不能添加自己为紧急联系人", ShadowToast.getTextOfLatestToast());
        user.type("emergency_add_phone", "13900139000");
        assertEquals(BtsSettingActivity.class, user.clickId("add_confirm").getClass());
        assertTrue(user.texts().toString(), user.texts().contains("王五  13900139000"));

        // Backs out page by page until the main screen shows, so the link is handled from there.
        for (Activity a = walker.shown(); !(a instanceof MainActivity); a = walker.shown()) {
            a.onBackPressed();
            walker.settle();
        }
        walker.link("OneTravelBlord://one/travel_autoshare");
        assertTrue(user.texts().toString(), user.texts().contains("行程自动分享 已开启"));
    }
}
