/*
 * Posts a system notification for a push notification action. It uses the activity's application
 * context, or the app-wide context when no activity is given. On Android O and later it first
 * registers a default-importance channel, then builds the notification with the app icon, title,
 * text, auto-cancel and, when there is a url, a tap intent. The notification id is the push id's
 * hashCode, so a repeated push id replaces the earlier notification.
 */
package com.didi.carmate.common.push20.handle.handlers;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.didi.galrotra.framework.AppContext;

import com.didi.carmate.common.push20.model.action.BtsNotificationAction;
import com.didi.carmate.common.push20.model.action.BtsTraceAction;

import java.util.List;

/**
 * Notification action: a system notification with the action's title and text; a tap opens url.
 * One notification per push id (a repeated id replaces it).
 */
public enum BtsNotificationActionHandler {

    INSTANCE;

    private static final String CHANNEL_ID = "bts_push";

    public void handle(String id, FragmentActivity activity, BtsNotificationAction action, List<BtsTraceAction> tracePayload) {
        // At least a title or a content is needed; with both empty there is nothing to show.
        if (action == null || (TextUtils.isEmpty(action.title) && TextUtils.isEmpty(action.content))) {
            return;
        }
        // In the background there is no page: the app context posts it.
        Context context = activity != null ? activity.getApplicationContext() : AppContext.getAppContext();
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager == null) {
            return;
        }
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Channels are required from O on, and recreating an existing channel id does not add
            // a second channel.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, CHANNEL_ID, NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(context);
        }
        builder.setSmallIcon(context.getApplicationInfo().icon)
                .setContentTitle(action.title)
                .setContentText(action.content)
                .setAutoCancel(true);
        if (!TextUtils.isEmpty(action.url)) {
            // setPackage keeps the VIEW intent inside this app, so the url resolves only to one of
            // its own activities.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(action.url)).setPackage(context.getPackageName());
            builder.setContentIntent(PendingIntent.getActivity(context, 0, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        }
        // A null id maps to 0, so every push without an id shares one notification slot and each
        // replaces the last.
        manager.notify(id == null ? 0 : id.hashCode(), builder.build());
    }
}
