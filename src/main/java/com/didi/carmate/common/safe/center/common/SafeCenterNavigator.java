/*
 * Routes safety actions. openHelp opens the dialer with the emergency number, and openShare opens
 * the system share chooser; both pass through start, which ignores a null activity and a missing
 * app. Pages register a Callback so that pushed panel data can find the page in front.
 * showSafePanel asks the registered pages from newest to oldest and falls back to a dedicated
 * screen. The callback list is shared state: register and unregister must pair with each page's
 * lifetime.
 */
package com.didi.carmate.common.safe.center.common;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.didi.carmate.common.safe.center.shero.model.BtsSheroListModel;
import com.didi.carmate.framework.utils.StringUtils2;
import com.didi.carmate.microsys.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * 安全中心的跳转：一键求助、行程分享；各页面的安全球控制器在此登记，用来接收要展示的安全面板。
 */
public final class SafeCenterNavigator {

    /**
     * Shows panel data the app was told to show (a push): the page in front that holds a safety
     * ball shows it, the newest page first; with none, the transparent safety-centre screen does.
     */
    public void showSafePanel(Context context, BtsSheroListModel data, String from) {
        if (data == null) {
            return;
        }
        // Walking backwards asks the newest registered page first; the first one that answers true
        // ends the search.
        for (int i = callbacks.size() - 1; i >= 0; i--) {
            if (callbacks.get(i).showSafePanelIfResumed(data)) {
                return;
            }
        }
        // Used when no registered page is in front, or when none are registered.
        BtsTransSafeCenterActivity.start(context, data, from);
    }

    /**
     * 一键求助拨打的报警电话
     */
    private static final String HELP_NUMBER = "110";

    /**
     * A page's controller: shows the panel data when its page is in front, else answers false.
     */
    public interface Callback {
        boolean showSafePanelIfResumed(BtsSheroListModel data);
    }

    private static final SafeCenterNavigator INSTANCE = new SafeCenterNavigator();

    /**
     * Kept in registration order, which gives showSafePanel its newest-first order.
     */
    private final List<Callback> callbacks = new ArrayList<>();

    private SafeCenterNavigator() {
    }

    public static SafeCenterNavigator get() {
        return INSTANCE;
    }

    public void register(Callback callback) {
        // A null callback, or one already in the list, is ignored, so a page registered twice is
        // still asked only once.
        if (callback != null && !callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    public void unregister(Callback callback) {
        // Removing a callback that is not in the list does nothing.
        callbacks.remove(callback);
    }

    /**
     * 一键求助：打开拨号盘并填好报警电话，由用户确认拨出。
     */
    public void openHelp(Activity activity, String orderId) {
        Logger.get().i("SafeCenterNavigator", StringUtils2.concat("openHelp orderId=", orderId));
        // ACTION_DIAL only fills in the number; the user still has to press call.
        start(activity, new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + HELP_NUMBER)));
    }

    /**
     * 行程分享：用系统分享把订单的行程发给联系人。
     */
    public void openShare(Activity activity, int role, String orderId, int orderStatus,
                          boolean fromPanel, String shareText) {
        Logger.get().i("SafeCenterNavigator", StringUtils2.concat("openShare role=", role,
                ", orderId=", orderId, ", status=", orderStatus, ", fromPanel=", fromPanel));
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        // Without a share text, a default text with the order id is sent; a null order id becomes
        // empty.
        intent.putExtra(Intent.EXTRA_TEXT, shareText != null ? shareText
                : StringUtils2.concat("行程分享 ", orderId == null ? "" : orderId));
        // The chooser has no title, so the system's own title is used.
        start(activity, Intent.createChooser(intent, null));
    }

    private static void start(Activity activity, Intent intent) {
        // A null activity makes both help and share do nothing.
        if (activity == null) {
            return;
        }
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Logger.get().i("SafeCenterNavigator", "no activity for " + intent);
        }
    }
}
