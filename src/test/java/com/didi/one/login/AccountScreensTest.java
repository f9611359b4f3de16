package com.didi.one.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.didi.one.login.phonenumber.ChangePhoneNumberActivity;
import com.didi.one.login.settingpassowrd.SettingPasswordActivity;
import com.didi.passenger.start.AppWalker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * S7: the change-phone screen opens on its new-number page, and the password screen on its SMS
 * check page.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AccountScreensTest {

    @Test
    public void changePhoneAsksForNewNumber() {
        Activity shown = new AppWalker(5_000, null).start(ChangePhoneNumberActivity.class.getName());

        assertNotNull("no activity shows", shown);
        assertEquals(ChangePhoneNumberActivity.class, shown.getClass());
        assertTrue("no new-number page; texts: " + AppWalker.visibleTexts(shown),
                AppWalker.visibleTexts(shown).contains("更换手机号")
                        && AppWalker.visibleTexts(shown).contains("+86"));
    }

    @Test
    public void settingPasswordStartsWithSmsCheck() {
        Activity shown = new AppWalker(5_000, null).start(SettingPasswordActivity.class.getName());

        assertNotNull("no activity shows", shown);
        assertEquals(SettingPasswordActivity.class, shown.getClass());
        assertTrue("no SMS check page; texts: " + AppWalker.visibleTexts(shown),
                AppWalker.visibleTexts(shown).contains("安全验证")
                        && AppWalker.visibleTexts(shown).contains("重新发送"));
    }
}
