/*
 * Drives one order-status push from start to end under Robolectric. The shadow ActivityManager
 * reports the app's process as cached, a listener is registered with the PushManager singleton,
 * and a message is parsed with Gson before its extra action runs. The test then checks the posted
 * notification, the notice kept for order 2001 and the delivery to the listener. Opening the
 * redirect must drop both the notice and the notification. The listener is unregistered in a
 * finally block because the PushManager instance outlives the test.
 */
package com.didi.carmate.common.handler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.didi.carmate.common.push.PushManager;
import com.didi.carmate.common.push.model.BtsPsgOrderStatusChangedMsg;
import com.didi.carmate.common.utils.helper.OrderNoticeHelper;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * An order status push while the app is in the background: the message's common handling
 * (PushHandler) posts its notification and keeps it for the order, hands the message to the pages
 * that follow it (PushManager), and opening the order from the push clears the notification.
 */
@RunWith(RobolectricTestRunner.class)
public class PushHandlerTest {

    @Test
    public void aBackgroundOrderPushIsNotifiedAndClearedWhenOpened() {
        Application app = RuntimeEnvironment.getApplication();
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo();
        process.processName = app.getPackageName();
        // The shadow returns only this one process, so any importance lookup for the package sees
        // it as cached.
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
                .setProcesses(Collections.singletonList(process));

        // Collects what the registered page receives. It is final so the anonymous listener can
        // capture it.
        final List<BtsPsgOrderStatusChangedMsg> followed = new ArrayList<>();
        PushManager.PushMsgListener<BtsPsgOrderStatusChangedMsg> page =
                new PushManager.PushMsgListener<BtsPsgOrderStatusChangedMsg>() {
                    @Override
                    public void onMsgReceived(BtsPsgOrderStatusChangedMsg msg) {
                        followed.add(msg);
                    }
                };
        // This registration is on a shared singleton, so it is undone in the finally block below.
        // Otherwise later tests would still deliver messages to this listener.
        PushManager.getInstance().register(page, BtsPsgOrderStatusChangedMsg.class);
        try {
            // The JSON keys fill the message's fields. Order id "2001" is the key the notice
            // checks below look up, and change_text becomes the notification's content text.
            BtsPsgOrderStatusChangedMsg msg = new Gson().fromJson("{\"order_id\":\"2001\",\"order_status\":11,"
                    + "\"change_text\":\"车主已接单，请准时上车\",\"route_id\":\"r1\"}", BtsPsgOrderStatusChangedMsg.class);
            msg.executeExtraAction(app);
            // Runs anything the extra action posted to the main looper, so the notification and
            // the delivery are checked after that work has run.
            ShadowLooper.idleMainLooper();

            NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
            List<Notification> posted = shadowOf(nm).getAllNotifications();
            assertEquals(1, posted.size());
            assertEquals("车主已接单，请准时上车", String.valueOf(shadowOf(posted.get(0)).getContentText()));
            assertTrue(OrderNoticeHelper.get().hasNotice("2001"));
            assertEquals(1, followed.size());
            // assertSame proves the listener got the very instance parsed above.
            assertSame(msg, followed.get(0));

            assertTrue(msg.startRedirectActivity(app));
            assertFalse(OrderNoticeHelper.get().hasNotice("2001"));
            // The count drops from 1 to 0, so opening the order removed the notification and
            // posted no other.
            assertEquals(0, shadowOf(nm).getAllNotifications().size());
        } finally {
            PushManager.getInstance().unregister(page, BtsPsgOrderStatusChangedMsg.class);
        }
    }
}
