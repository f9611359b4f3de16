/*
 * Before each test, starts the local backend, opens 我的 signed out and taps 我的钱包, which must bring
 * up the card login; teardown closes the walker, signs out and stops the backend. The tests then
 * sign in with the code the backend sent, check that an empty phone and a wrong code are refused,
 * and check that a wrong code answered while the login screen is paused leaves no progress text
 * after resume.
 */
package com.didi.one.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Instrumentation;

import androidx.test.platform.app.InstrumentationRegistry;

import com.didi.one.login.card.view.activity.CardLoginActivity;
import com.didi.passenger.backend.LocalBackend;
import com.didi.passenger.backend.LoginArea;
import com.didi.passenger.start.AppWalker;
import com.didi.passenger.start.UserSteps;
import com.didi.sdk.app.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/**
 * From the launcher, 我的 → 我的钱包 asks a signed-out user to sign in (card login); the phone and the code that
 * the backend sent sign in, 我的 shows the user, and 我的钱包 then opens its page.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LoginScreensTest {

    private static final String PHONE = "13800138000";
    private AppWalker walker;
    private UserSteps user;

    @Before
    public void setUp() {
        LocalBackend.start();
        walker = new AppWalker(15_000, null);
        user = new UserSteps(walker);
        walker.start("");
        user.click("我的");
        user.waitFor("我的钱包");
        // 点击登录 confirms the session starts signed out, so the wallet click has to go to the login.
        assertTrue(user.texts().toString(), user.texts().contains("点击登录"));
        assertEquals(CardLoginActivity.class, user.click("我的钱包").getClass());
    }

    @After
    public void tearDown() {
        walker.close();
        UserSteps.signOut();
        LocalBackend.stop();
    }

    @Test
    public void signInByCodeOpensThePageBehindTheLogin() {
        Activity shown = user.signIn(PHONE);

        assertEquals(MainActivity.class, shown.getClass());
        assertTrue(LoginFacade.isLoginNow());
        // The stored phone is the full number, while 我的 shows the masked form.
        assertEquals(PHONE, LoginFacade.getPhone());
        assertTrue(user.texts().toString(), user.texts().contains("138****8000"));
        Activity behind = user.click("我的钱包");
        // After sign-in the wallet opens its own page, which is neither the login nor the main
        // screen.
        assertNotEquals(MainActivity.class, behind.getClass());
        assertNotEquals(CardLoginActivity.class, behind.getClass());
    }

    @Test
    public void emptyPhoneAndWrongCodeAreRefused() {
        // Next with an empty phone field only shows a toast and stays on the phone step.
        user.clickId("tv_next");
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        assertTrue(user.texts().contains("下一步"));

        user.type("actv_phone_number", PHONE);
        user.clickId("tv_next");
        String sent = LoginArea.smsCode(PHONE);
        // The wrong code is chosen against the sent one, 1111 unless that was sent and then 2222,
        // so it differs whatever the backend sent.
        user.type("et_code", sent.equals("1111") ? "2222" : "1111");
        assertTrue(user.texts().toString(), user.texts().contains("验证码错误"));
        assertFalse(LoginFacade.isLoginNow());
        assertEquals(CardLoginActivity.class, user.shown().getClass());
    }

    @Test
    public void aWrongCodeAnsweredWhileAwayLeavesNoProgressDialog() {
        user.type("actv_phone_number", PHONE);
        user.clickId("tv_next");
        Activity login = user.shown();
        Instrumentation phone = InstrumentationRegistry.getInstrumentation();
        // Pausing the login screen before the code is typed lets the answer arrive while the
        // screen is away; resuming and settling then shows what the screen keeps on return.
        phone.callActivityOnPause(login);
        user.type("et_code", LoginArea.smsCode(PHONE).equals("1111") ? "2222" : "1111");
        phone.callActivityOnResume(login);
        walker.settle();
        assertTrue(user.texts().toString(), user.texts().contains("验证码错误"));
        // The progress text must be gone after resume, not left over from the request made while
        // paused.
        assertFalse(user.texts().toString(), user.texts().contains("正在登录…"));
    }
}
