/*
 * Shows a custom toast, centred on screen, with an icon and a message that wraps after twelve
 * characters. The toast and its child views live in static fields that the show methods fill
 * lazily through initToast. The short warning keeps them for reuse. Both long variants clear them
 * with reset after showing, so the next call inflates them again. Each show call also logs the
 * shown message.
 */
package com.didi.sdk.psgroutechooser.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.didi.sdk.psgroutechooser.R;
import com.didi.sdk.psgroutechooser.util.LogUtil;

/**
 * 自定义Toast
 */
public final class MToast {
    @SuppressLint("StaticFieldLeak")
    private static View toastView;
    @SuppressLint("StaticFieldLeak")
    private static ImageView iconView;
    @SuppressLint("StaticFieldLeak")
    private static TextView contentText;
    @SuppressLint("StaticFieldLeak")
    private static TextView subContentText;
    private static Toast toast;

    /**
     * Inflates with a null root, so the layout's own root params are not applied; the toast
     * supplies its own window placement.
     */
    private static void initToast(Context context) {
        toastView = LayoutInflater.from(context)
                .inflate(R.layout.route_chooser_custom_toast, null);
        iconView = (ImageView) toastView.findViewById(R.id.imgViewIcon);
        contentText = (TextView) toastView.findViewById(R.id.txtViewContent);
        subContentText = (TextView) toastView.findViewById(R.id.subContent);
        toast = new Toast(context);
        toast.setView(toastView);
        toast.setGravity(Gravity.CENTER, 0, 0);
    }

    /**
     * A null type falls back to the warning icon; comparing the constant's toString with name
     * works because enum toString returns the name unless overridden.
     */
    private static void applyIcon(Context context, IconType type, ImageView iconView) {
        if (type == null) {
            iconView.setBackgroundDrawable(
                    context.getResources().getDrawable(R.drawable.route_chooser_custom_toast_icon_warning));
            return;
        }
        if (IconType.WARNING.toString().equals(type.name())) {
            iconView.setBackgroundDrawable(
                    context.getResources().getDrawable(R.drawable.route_chooser_custom_toast_icon_warning));
        } else if (IconType.COMPLETE.toString().equals(type.name())) {
            iconView.setBackgroundDrawable(
                    context.getResources().getDrawable(R.drawable.route_chooser_custom_toast_icon_complete));
        }
    }

    /**
     * 短时间显示Toast通知
     */
    public static void showShortWarning(Context context, String info) {
        // The application context is used for inflation and resources, so the cached static views
        // do not refer to the caller's context.
        Context appContext = context.getApplicationContext();
        if (toast == null) {
            initToast(appContext);
        }
        String msg = formatMessage(info);
        contentText.setText(msg);
        subContentText.setVisibility(View.GONE);
        applyIcon(appContext, IconType.WARNING, iconView);

        toast.setDuration(Toast.LENGTH_SHORT);
        toast.show();
        logMessage("showShortWarning", msg);
    }

    /**
     * 长时间显示Toast通知
     */
    public static void showLongWarning(Context context, String info) {
        Context appContext = context.getApplicationContext();
        if (toast == null) {
            initToast(appContext);
        }

        String msg = formatMessage(info);
        contentText.setText(msg);
        subContentText.setVisibility(View.GONE);
        applyIcon(appContext, IconType.WARNING, iconView);

        toast.setDuration(Toast.LENGTH_LONG);
        toast.show();
        logMessage("showLongWarning", msg);

        // After a long toast the cached views are dropped, so the next call of any show method
        // starts from initToast.
        reset();
    }

    public static void showLongComplete(Context context, String info) {
        Context appContext = context.getApplicationContext();
        if (toast == null) {
            initToast(appContext);
        }

        String msg = formatMessage(info);
        contentText.setText(msg);
        subContentText.setVisibility(View.GONE);
        applyIcon(appContext, IconType.COMPLETE, iconView);

        toast.setDuration(Toast.LENGTH_LONG);
        toast.show();
        logMessage("showLongComplete", msg);

        reset();
    }

    private static void reset() {
        toastView = null;
        iconView = null;
        contentText = null;
        subContentText = null;
        toast = null;
    }

    /**
     * Empty prefixes or messages are not logged, so a null or empty info shows an empty toast but
     * writes no log line.
     */
    private static void logMessage(String prefix, String msg) {
        if (TextUtils.isEmpty(prefix) || TextUtils.isEmpty(msg)) {
            return;
        }
        LogUtil.log(prefix + ": msg = " + msg);
    }

    private static String formatMessage(String msg) {
        if (TextUtils.isEmpty(msg)) {
            return "";
        }
        // Messages of up to 12 characters are returned as they are; longer ones get a newline
        // after the twelfth, e.g. a 16-character text becomes its first 12 characters, a line
        // break, and the last 4.
        if (msg.length() <= 12) {
            return msg;
        } else {
            String newMsg = msg.substring(0, 12) + "\n";
            return newMsg + msg.substring(12, msg.length());
        }
    }

    public enum IconType {
        WARNING,
        COMPLETE
    }
}
