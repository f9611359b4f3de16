/*
 * Shows a two-button alert described by a BtsAlertInfo. When an icon URL is present, the image is
 * loaded first and the dialog is built only in the load-success callback, and only if the activity
 * is not finishing; without an icon it is built at once. buildDialog colours the button labels,
 * picks the icon, titled or plain dialog variant from the factory and shows it under the caller's
 * tag. The button listener reports to the optional Callback, tracks the configured event key and
 * then opens a URL or posts the auto-match event.
 */
package com.didi.galrotra.common.widget;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import com.didi.carmate.common.AppServiceProvider;
import com.didi.galrotra.common.events.EventCenter;
import com.didi.galrotra.common.image.ImageLoadCallback;
import com.didi.galrotra.common.image.ImageLoaderFactory;
import com.didi.galrotra.common.dispatcher.DispatchRouter;
import com.didi.carmate.common.model.order.BtsAlertInfo;
import com.didi.galrotra.common.utils.OmegaTracker;
import com.didi.galrotra.framework.ui.dialog.BtsDialog;
import com.didi.galrotra.framework.ui.dialog.BtsDialogFactory;
import com.didi.galrotra.framework.utils.LogUtils2;

/**
 * 提供一个通用的自定义弹窗。
 * goType 为 open_url 时，跳转到goUrl
 * goType 为 auto_open 时，发送开启自动匹配事件
 * 为空时，表示使用GoUrl
 */
public class AlertDialogHelper {

    /**
     * Shows the alert with no Callback attached.
     */
    public static void show(FragmentActivity activity, BtsAlertInfo info, String tag) {
        show(activity, info, tag, null);
    }

    /** The same as show(androidx FragmentActivity, info, tag), under the name that other callers use. */
    public static void showAlert(androidx.fragment.app.FragmentActivity activity, BtsAlertInfo info, String tag) {
        show(activity, info, tag);
    }

    /**
     * Nothing happens when activity or info is null. If the icon fails to load, no dialog is shown
     * and the callback is never called.
     */
    public static void show(final FragmentActivity activity, final BtsAlertInfo info, final String tag, final Callback callback) {
        if (activity == null || info == null) {
            return;
        }
        if (TextUtils.isEmpty(info.icon)) {
            showDialog(activity, info, tag, callback, null);
        } else {
            ImageLoaderFactory.getLoader(activity).loadImage(info.icon, new ImageLoadCallback() {
                @Override
                public void onStart() {

                }

                @Override
                public void onSuccess(Bitmap resource) {
                    // The image arrives asynchronously, so the activity may have started finishing
                    // in the meantime; in that case no dialog is attached to it.
                    if (!activity.isFinishing()) {
                        BitmapDrawable b = new BitmapDrawable(resource);
                        showDialog(activity, info, tag, callback, b);
                    }
                }

                @Override
                public void onFailure() {

                }
            });
        }
    }

    private static void showDialog(FragmentActivity activity, BtsAlertInfo info, String tag,
                                   Callback callback, @Nullable Drawable drawable) {
        // buildDialog returns null when building or showing threw, so onDialogCreated can receive
        // null.
        BtsDialog btsDialog = buildDialog(activity, info, tag, drawable, callback);
        if (callback != null) {
            callback.onDialogCreated(btsDialog);
        }
    }

    /**
     * Null or empty keys produce no tracking event.
     */
    private static void trackKey(String key) {
        if (!TextUtils.isEmpty(key)) {
            OmegaTracker.trackEvent(key);
        }
    }

    /**
     * Null or empty URLs are ignored; the route is opened with the application context, not the
     * activity.
     */
    private static void dispatchUrl(String url) {
        if (!TextUtils.isEmpty(url)) {
            DispatchRouter.getInstance().openUrl(AppServiceProvider.getAppContext(), url);
        }
    }

