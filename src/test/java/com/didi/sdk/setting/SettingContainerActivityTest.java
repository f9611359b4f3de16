/*
 * Drives the settings container through a walker that starts it, waits for it to settle and reads
 * its visible texts, so each check runs on the screen a user would see. The first test follows the
 * type 1 page to the type 2 page that its phone row opens. The second rebuilds the activity as a
 * rotation would and counts the container's children.
 */
package com.didi.sdk.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;

import com.didi.passenger.start.AppWalker;
import com.didi.passenger.sdk.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.util.List;

/**
 * The settings container opens account security for type 1; its phone row opens the container
 * again for type 2, the current phone page with its change button.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SettingContainerActivityTest {

    @Test
    public void accountSecurityLeadsToTheCurrentPhonePage() {
        AppWalker walker = new AppWalker(3_000, System.out::println);
        // walk starts the intent and returns the activity shown once things settle; the extra type
        // 1 selects the account security page.
        Activity shown = walker.walk(new Intent(walker.application(), SettingContainerActivity.class)
                .putExtra("type", 1));

        assertNotNull("no activity shows", shown);
        assertEquals(SettingContainerActivity.class, shown.getClass());
        List<String> texts = AppWalker.visibleTexts(shown);
        assertTrue("texts: " + texts, texts.contains("账号与安全"));
        assertTrue("texts: " + texts, texts.contains("修改手机号"));
        assertTrue("texts: " + texts, texts.contains("注销账号"));
        AppWalker.screenshot(shown, "AccountSecurity");

        // Clicking the phone row starts a new activity; settle returns whichever one is shown
        // afterwards, here the container again.
        shown.findViewById(R.id.account_security_phone).performClick();
        Activity phone = walker.settle();

        assertNotNull(phone);
        // The default 0 keeps a missing extra from passing: only a container started with type 2
        // gives 2.
        assertEquals(2, phone.getIntent().getIntExtra("type", 0));
        texts = AppWalker.visibleTexts(phone);
        assertTrue("texts: " + texts, texts.contains("更换手机号"));
        AppWalker.screenshot(phone, "CurrentPhone");
    }

    @Test
    public void rotationKeepsOnePage() {
        AppWalker walker = new AppWalker(3_000, System.out::println);
        ActivityController<SettingContainerActivity> controller = Robolectric.buildActivity(SettingContainerActivity.class,
                new Intent(walker.application(), SettingContainerActivity.class).putExtra("type", 1)).setup();
        // recreate destroys the activity and rebuilds it with its saved state, so a page both
        // restored and added anew would leave two children.
        controller.recreate();
        ViewGroup container = controller.get().findViewById(R.id.a_setting_container);
        assertEquals(1, container.getChildCount());
    }
}
