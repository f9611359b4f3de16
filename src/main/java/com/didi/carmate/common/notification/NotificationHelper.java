/*
 * Posts push messages as status-bar notifications that open BtsLaunchActivity with the message
 * attached. A static initializer creates the notification channel on Android O and later when the
 * class loads. showNotification rejects empty content, builds the notification through
 * buildNotification, posts it under the Options id, and then reports the show with 1. Ids come
 * from a shared static counter that starts at 200. Each Options or NotificationId takes the next
 * value from it, so separate notifications do not replace each other unless an id is set
 * explicitly.
 */
package com.didi.carmate.common.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.didi.carmate.common.AppServiceProvider;
import com.didi.carmate.common.R;
import com.didi.galrotra.common.dispatcher.BtsLaunchActivity;
import com.didi.galrotra.common.push.model.BtsPushMsg;
import com.didi.galrotra.common.utils.ResourceStrings;
import com.didi.galrotra.framework.config.FwEnvironment;
import com.didi.galrotra.framework.utils.LogUtils2;

public class NotificationHelper {

    /**
     * Used both to create the channel and as the channel of every built notification.
     */
    public static String CHANNEL_ID = "259";
    /**
     * Next id to hand out: the first Options gets 200, the next 201, and so on.
     */
    public static int NOTIFICATION_ID = 200;
    public static String channelId = CHANNEL_ID;

    /**
     * Takes the next notification id, like Options does.
     */
    public static class NotificationId {
        /**
         * Reads the shared counter and then advances it, so two instances never get the same value
         * from one read.
         */
        public final int id = NOTIFICATION_ID++;
    }

    static {
        // Runs once on class load and needs AppServiceProvider's app context to be available by
        // then.
        createChannel();
    }

    private static void createChannel() {
        // Channels exist only from API 26; on older versions notifications are posted without one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, "顺风车", NotificationManager.IMPORTANCE_DEFAULT);
            channel.setDescription("顺风车的业务消息通知");
            NotificationManager notificationManager = (NotificationManager) AppServiceProvider.getAppContext().getSystemService(NotificationManager.class);
            if (notificationManager != null) {
                // Calling this again with the same id does not create a duplicate channel.
                notificationManager.createNotificationChannel(channel);
            }
        }
    }

    /**
     * Removes every notification this app has posted; a failure is logged and not thrown.
     */
    public static void cancelAll() {
        try {
            NotificationManager notificationManager = (NotificationManager) AppServiceProvider.getAppContext()
                    .getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.cancelAll();
        } catch (Exception e) {
            LogUtils2.error(e);
        }
    }

    public static class Options {
        public boolean sound = true;
        /**
         * Taken at construction, so an Options whose id is later replaced with setNotificationId
         * still uses up one counter value.
         */
        public int notificationId = NOTIFICATION_ID++;

        public Options setSound(boolean sound) {
            this.sound = sound;
            return this;
        }

        public Options setNotificationId(int notificationId) {
            this.notificationId = notificationId;
            return this;
        }
    }

    public static boolean showNotification(BtsPushMsg msg) {
        // Default options: sound on and a fresh id.
        return showNotification(msg, new Options());
    }

    public static boolean showNotification(BtsPushMsg msg, Options options) {
        if (msg == null || TextUtils.isEmpty(msg.getContent())) {
            LogUtils2.error(BtsPushMsg.PUSH_TAG, "msg or msg's content is null when try to show notification");
            return false;
        }

        Intent intent = new Intent(AppServiceProvider.getAppContext(), BtsLaunchActivity.class);
        // The whole message goes into the intent under the key notification_data.
        intent.putExtra("notification_data", msg);

        Notification notification = buildNotification(intent, msg.getContent(), options);
        if (notification == null) {
            return false;
        }

        try {
            NotificationManager notificationManager = (NotificationManager)AppServiceProvider.getAppContext()
                .getSystemService(Context.NOTIFICATION_SERVICE);
            // Posting with an id that is already showing replaces that notification.
            notificationManager.notify(options.notificationId, notification);
        } catch (Exception e) {
            e.printStackTrace();
            // A failed post returns false and skips the show report below.
            return false;
        }

        msg.onMessageShow(1);
        return true;
    }

    public static Notification buildNotification(Intent intent, String content, Options options) {
        Notification notification = null;

        if (intent == null || TextUtils.isEmpty(content)) {
            LogUtils2.error(BtsPushMsg.PUSH_TAG, "intent or content is null when try to show notification");
            return notification;
        }

        // The millisecond clock is cast to int, which keeps only its low 32 bits and can be
        // negative. Using distinct request codes keeps FLAG_UPDATE_CURRENT from rewriting the
        // extras of an earlier notification's PendingIntent.
        int requestCode = (int) System.currentTimeMillis();
        Context context = AppServiceProvider.getAppContext();
        String appName = ResourceStrings.getString2(R.string.app_name);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        // Sound is optional; vibration is added unconditionally in setDefaults below.
        int defaults = options.sound ? Notification.DEFAULT_SOUND : 0;
        int res = FwEnvironment.getFlavor() == 2 ? R.drawable.ic_blord_notification : R.drawable.ic_notification;
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                .setAutoCancel(true) // 点击后消失
                .setDefaults(defaults | Notification.DEFAULT_VIBRATE) // 晃动
                .setSmallIcon(res) // 设置状态栏内的小图标
                .setContentTitle(appName)
                .setContentText(content) // 设置上下文内容
                .setTicker(content)
                .setContentIntent(pendingIntent) // 设置PendingIntent
                .setChannelId(CHANNEL_ID);
        try {
            // Any exception while building or setting the light fields yields null, which
            // showNotification turns into false.
            notification = builder.build();
            notification.ledARGB = context.getResources().getColor(R.color.orange);
            notification.flags |= Notification.FLAG_SHOW_LIGHTS;
            // The LED blinks orange, on for 500 ms and off for 2000 ms.
            notification.ledOnMS = 500;
            notification.ledOffMS = 2000;
        } catch (Exception e) {
            LogUtils2.error(e);
            notification = null;
        }

        return notification;
    }
}
