/*
 * Registers one card component for order 1001 on the list page and registers the push handlers. It
 * then hands raw UTF-8 JSON to DPushManager with channel geitui and type 259, and idles the main
 * looper. The message has three collections: a refresh for order 1001, a refresh for order 2002,
 * and a notification aimed at others. The test expects exactly one refresh, the one whose attrs
 * match, and exactly one posted notification with the 1001 text. The component is kept in a field
 * so tearDown can unregister it.
 */
package com.didi.carmate.common.push20.handle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;

import com.didi.carmate.common.push.PushDispatcher;
import com.didi.carmate.common.push20.BtsPushComponent;
import com.didi.carmate.common.push20.model.action.BtsRefreshAction;
import com.didi.sdk.push.manager.DPushBody;
import com.didi.sdk.push.manager.DPushManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Push 2.0 as it arrives: a GeTui message of the carpool line (lt 259, version 2.0) given to
 * the push stand-in reaches, through PushDispatcher's subscribers and PushManager, the component
 * its objective names (refresh), and its "others" collection posts the notification.
 */
@RunWith(RobolectricTestRunner.class)
public class Push20JoinTest {

    private BtsPushComponent component;

    @After
    public void tearDown() {
        // The handlers stay: the app registers them once a process (PushManager2), as this test does.
        PushManager.getInstance().unregister(component);
    }

    @Test
    public void aGeTuiPushRefreshesTheComponentAndPostsTheNotification() {
        final List<BtsRefreshAction> refreshed = new ArrayList<>();
        final ComponentAction action = new ComponentAction() {
            @Override
            public void onAction(BtsRefreshAction a) {
                refreshed.add(a);
            }
        };
        component = new BtsPushComponent() {
            public String getPageId() { return "list"; }
            public Context getContext() { return RuntimeEnvironment.getApplication(); }
            public boolean isResume() { return true; }
            public Map<String, Object> getAttrs() { return new AttrsBuilder().setOrderId("1001").build(); }
            public String getComponentType() { return "card"; }
            public ComponentAction getComponentAction() { return action; }
        };
        // Registered before the push is dispatched, so a collection naming this page, type and
        // order can find it.
        PushManager.getInstance().register(component);
        // as PushManager2 does when the app starts
        PushDispatcher.registerPushHandlers();

        // The second collection names order 2002, which the registered component does not carry,
        // so only the first collection's need_reset 1 may arrive.
        String json = "{\"lt\":259,\"version\":\"2.0\",\"msg_id\":\"m20\",\"android_ios_actions\":{\"list\":["
                + "{\"objective\":{\"id\":\"list\",\"type\":\"card\",\"attrs\":[[{\"key\":\"order_id\",\"value\":\"1001\"}]]},"
                + "\"refresh\":{\"need_reset\":\"1\",\"loading_type\":3}},"
                + "{\"objective\":{\"id\":\"list\",\"type\":\"card\",\"attrs\":[[{\"key\":\"order_id\",\"value\":\"2002\"}]]},"
                + "\"refresh\":{\"need_reset\":\"0\",\"loading_type\":1}},"
                + "{\"objective\":{\"id\":\"others\"},"
                + "\"notification\":{\"title\":\"Carpool\",\"content\":\"Driver accepted order 1001\"}}]}}";
        DPushBody body = new DPushBody();
        body.setData(json.getBytes(StandardCharsets.UTF_8));
        // The main looper is idled after dispatch so any work posted to it has run before the
        // asserts.
        DPushManager.getInstance().dispatch("geitui", body, "259");
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, refreshed.size());
        assertEquals(BtsRefreshAction.RESET_TYPE_YES, refreshed.get(0).needReset);

        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // Reads every notification posted through the system NotificationManager; the others
        // collection must produce exactly one.
        List<Notification> posted = shadowOf(nm).getAllNotifications();
        assertEquals(1, posted.size());
        assertTrue(String.valueOf(shadowOf(posted.get(0)).getContentText()).contains("order 1001"));
    }
}
