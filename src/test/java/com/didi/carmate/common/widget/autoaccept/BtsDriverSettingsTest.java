/*
 * The tests drive three settings screens against LocalBackend, whose answers come on worker
 * threads, so every test polls with waitFor while idling the main looper. Saves are confirmed
 * through the backend's request log, where a path followed by "-> 0" shows the request was
 * answered with code 0. That a setting was kept is shown by building a second instance of the same
 * page and reading the state it loads. InviteSettingHost and InviteSettingC give
 * BtsPsgInviteSettingBaseC a minimal RecyclerView page whose adapter comes from the controller and
 * whose applySettings only redraws the list. Setup runs the framework's onCreate before starting
 * the backend, and the backend is stopped after each test.
 */
package com.didi.carmate.common.widget.autoaccept;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Switch;

import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.didi.carmate.common.R;
import com.didi.carmate.common.base.ui.BtsBaseActivity;
import com.didi.carmate.common.widget.touchsetting.controller.BtsPsgInviteSettingBaseC;
import com.didi.carmate.common.widget.touchsetting.model.BtsPsgAlertSettingsInfo;
import com.didi.carmate.common.widget.autoaccept.view.BtsAACheckLabelSettingView;
import com.didi.carmate.common.widget.autoaccept.view.BtsAASliderSettingView;
import com.didi.carmate.common.widget.notification.BtsDrvNotificationSettingActivity;
import com.didi.carmate.common.widget.notification.view.BtsNotificationDegreeCard;
import com.didi.carmate.common.widget.notification.view.BtsNotificationSwitchItem;
import com.didi.carmate.widget.ui.BtsScreenAction;
import com.didi.galrotra.framework.BtsFwAppCallback;
import com.didi.passenger.backend.LocalBackend;
import com.didi.passenger.start.AppWalker;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.util.function.BooleanSupplier;

