/*
 * Opens the navigation settings activity, checks its title and default direction text, picks the
 * second direction option and turns voice off, then takes the activity through pause, stop and
 * destroy. The stored NavSettings are loaded afterwards, and a second instance of the activity
 * must open with the same choices.
 */
package com.didi.map.setting.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.didi.passenger.start.AppWalker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

/**
 * The navigation settings page shows the saved settings, and what is changed on it (direction, voice) is kept
 * when the page is left and read again by the next page.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HaiTunSettingNavigationOldActivityTest {

    @Test
    public void changedSettingsAreKept() {
        ActivityController<HaiTunSettingNavigationOldActivity> controller =
                Robolectric.buildActivity(HaiTunSettingNavigationOldActivity.class).setup();
        HaiTunSettingNavigationOldActivity activity = controller.get();
        assertTrue(AppWalker.visibleTexts(activity).contains("导航设置"));
        assertTrue(AppWalker.visibleTexts(activity).contains("车头朝上"));

        RadioGroup direction = (RadioGroup) activity.findViewById(R.id.map_setting_radiogroup_direction);
        // A fresh start has the first direction option checked; clicking the second one is what
        // NavSettings later reports as viewModel 2.
        assertTrue(((RadioButton) direction.getChildAt(0)).isChecked());
        ((RadioButton) direction.getChildAt(1)).performClick();
        View voice = activity.findViewById(R.id.map_setting_nav_voice);
        // Voice starts selected, so one click turns it off, which is stored as broadCast false.
        assertTrue(voice.isSelected());
        voice.performClick();
        assertFalse(voice.isSelected());
        AppWalker.screenshot(activity, "HaiTunSettingNavigationOldActivityTest");
        // The settings are loaded only after pause, stop and destroy, so the values read are the
        // ones kept once the page has been left.
        controller.pause().stop().destroy();

        NavSettings saved = NavSettings.load(RuntimeEnvironment.getApplication());
        assertEquals(2, saved.viewModel);
        assertFalse(saved.broadCast);

        // The new instance reads the stored settings, so the second direction option and voice off
        // must reappear.
        HaiTunSettingNavigationOldActivity again =
                Robolectric.buildActivity(HaiTunSettingNavigationOldActivity.class).setup().get();
        RadioGroup direction2 = (RadioGroup) again.findViewById(R.id.map_setting_radiogroup_direction);
        assertTrue(((RadioButton) direction2.getChildAt(1)).isChecked());
        assertFalse(again.findViewById(R.id.map_setting_nav_voice).isSelected());
    }
}