    /**
     * 构造弹出框
     * @param drawable 显示标题前的Icon
     */
    private static BtsDialog buildDialog(FragmentActivity activity, final BtsAlertInfo info, String tag, @Nullable Drawable drawable, final Callback callback) {
        BtsDialog dialog = null;
        try {
            // On confirm, the callback's onConfirm runs first, then tracking, then the navigation
            // chosen by goType. An empty goType opens goUrl, "auto_open" posts the auto-match
            // event and "open_url" opens goUrl; any other value only calls back and tracks.
            BtsDialog.DialogActionListener listener = new BtsDialog.DialogActionListener() {
                @Override
                public void onPositive() {
                    if (callback != null) {
                        callback.onConfirm();
                    }
                    trackKey(info.confirmKey);
                    if (TextUtils.isEmpty(info.goType)) {
                        dispatchUrl(info.goUrl);
                    } else {
                        if ("auto_open".equals(info.goType)) {
                            EventCenter.post2(null, "bts_open_auto_match");
                        } else if ("open_url".equals(info.goType)) {
                            dispatchUrl(info.goUrl);
                        }
                    }
                }

                // Cancel follows the same order: callback, cancelKey tracking, then cancelUrl if
                // it is not empty.
                @Override
                public void onNegative() {
                    if (callback != null) {
                        callback.onCancel();
                    }
                    trackKey(info.cancelKey);
                    dispatchUrl(info.cancelUrl);
                }
            };

            // A null label stays null and is passed to the factory as such.
            SpannableString infoBtn = null;
            if (info.confirmBtn != null) {
                infoBtn = new SpannableString(info.confirmBtn);
            }
            SpannableString unInfoBtn = null;
            if (info.cancelBtn != null) {
                unInfoBtn = new SpannableString(info.cancelBtn);
            }

            String infoBtnColor = info.confirmColor;
            String unInfoBtnColor = info.cancelColor;

            // 颜色解析失败时仅打印错误log，不设置颜色
            if (!TextUtils.isEmpty(infoBtnColor) && infoBtn != null) {
                // A colour given without '#', for example "FF6600", becomes "#FF6600" before
                // Color.parseColor reads it.
                if (!infoBtnColor.contains("#")) {
                    infoBtnColor = "#" + infoBtnColor;
                }
                try {
                    // The span covers the whole label, from index 0 to its length.
                    infoBtn.setSpan(new ForegroundColorSpan(Color.parseColor(infoBtnColor)), 0, infoBtn.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                } catch (Exception e) {
                    LogUtils2.error("BtsAlertInfoDlg", e.getMessage());
                }
            }
            if (!TextUtils.isEmpty(unInfoBtnColor) && unInfoBtn != null) {
                if (!unInfoBtnColor.contains("#")) {
                    unInfoBtnColor = "#" + unInfoBtnColor;
                }
                try {
                    unInfoBtn.setSpan(new ForegroundColorSpan(Color.parseColor(unInfoBtnColor)), 0, unInfoBtn.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                } catch (Exception e) {
                    LogUtils2.error("BtsAlertInfoDlg", e.getMessage());
                }
            }

            // The icon takes priority: with a drawable the title is not shown; without one, a
            // non-empty title selects the titled variant.
            if (drawable != null) {
                dialog = BtsDialogFactory.showIconDialog(activity, drawable, info.message, infoBtn,
                        unInfoBtn, listener);
            } else {
                if (!TextUtils.isEmpty(info.title)) {
                    dialog = BtsDialogFactory.showTitledTwoButtonDialog(activity,
                            info.title, info.message, infoBtn, unInfoBtn, listener);
                } else {
                    dialog = BtsDialogFactory.showTwoButtonDialog(activity, info.message, infoBtn, unInfoBtn, listener);
                }
            }
            dialog.show(tag);
        } catch (Exception e) {
            e.printStackTrace();
            dialog = null;
        }

        return dialog;
    }

    /**
     * onDialogCreated fires after the dialog has been shown, or with null when that failed;
     * onConfirm and onCancel fire before the button's tracking and navigation.
     */
    public interface Callback {
        void onConfirm();

        void onDialogCreated(BtsDialog btsDialog);

        void onCancel();
    }
}