/**
 * Driver settings through the local backend, as the driver goes: the auto-accept page shows the settings that
 * the backend gives (a seat slider and a departure-time choice), its button turns auto-accept on and closes the
 * page, and the page opened again offers to turn it off; the notification settings page shows its items, and a
 * switch the driver turns off stays off when the page is opened again; the passenger's invite alert settings
 * (BtsPsgInviteSettingBaseC, here in a plain host page) list the alert channels, and a channel turned off stays off.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BtsDriverSettingsTest {

    @Before
    public void startBackend() {
        // The framework's app start runs before the backend starts and before any page is built.
        new BtsFwAppCallback().onCreate(RuntimeEnvironment.getApplication());
        LocalBackend.start();
    }

    @After
    public void stopBackend() {
        LocalBackend.stop();
    }

    @Test
    public void autoAcceptIsTurnedOnAndKept() {
        // open() goes through the page's own start helper, so the page gets the intent that helper
        // builds.
        Activity page = open();
        final ViewGroup content = page.findViewById(R.id.bts_auto_accept_setting_page_content);
        // Both setting views are added only after the backend answer, hence the wait for two
        // children.
        waitFor("the settings", () -> content.getChildCount() == 2);
        assertTrue(content.getChildAt(0) instanceof BtsAASliderSettingView);
        assertTrue(content.getChildAt(1) instanceof BtsAACheckLabelSettingView);
        assertTrue(AppWalker.visibleTexts(page).toString(), AppWalker.visibleTexts(page).contains("可接乘客人数"));
        BtsScreenAction action = page.findViewById(R.id.bts_auto_accept_setting_page_action);
        // The left button stays hidden while auto-accept is off, so only the turn-on action is
        // offered.
        assertEquals(View.GONE, action.getButtonLeft().getVisibility());
        assertEquals("开启自动接单", action.getButtonRight().getText().toString());
        // The class's native graphics mode lets the page draw real pixels for the named
        // screenshot.
        AppWalker.screenshot(page, "BtsAutoAcceptActivity");

        action.getButtonRight().performClick();
        // The page finishes only after the save, so waiting for isFinishing also waits for the
        // save to be answered.
        waitFor("the page to close after saving", page::isFinishing);
        assertTrue(LocalBackend.log().toString(),
                LocalBackend.log().toString().contains("/routeapi/autoaccept/driver/setsetting -> 0"));

        Activity again = open();
        final BtsScreenAction againAction = again.findViewById(R.id.bts_auto_accept_setting_page_action);
        // The left button becomes visible once the loaded settings show auto-accept as on, and its
        // text then offers to turn it off.
        waitFor("the settings again", () -> againAction.getButtonLeft().getVisibility() == View.VISIBLE);
        assertEquals("关闭自动接单", againAction.getButtonLeft().getText().toString());
    }

    @Test
    public void aNotificationSwitchTurnedOffStaysOff() {
        Activity page = Robolectric.buildActivity(BtsDrvNotificationSettingActivity.class).setup().get();
        final ViewGroup container = page.findViewById(R.id.bts_drv_notification_container);
        // The container ends up with four children; index 1 is the order switch item and index 2
        // the degree card.
        waitFor("the settings", () -> container.getChildCount() == 4);
        assertTrue(container.getChildAt(2) instanceof BtsNotificationDegreeCard);
        assertTrue(AppWalker.visibleTexts(page).toString(), AppWalker.visibleTexts(page).contains("顺路订单提醒"));
        BtsNotificationSwitchItem order = (BtsNotificationSwitchItem) container.getChildAt(1);
        // The item starts checked, so one click turns it off.
        assertTrue(order.isChecked());
        AppWalker.screenshot(page, "BtsDrvNotificationSettingActivity");

        // findSwitch digs the Switch out of the item's view tree; the click goes to the Switch
        // itself rather than to the row.
        findSwitch(order).performClick();
        // The wait is on the log, not on the switch: the switch flips at once, but the save is
        // answered later.
        waitFor("the saved switch", () -> LocalBackend.log().toString().contains("/userapi/remind/driver/setsetting -> 0"));

        Activity again = Robolectric.buildActivity(BtsDrvNotificationSettingActivity.class).setup().get();
        final ViewGroup againContainer = again.findViewById(R.id.bts_drv_notification_container);
        waitFor("the settings again", () -> againContainer.getChildCount() == 4);
        // The new page loads its state from the backend, so an unchecked item here means the
        // change was kept.
        assertFalse(((BtsNotificationSwitchItem) againContainer.getChildAt(1)).isChecked());
    }

    /** A page that shows the invite alert settings, as the pages that extend BtsPsgInviteSettingBaseC do. */
    public static class InviteSettingHost extends BtsBaseActivity {
        /**
         * Package-private, so that InviteSettingC can reach the list from applySettings.
         */
        RecyclerView list;
        InviteSettingC controller;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            list = new RecyclerView(this);
            list.setLayoutManager(new LinearLayoutManager(this));
            // The RecyclerView is the whole content, so its child count is the number of rows laid
            // out.
            setContentView(list);
            controller = new InviteSettingC(this);
            // The adapter is set before the refresh, so when the answer arrives it redraws a list
            // that already has an adapter.
            list.setAdapter(controller.adapter());
            // The rows appear only after the backend answers this refresh.
            controller.refreshSettings();
        }
    }

    /**
     * adapter() exposes the base class's protected createAdapter so that the host can install it.
     */
    static class InviteSettingC extends BtsPsgInviteSettingBaseC {
        private final InviteSettingHost host;

        InviteSettingC(InviteSettingHost host) {
            super(host);
            this.host = host;
        }

        RecyclerView.Adapter adapter() {
            return createAdapter();
        }

        @Override
        protected void applySettings(BtsPsgAlertSettingsInfo info) {
            host.list.getAdapter().notifyDataSetChanged();
        }
    }

    @Test
    public void anInviteAlertTurnedOffStaysOff() {
        final InviteSettingHost page = Robolectric.buildActivity(InviteSettingHost.class).setup().get();
        // Both counts are checked because the adapter can report 4 items before the RecyclerView
        // has laid the rows out.
        waitFor("the alert settings", () -> page.list.getAdapter().getItemCount() == 4 && page.list.getChildCount() == 4);
        assertTrue(AppWalker.visibleTexts(page).toString(), AppWalker.visibleTexts(page).contains("语音播报"));
        // Row 2 holds the voice-alert switch, which starts checked.
        Switch voice = findSwitch(page.list.getChildAt(2));
        assertTrue(voice.isChecked());

        voice.performClick();
        waitFor("the saved alert", () -> LocalBackend.log().toString().contains("/userapi/invite/passenger/setnotify -> 0"));

        final InviteSettingHost again = Robolectric.buildActivity(InviteSettingHost.class).setup().get();
        waitFor("the alert settings again", () -> again.list.getChildCount() == 4);
        // A fresh host loads from the backend again, so an unchecked switch here shows the change
        // was kept.
        assertFalse(findSwitch(again.list.getChildAt(2)).isChecked());
    }

    @Test
    public void theNotificationRowShowsThePermissionGivenInTheSettings() {
        NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // Notifications are turned off on the shadow manager before the page opens, and the test
        // then taps row 0's go-open control.
        shadowOf(notifications).setNotificationsEnabled(false);
        ActivityController<InviteSettingHost> controller = Robolectric.buildActivity(InviteSettingHost.class).setup();
        final InviteSettingHost page = controller.get();
        waitFor("the alert settings", () -> page.list.getChildCount() == 4);
        page.list.getChildAt(0).findViewById(R.id.bts_psg_setting_item_go_open).performClick();
        // Pausing, turning notifications on and resuming stands for leaving the page and coming
        // back; the wait expects row 0 to show its switch after the resume.
        controller.pause();
        shadowOf(notifications).setNotificationsEnabled(true);
        controller.resume();
        waitFor("the notification switch", () -> page.list.getChildAt(0)
                .findViewById(R.id.bts_psg_setting_item_switch).getVisibility() == View.VISIBLE);
    }

    private static Activity open() {
        // The start helper only records an intent on the shadow application, and the activity is
        // then built from that intent.
        BtsAutoAcceptActivity.start(RuntimeEnvironment.getApplication(), "1001", "test", "1", "0", null);
        android.content.Intent intent = org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication())
                .getNextStartedActivity();
        return Robolectric.buildActivity(BtsAutoAcceptActivity.class, intent).setup().get();
    }

    /**
     * Depth-first in child order, returning the first Switch found or null; callers use the result
     * directly, so a missing Switch ends in a NullPointerException.
     */
    private static Switch findSwitch(View view) {
        if (view instanceof Switch) {
            return (Switch) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                Switch found = findSwitch(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Lets the main looper run (the answers come from worker threads) until the condition holds, up to 10 s. */
    private static void waitFor(String what, BooleanSupplier condition) {
        // Up to 500 rounds, each idling the main looper, checking the condition and then sleeping
        // 20 ms, about 10 s in all; work that is already posted counts on the first round.
        for (int i = 0; i < 500; i++) {
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // Restores the interrupt flag and stops waiting; the failure below is still
                // thrown.
                Thread.currentThread().interrupt();
                break;
            }
        }
        // The message includes the backend log, so a missing or failed request shows up in the
        // test output.
        throw new AssertionError("waited in vain for " + what + "; backend: " + LocalBackend.log());
    }
}
