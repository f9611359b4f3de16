/*
 * A Robolectric test of the spr passenger notice settings page, opened with order_id spr_order_1
 * against a newly made backend area. It waits for the page title and checks the two switch rows.
 * It then flips the second switch and waits for both the backend's sprNotifyStatus and the view to
 * follow.
 */
package com.didi.carmate.list.spr.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.didi.carmate.list.R;
import com.didi.galrotra.framework.AppContext;
import com.didi.passenger.backend.CarmateFeaturesArea;
import com.didi.passenger.backend.LocalBackend;
import com.didi.passenger.start.AppWalker;
import com.didi.sdk.misconfig.store.MisConfigStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

/**
 * CF: the spr passenger's notice settings page (opened by name with the order) shows the switches the local
 * backend keeps, and a flipped switch is kept there.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SprListPsgNotificationSettingActivityTest {

    /**
     * The backend area; its sprNotifyStatus array holds the switch states the page writes.
     */
    private CarmateFeaturesArea area;

    @Before
    public void setUp() throws Exception {
        area = new CarmateFeaturesArea();
        LocalBackend.start(area);
        Field appContext = AppContext.class.getDeclaredField("appContext");
        appContext.setAccessible(true);
        appContext.set(null, RuntimeEnvironment.getApplication());
        MisConfigStore.getInstance().init(RuntimeEnvironment.getApplication());
    }

    @After
    public void stopBackend() {
        LocalBackend.stop();
    }

    @Test
    public void showsTheSwitchesAndKeepsAFlip() throws InterruptedException {
        // Nothing is seeded for spr_order_1 here; the page is opened by class with the id only.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SprListPsgNotificationSettingActivity.class);
        intent.putExtra("order_id", "spr_order_1");
        SprListPsgNotificationSettingActivity page =
                Robolectric.buildActivity(SprListPsgNotificationSettingActivity.class, intent).setup().get();
        waitFor(() -> AppWalker.visibleTexts(page).contains("消息提醒设置"));
        assertTrue(AppWalker.visibleTexts(page).contains("系统通知"));
        assertTrue(AppWalker.visibleTexts(page).contains("微信公众号"));
        View wechat = page.findViewById(R.id.spr_psg_notification_image_view2);
        // isSelected carries the switch's on state; the second switch starts on.
        assertTrue(wechat.isSelected());

        wechat.performClick();
        // sprNotifyStatus is read by index: index 1 must turn to 0 after the click while index 0
        // stays 1, so only the flipped switch was written.
        waitFor(() -> area.sprNotifyStatus()[1] == 0);
        // The view's selected state is polled on its own, since it may change later than the
        // backend's state.
        waitFor(() -> !wechat.isSelected());
        assertEquals(1, area.sprNotifyStatus()[0]);
    }

    /**
     * Up to 200 rounds of idle and a 25 ms sleep, then an assert with the backend log as its
     * message.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(25);
        }
        assertTrue(LocalBackend.log().toString(), condition.getAsBoolean());
    }
}
