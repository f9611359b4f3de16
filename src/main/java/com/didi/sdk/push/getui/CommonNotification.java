/*
 * Builds and posts the app's single status-bar notification. When the user taps it, it opens a
 * given activity and passes the title, content and optional JSON in the intent extras. The
 * notification id is the small-icon resource id, so each call replaces the previous notification
 * and cancelNotification removes it.
 */
package com.didi.sdk.push.getui;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import com.didi.passenger.sdk.R;
import com.didi.sdk.util.TimeUtil;

import org.json.JSONObject;

public class CommonNotification {

    /**
     * Sends a plain notification with no JSON data and the isPush flag set to false.
     */
    public static void sendNotification(Context context, String title, String content, Class<?> activity) {
        sendNotification(context, title, content, null, activity, false);
    }

    public static void sendNotification(Context context, String title, String content, JSONObject remind_jsonObject, Class<?> activity, boolean isPush) {
        sendNotificatioN(context, title, content, remind_jsonObject, activity, isPush);
    }

    /**
     * Any previous notification with the same id is cancelled before the new one is posted.
     */
    public static void sendNotificatioN(Context ctx, String title, String content, JSONObject json, Class<?> activity, boolean isPush) {
        int noteId = R.drawable.ic_notification;
        NotificationManager mNotificationManager = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
        mNotificationManager.cancel(noteId);
        Notification note = getNotification(ctx, activity, title, content, json, isPush);
        mNotificationManager.notify(noteId, note);
    }

    public static void cancelNotification(Context ctx) {
        int noteId = R.drawable.ic_notification;
        NotificationManager mNotificationManager = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
        mNotificationManager.cancel(noteId);
    }

    /**
     * Auto-cancel removes the notification when it is tapped. The default vibration and sound are
     * added only when JSON data is present, so plain notifications stay silent.
     */
    @SuppressWarnings("deprecation")
    private static Notification getNotification(Context context, Class activity, String title, String content, JSONObject jsonObject, boolean isPush) {

        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context);
        mBuilder.setAutoCancel(true).setSmallIcon(R.drawable.ic_notification).setTicker(content).setContentTitle(title)
                .setContentText(content).setAutoCancel(true)
                .setContentIntent(getIntent(context, activity, title, content, jsonObject, isPush));
        Notification notification = mBuilder.build();
        if (jsonObject != null) {
            notification.defaults = Notification.DEFAULT_VIBRATE | Notification.DEFAULT_SOUND;
        }
        return notification;
    }

    /**
     * Fills the notification_temple_base layout with the content, the title and the timestamp
     * formatted by TimeUtil.
     */
    private static RemoteViews getContentView(Context context, String title, String content, long timestamp) {
        String pkgName = context.getPackageName();
        RemoteViews views = new RemoteViews(pkgName, R.layout.notification_temple_base);
        views.setTextViewText(R.id.notification_base_content, content);
        views.setTextViewText(R.id.notification_base_title, title);
        views.setTextViewText(R.id.notification_base_time, TimeUtil.formateTime(timestamp));
        return views;
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK is needed because the activity may be started from a context that is
     * not an activity. With request code 0 and a fixed data URI, the notifications for the same
     * activity class share one PendingIntent. FLAG_UPDATE_CURRENT replaces its extras with those
     * of the latest call.
     */
    private static PendingIntent getIntent(Context context, Class activity, String title, String content, JSONObject jsonObject, boolean isPush) {
        Intent intent = new Intent(context, activity);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        intent.setData(Uri.parse("PushTravel://businessId/entrance"));
        Bundle bundle = new Bundle();
        bundle.putString("push_content", content);
        bundle.putString("push_title", title);
        if (jsonObject != null) {
            bundle.putString("push_data", jsonObject.toString());
        }
        // A push notification carries only the is_push flag. Other notifications with JSON also
        // carry the JSON under push_redirectjsonobject.
        if (isPush) {
            bundle.putBoolean("is_push", true);
        } else if(jsonObject != null){
            bundle.putString("push_redirectjsonobject", jsonObject.toString());
        }
        intent.putExtras(bundle);

        return PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

}
