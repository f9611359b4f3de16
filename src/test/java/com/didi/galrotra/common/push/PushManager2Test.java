/*
 * Feeds a hand-built auto-trip failure message straight to handleAutoTripFailure2, then reads what
 * Robolectric's NotificationManager shadow recorded. There must be exactly one notification, its
 * text must be the message content, and its content intent must target BtsLaunchActivity with the
 * message under "notification_data". The looper is never idled, so the notification must be posted
 * before the handler call returns.
 */
package com.didi.galrotra.common.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.didi.galrotra.common.dispatcher.BtsLaunchActivity;
import com.didi.galrotra.common.push.model.BtsAutoTripFailureMsg;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/**
 * A carpool push (here: the driver's automatic order-taking ran out) reaches PushManager2, which posts a
 * notification with the push text; tapping it opens BtsLaunchActivity with the push, which leads to the push's
 * page.
 */
@RunWith(RobolectricTestRunner.class)
public class PushManager2Test {

    @Test
    public void aPushBecomesANotificationThatOpensTheLaunchPage() {
        BtsAutoTripFailureMsg msg = new BtsAutoTripFailureMsg();
        msg.content = "自动接单已失效，请重新设置";
        // The route id is the field checked on the carried message, which shows the message itself
        // travels with the tap and not only its text.
        msg.driverRouteId = "r-9";

        PushManager2.getInstance().handleAutoTripFailure2(msg);

        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> posted = shadowOf(nm).getAllNotifications();
        assertEquals(1, posted.size());
        Notification notification = posted.get(0);
        assertEquals("自动接单已失效，请重新设置", shadowOf(notification).getContentText().toString());
        // getSavedIntent returns the Intent the PendingIntent was built from, so the tap target
        // can be read without firing it.
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(BtsLaunchActivity.class.getName(), tap.getComponent().getClassName());
        // The cast fails if the extra holds anything other than the failure message.
        BtsAutoTripFailureMsg carried = (BtsAutoTripFailureMsg) tap.getSerializableExtra("notification_data");
        assertNotNull(carried);
        assertEquals("r-9", carried.driverRouteId);
    }
}
