package com.didi.one.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.didi.passenger.backend.LocalBackend;
import com.didi.passenger.backend.LoginArea;
import com.didi.passenger.start.AppWalker;
import com.didi.passenger.start.UserSteps;
import com.didi.sdk.app.MainActivity;
import com.didi.sdk.setting.SettingContainerActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * S7: a user signed in through the login screens (我的 → 我的钱包) opens 账号与安全 as the settings page's item does
 * (SettingContainerActivity, type 1) and changes the phone, sets a password or cancels the account; each takes
 * effect at the next sign-in. The sign-out between is the settings page's 退出登录 (LoginFacade.loginOut).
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
        user.click("我的钱包");
        user.signIn(PHONE);
        uid = LoginFacade.getUid();
        Activity shown = walker.shown();
        shown.startActivity(new Intent(shown, SettingContainerActivity.class).putExtra("type", 1));
        assertTrue(user.texts().toString(), walker.settle() instanceof SettingContainerActivity);
    }

    @After
    public void tearDown() {
        LoginFacade.loginOutWithClear();
        LocalBackend.stop();
    }

    /** Signs out as the settings page does and goes back to 我的, whose 我的钱包 asks for the sign-in again. */
    private void signOutAndAskAgain() {
        LoginFacade.loginOut();
        while (!(walker.shown() instanceof MainActivity)) {
            walker.shown().onBackPressed();
            walker.settle();
        }
        user.click("我的钱包");
    }

    @Test
    public void changedPhoneSignsInTheSameAccount() {
        String newPhone = "13900139000";
        user.click("修改手机号");
        user.clickId("current_phone_change");
        user.clickId("button1");
        user.type("phone_number_edit", newPhone);
        user.clickId("submit_btn");
        user.type("et_code", LoginArea.captchaOf(newPhone));
        user.type("et_code", LoginArea.smsCode(newPhone));
        assertTrue(user.texts().toString(), user.texts().contains("手机号更换成功"));

        assertEquals(MainActivity.class, user.clickId("button1").getClass());
        assertFalse(LoginFacade.isLoginNow());
        user.click("我的");
        user.click("我的钱包");
        user.signIn(newPhone);
        assertEquals(uid, LoginFacade.getUid());
        assertTrue(user.texts().toString(), user.texts().contains("139****9000"));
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

        signOutAndAskAgain();
        user.type("actv_phone_number", PHONE);
        user.clickId("tv_next");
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

        signOutAndAskAgain();
        user.signIn(PHONE);
        assertTrue(LoginFacade.isLoginNow());
        assertNotEquals(uid, LoginFacade.getUid());
    }
}
