/*
 * The test calls the service's static showNotification and cancelNotification helpers, each of
 * which starts the service with an intent carrying an action. Robolectric records those intents,
 * and the test feeds both into one ServiceController, so the same service instance first shows the
 * notification and then handles the cancel. Before that, setup writes the application into
 * AppContext's static field by reflection.
 */
package com.didi.carmate.common.safe.recorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.content.Intent;

import com.didi.galrotra.framework.AppContext;
import com.didi.passenger.R;

import org.junit.Before;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.lang.reflect.Field;

/**
 * Trip recording: the recording flow starts BtsRecordNotificationService, which keeps an
 * ongoing "recording" notification in the foreground until the flow cancels it.
 */
@RunWith(RobolectricTestRunner.class)
public class BtsRecordNotificationServiceTest {

    @Before
    public void initCarpool() throws Exception {
        // What BtsFwAppCallback.onCreate does first at start: the carpool framework keeps the app
        // context (the rest of its start needs the push SDK).
        Field appContext = AppContext.class.getDeclaredField("appContext");
        // The field is private, so setAccessible is needed before it can be written.
        appContext.setAccessible(true);
        // It is a static field, so set() takes null as the target instance.
        appContext.set(null, RuntimeEnvironment.getApplication());
    }

    @Test
    public void showsOngoingNotificationUntilCancelled() {
        Application app = RuntimeEnvironment.getApplication();
        BtsRecordNotificationService.showNotification(app);
        // getNextStartedService only pops the recorded intent; the service has not run at this
        // point.
        Intent show = shadowOf(app).getNextStartedService();
        assertNotNull(show);
        assertEquals("show_notification", show.getAction());

        ServiceController<BtsRecordNotificationService> service =
                Robolectric.buildService(BtsRecordNotificationService.class, show).create().startCommand(0, 1);
        Notification notification = shadowOf(service.get()).getLastForegroundNotification();
        assertNotNull(notification);
        // The flags are tested bitwise: FLAG_ONGOING_EVENT set means the notification is ongoing
        // and cannot be dismissed like a normal one.
        assertTrue((notification.flags & Notification.FLAG_ONGOING_EVENT) != 0);
        assertEquals(app.getString(R.string.bts_record_notification_content),
                String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_TEXT)));
        assertEquals(R.drawable.one_notification_launcher, notification.getSmallIcon().getResId());

        BtsRecordNotificationService.cancelNotification(app);
        Intent cancel = shadowOf(app).getNextStartedService();
        assertEquals("cancel_notification", cancel.getAction());
        // The cancel intent goes to the same controller with startId 2, so the instance already
        // running handles it.
        service.withIntent(cancel).startCommand(0, 2);
        // The cancel action ends with the service stopping itself.
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
    }
}
