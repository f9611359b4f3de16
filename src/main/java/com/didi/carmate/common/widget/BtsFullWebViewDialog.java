/*
 * Shows a web page for a URL inside a full-screen, cancelable dialog with a dimmed background and
 * a small close button. show() builds the dialog, binds the frame layout to the URL, resumes it
 * and registers this object on the event bus. Dismissal can come from the close button, the back
 * key, dismiss() or a finish event from the page; each of these runs the dismiss listener, which
 * calls release() and then the optional DismissCallback. The two event handlers act only on events
 * whose source the bound frame layout claims as its own, and an instance shows at most once.
 */
package com.didi.carmate.common.widget;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.RelativeLayout;

import com.didi.carmate.common.ResIds;
import com.didi.carmate.common.h5.communicate.CommunicateEvents;
import com.didi.carmate.common.utils.ScreenUtils;
import com.didi.carmate.common.utils.ViewUtils;
import com.didi.carmate.common.utils.event.EventBusHelper;
import com.didi.carmate.common.widget.dynamic.BtsDynamicFrameLayout;
import com.didi.carmate.framework.utils.LogBuilder;
import com.didi.carmate.gear.GearConfig;
import com.didi.carmate.microsys.Logger;
import com.didi.sdk.apm.DialogTracker;

import androidx.annotation.Keep;
import androidx.appcompat.app.AppCompatDialog;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BtsFullWebViewDialog {

    private BtsDynamicFrameLayout webView;
    private      View                               closeButton;
    private      Activity                           activity;
    private      AppCompatDialog                    dialog;
    private final String                            url;
    private      DismissCallback                    dismissCallback;
    private BtsDynamicFrameLayout.LifecycleHandle webController;
    /**
     * Set once show() passes its first checks and never cleared, so a later show() on the same
     * instance does nothing even if the first attempt returned early or threw.
     */
    private boolean shown = false;

    public BtsFullWebViewDialog(Activity activity, String url) {
        this.activity = activity;
        this.url = url;
    }

    public void show() {
        if (activity == null || activity.isFinishing() || TextUtils.isEmpty(url)) {
            return;
        }

        if (shown) {
            return;
        }
        shown = true;

        // Activity.isDestroyed() exists only from API 17, hence the version guard.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed()) {
            return;
        }

        try {
            // Inflated without a parent, so the match-parent size is given explicitly to
            // setContentView below.
            View content = LayoutInflater.from(activity).inflate(ResIds.Layout.bts_full_dynamic_view, null);
            dialog = new AppCompatDialog(activity, ResIds.style.BtsFullDialogTheme);
            dialog.setCancelable(true);
            // The back key still cancels the dialog, which dismisses it and runs the listener;
            // taps outside the content are ignored.
            dialog.setCanceledOnTouchOutside(false);
            dialog.setContentView(content, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            // If the activity began finishing while the dialog was built, nothing is shown or
            // registered and webController stays null; isShowing() then reports false.
            if (activity.isFinishing()) {
                return;
            }
            DialogTracker.track(dialog);
            Window window = dialog.getWindow();
            if (window != null) {
                window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                window.setDimAmount(0.4f);
            }

            // Must come before bindLifecycle because it assigns webView.
            bindViews(content);

            webController = webView.bindLifecycle(url);
            webController.resume();

            // The guard keeps the same subscriber from being registered twice.
            if (!EventBusHelper.getInstance().isRegistered(this)) {
                EventBusHelper.getInstance().register(this);
            }

            Logger.getInstance().debug(LogBuilder.builder().append("open url in full webview->").append(url).toString());

            // release() runs here rather than in dismiss() because back-key cancellation reaches
            // this listener without going through dismiss().
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {

                    Logger.getInstance().debug("BtsFullWebViewDialog onCancelClick");
                    release();
                    if (dismissCallback != null) {
                        dismissCallback.onDismiss();
                    }
                }
            });
            dialog.show();
        } catch (Exception e) {
            Logger.getInstance().error("BtsFullWebViewDialog", "show error", e);
            if (GearConfig.debug) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Destroys the web lifecycle, if one was bound, and drops this subscriber so no further page
     * events reach a dismissed dialog.
     */
    private void release() {

        if (webController != null) {
            webController.destroy();
        }
        EventBusHelper.getInstance().unregister(this);
    }

    public void setDismissCallback(DismissCallback dismissCallback) {
        this.dismissCallback = dismissCallback;
    }

    private void bindViews(View view) {

        webView = view.findViewById(ResIds.Id.web_view);

        closeButton = view.findViewById(ResIds.Id.btn_small_close);
        layoutCloseButton(closeButton);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * Centres the button at 47% of the gap between the screen bottom and a box that is 80% of the
     * screen wide, has a 534:712 width-to-height ratio and is centred at 47% of the screen height.
     * E.g. 1080x1920 with a 60px button: box height 1152, box top 326.4, finalTop =
     * (1920-326.4-1152)*0.47 - 30 + 1478.4 = 1655.
     */
    private void layoutCloseButton(View closeButton) {
        int windowHeight = ScreenUtils.getScreenHeight();
        double maxWidth = ScreenUtils.getScreenWidth() * 0.8;
        int imageHeight = (int) (maxWidth * 712.0 / 534.0);

        double top = windowHeight * 0.47 - (imageHeight >> 1);

        int height = ScreenUtils.dp2px(20.0F);
        int finalTop = (int) ((windowHeight - top - imageHeight) * 0.47 - (height >> 1) + top + imageHeight);

        Logger.getInstance().debug(LogBuilder.builder().append("setClosePos topMargin->").append(finalTop).
                append(" imageHeight->").append(imageHeight).append(" windowHeight->").append(windowHeight).toString());

        // Assumes the button's parent is a RelativeLayout; any other parent throws
        // ClassCastException, which show() catches.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) closeButton.getLayoutParams();
        params.width = ScreenUtils.dp2px(20.0F);
        params.height = ScreenUtils.dp2px(20.0F);

        params.setMargins(params.leftMargin, finalTop, params.rightMargin, params.bottomMargin);
        closeButton.setLayoutParams(params);
    }

    /**
     * Does nothing once the activity is finishing; otherwise the dismiss listener does the
     * cleanup.
     */
    public void dismiss() {
        Logger.getInstance().debug("BtsFullWebViewDialog dismiss");
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (isShowing()) {
            dialog.dismiss();
        }
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    @Keep
    public void onFinishCall(CommunicateEvents.FinishCallEvent event) {

        // webView is set before registration in show(), so it is non-null here; events from other
        // pages are ignored.
        if (!webView.isOwnEvent(event.source)) {
            return;
        }

        Logger.getInstance().info("onFinishCall");
        dismiss();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    @Keep
    public void onHideCloseBtn(CommunicateEvents.HideCloseBtnEvent event) {

        if (!webView.isOwnEvent(event.source)) {
            return;
        }

        Logger.getInstance().info("onHideCloseBtn");
        // Hides the close button only; the back key can still cancel the dialog.
        ViewUtils.hide(closeButton);
    }

    public interface DismissCallback {
        void onDismiss();
    }
}
