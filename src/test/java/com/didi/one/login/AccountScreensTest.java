/*
 * Before each test, starts the local backend, opens the app at the launcher, signs in from 我的,
 * records the uid and walks 设置 → 账户与安全; teardown closes the walker, signs out and stops the
 * backend. Each test makes one account change, ends the session and signs in again. The phone
 * change ends the session itself, while the other two tests go through signOutInSettings. The new
 * uid is then compared with the recorded one: the same after a phone change or a new password,
 * different after a cancellation. Codes the backend sent are read back from LoginArea.
 */
package com.didi.one.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.didi.one.login.card.view.activity.CardLoginActivity;
import com.didi.passenger.backend.LocalBackend;
import com.didi.passenger.backend.LoginArea;
import com.didi.passenger.start.AppWalker;
import com.didi.passenger.start.UserSteps;
import com.didi.sdk.app.MainActivity;
import com.didi.sdk.setting.SettingContainerActivity;
import com.didi.theonebts.business.profile.user.BtsSettingActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * A user signed in through the login screens (我的 → 我的钱包) goes 我的 → 设置 → 账户与安全 and changes the
 * phone, sets a password or cancels the account; each takes effect at the next sign-in, after the sign-out that
 * the change itself makes or the settings' 退出当前账号.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AccountScreensTest {

    private static final String PHONE = "13800138000";
    private AppWalker walker;
    private UserSteps user;
    private String uid;

    @Before
    public void setUp() {
        LocalBackend.start();
        walker = new AppWalker(15_000, null);
        user = new UserSteps(walker);
        walker.start("");
        user.click("我的");
        signInFromMine(PHONE, "138****8000");
        // The uid from the first sign-in is the reference that each test compares after signing in
        // again.
        uid = LoginFacade.getUid();
        // click returns the activity shown after the click, so its class tells which screen
        // opened.
        assertEquals(BtsSettingActivity.class, user.click("设置").getClass());
        assertEquals(SettingContainerActivity.class, user.click("账户与安全").getClass());
    }

    @After
    public void tearDown() {
        walker.close();
        UserSteps.signOut();
        LocalBackend.stop();
    }

    /** 我的, once its cards show, → 我的钱包, which asks for the sign-in → back on 我的, which shows the user. */
    private void signInFromMine(String phone, String shown) {
        // 我的 shows its cards only after they load, so the wallet entry is waited for before it is
        // clicked.
        user.waitFor("我的钱包");
        assertEquals(CardLoginActivity.class, user.click("我的钱包").getClass());
        assertEquals(MainActivity.class, user.signIn(phone).getClass());
        user.waitFor(shown);
    }

    /** Back to 设置 → 退出当前账号 → 退出: the app is back on 我的, signed out. */
    private void signOutInSettings() {
        // Presses back, letting the walker settle after each press, until the settings screen is
        // in front, however deep the test went.
        while (!(walker.shown() instanceof BtsSettingActivity)) {
            walker.shown().onBackPressed();
            walker.settle();
        }
        user.click("退出当前账号");
        // button1 confirms the sign-out dialog, after which the main screen must be shown and the
        // session ended.
        assertEquals(MainActivity.class, user.clickId("button1").getClass());
        assertFalse(LoginFacade.isLoginNow());
        user.waitFor("点击登录");
    }

    @Test
    public void changedPhoneSignsInTheSameAccount() {
        String newPhone = "13900139000";
        user.click("修改手机号");
        user.clickId("current_phone_change");
        user.clickId("button1");
        user.type("phone_number_edit", newPhone);
        user.clickId("submit_btn");
        // The change flow asks first for a captcha and then for the SMS code, both taken from the
        // backend's record for the new phone.
        user.type("et_code", LoginArea.captchaOf(newPhone));
        user.type("et_code", LoginArea.smsCode(newPhone));
        assertTrue(user.texts().toString(), user.texts().contains("手机号更换成功"));

        assertEquals(MainActivity.class, user.clickId("button1").getClass());
        assertFalse(LoginFacade.isLoginNow());
        user.waitFor("点击登录");
        // Signing in with the new number must show its masked form on 我的.
        signInFromMine(newPhone, "139****9000");
        assertEquals(uid, LoginFacade.getUid());
    }

    @Test
    public void setPasswordSignsInByPassword() {
        user.click("设置密码");
        user.clickId("tv_send_code");
        user.type("et_code", LoginArea.smsCode(PHONE));
        user.clickId("tv_next_btn");
        user.type("et_password", "abc12345");
        user.clickId("tv_confirm_btn");
        assertTrue(user.texts().toString(), user.texts().contains("密码设置成功"));
        user.clickId("button1");

        signOutInSettings();
        user.click("我的钱包");
        user.type("actv_phone_number", PHONE);
        user.clickId("tv_next");
        // A password one character off must be refused with 密码错误 and leave the user signed out
        // before the right one is typed.
        user.type("login_phone_password", "abc12346");
        user.clickId("submit");
        assertTrue(user.texts().toString(), user.texts().contains("密码错误"));
        assertFalse(LoginFacade.isLoginNow());
        user.type("login_phone_password", "abc12345");
        assertEquals(MainActivity.class, user.clickId("submit").getClass());
        assertEquals(uid, LoginFacade.getUid());
    }

    @Test
    public void cancelledAccountIsNewAtTheNextSignIn() {
        user.click("注销账号");
        assertTrue(user.texts().toString(), user.texts().contains("将注销手机号 138****8000 绑定的账号"));
        user.clickId("tv_cancel_account");

        signOutInSettings();
        signInFromMine(PHONE, "138****8000");
        // Signing in again with the same phone after cancellation must give a different uid.
        assertNotEquals(uid, LoginFacade.getUid());
    }
}
