package com.didi.one.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.didi.one.login.card.view.activity.CardLoginActivity;
import com.didi.one.login.fullpage.FullPageLoginActivity;
import com.didi.passenger.start.AppWalker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * S6: nobody is logged in at start, and the login screens that LoginFacade opens by class name
 * show their phone page (country code, phone field, next button).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LoginScreensTest {

    private static void assertPhonePage(Activity shown) {
        assertFalse("no phone field; texts: " + AppWalker.visibleTexts(shown),
                AppWalker.findShown(shown, "com.didi.one.login.view.PhoneAutoCompleteTextView").isEmpty());
        assertTrue("no country code or next button; texts: " + AppWalker.visibleTexts(shown),
                AppWalker.visibleTexts(shown).contains("+86") && AppWalker.visibleTexts(shown).contains("下一步"));
    }

    @Test
    public void cardLoginShowsPhonePageWhenLoggedOut() {
        assertFalse(LoginFacade.isLoginNow());
        AppWalker walker = new AppWalker(5_000, null);
        Activity shown = walker.start(CardLoginActivity.class.getName());

        assertNotNull("no activity shows", shown);
        assertEquals(CardLoginActivity.class, shown.getClass());
        assertPhonePage(shown);
        AppWalker.screenshot(shown, "LoginScreensTest-card");
    }

    @Test
    public void fullPageLoginShowsPhonePage() {
        AppWalker walker = new AppWalker(5_000, null);
        Activity shown = walker.start(FullPageLoginActivity.class.getName());

        assertNotNull("no activity shows", shown);
        assertEquals(FullPageLoginActivity.class, shown.getClass());
        assertPhonePage(shown);
        AppWalker.screenshot(shown, "LoginScreensTest-fullpage");
    }
}
