/*
 * Runs a service that shows an ongoing, maximum-priority notification for recording and takes it
 * down again. Callers use the static showNotification and cancelNotification, which send this
 * service an Intent carrying an action string. onStartCommand routes that action either to
 * showRecordNotification, which promotes the service to the foreground with the notification, or
 * to cancelRecordNotification, which stops the service. Both sides must use the same two action
 * strings, and an unknown or empty action does nothing.
 */
package com.didi.carmate.common.safe.recorder;

import android.app.Notification;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import com.didi.carmate.common.ResIds;
import com.didi.carmate.common.notification.NotificationHelper;
import com.didi.carmate.common.utils.CollectionUtil;
import com.didi.carmate.common.utils.ResUtils;
import com.didi.carmate.framework.utils.StringUtils2;
import com.didi.carmate.gear.GearConfig;
import com.didi.carmate.microsys.Logger;

/**
 * Service拉起录音前台通知
 */
public class BtsRecordNotificationService extends Service {

    private static final String logTag = "BtsRecordNotificationService";
    /**
     * Computed once when the class loads and then reused, so each show call posts under the same
     * id instead of adding another notification.
     */
    private static final int notificationId = new NotificationHelper.NotificationId().id;

    public static void showNotification(Context context) {
        Intent service = new Intent(context, BtsRecordNotificationService.class);
        service.setAction("show_notification");
        // Any exception from startService is swallowed, so callers get no signal when the service
        // could not be started.
        try {
            context.startService(service);
        } catch (Exception ignored) {
        }
    }

    public static void cancelNotification(Context context) {
        Intent service = new Intent(context, BtsRecordNotificationService.class);
        service.setAction("cancel_notification");
        try {
            context.startService(service);
        } catch (Exception ignored) {
        }
    }
    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            String action = intent.getAction();
            Logger.getInstance().debug(SafeRecordManager.getTag(getClass()),
                    StringUtils2.concat("[onStartCommand] action=", action));
            if (!TextUtils.isEmpty(action)) {
                switch (action) {
                    case "show_notification":
                        showRecordNotification();
                        break;
                    case "cancel_notification":
                        cancelRecordNotification();
                        break;
                    default:
                        break;
                }
            }
        }
        // START_STICKY lets the system recreate the service after it is killed, and onStartCommand
        // may then receive a null intent, which the null check above skips.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private void showRecordNotification() {
        try {
            NotificationCompat.Builder builder = new NotificationCompat.Builder(this, NotificationHelper.channelId);
            String title = CollectionUtil.getAppName();
            int logo;
            // GearConfig type 2 selects one launcher drawable; any other value selects the other.
            if (GearConfig.getType() == 2) {
                logo = ResIds.Drawable.blord_ic_launcher;
            } else {
                logo = ResIds.Drawable.one_notification_launcher;
            }

            builder.setOngoing(true)
                    .setSmallIcon(logo)
                    .setShowWhen(false)
                    .setContentTitle(title)
                    .setContentText(ResUtils.getString(ResIds.StringRes.bts_record_notification_content))
                    .setPriority(NotificationCompat.PRIORITY_MAX);

            Notification notification = builder.build();
            // The notification is tied to this service's foreground state, so it stays up until
            // the service stops.
            startForeground(notificationId, notification);
            Logger.getInstance().info(SafeRecordManager.getTag(getClass()), "[showRecordNotification]");
        } catch (Exception e) {
            Logger.getInstance().error(e);
        }
    }

    private void cancelRecordNotification() {
        // Stopping the service ends its foreground state, and that is how the notification goes
        // away; the notification itself is never cancelled directly.
        stopSelf();
        Logger.getInstance().info(SafeRecordManager.getTag(getClass()), "[cancelRecordNotification]");
    }
}
