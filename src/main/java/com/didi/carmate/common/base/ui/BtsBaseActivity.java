/*
 * Base screen that pages extend. It reports each lifecycle step to BtsActivityTracker, and to
 * BtsDebugMonitor in debug builds. It tracks whether its view is still valid and whether it is in
 * the foreground. While resumed, it registers itself in ServiceRegistry as the alert,
 * auto-trip-failure and order-status handler, so those messages reach the visible page. onResume
 * also drains pending recorder tasks and pending push operations, and onPause removes the
 * registrations. The page shows at most one full-screen web dialog at a time and tells listeners
 * which URL it held when it closes.
 */
package com.didi.carmate.common.base.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.didi.galrotra.common.dispatcher.DispatchRouter;
import com.didi.galrotra.common.image.ImageLoader;
import com.didi.galrotra.common.image.ImageLoaderFactory;
import com.didi.galrotra.common.push.AutoTripFailureHandler;
import com.didi.galrotra.common.push.OrderStatusHandler;
import com.didi.galrotra.common.push.PushManager2;
import com.didi.galrotra.common.push.model.BtsAutoTripFailureMsg;
import com.didi.carmate.common.push.model.BtsOrderStatusChangedMsg;
import com.didi.carmate.common.push20.CustomActions;
import com.didi.galrotra.common.recorder.RecorderManager;
import com.didi.carmate.common.store.BtsFaceDetectStore;
import com.didi.carmate.common.utils.debug.BtsDebugMonitor;
import com.didi.carmate.common.widget.FullWebViewDialog;
import com.didi.galrotra.framework.FrameworkServiceCache;
import com.didi.galrotra.framework.api.share.ShareService;
import com.didi.galrotra.framework.config.FwEnvironment;
import com.didi.galrotra.framework.utils.LogUtils2;
import com.didi.galrotra.framework.utils.ReusableStringBuilder;
import com.didi.galrotra.framework.utils.ServiceRegistry;
import com.didi.galrotra.framework.utils.lifecycle.BtsLifecycleHandler;
import com.didi.galrotra.framework.web.AlertHandler;
import com.didi.hotpatch.Hack;

import java.util.ArrayList;
import java.util.List;

public abstract class BtsBaseActivity extends FragmentActivity implements
        AutoTripFailureHandler, OrderStatusHandler, BtsLifecycleHandler.ControllerProvider, AlertHandler {

    public static final String TAG = "BtsBaseActivity";
    /**
     * True from the end of onCreate until the start of onDestroy; callbacks that arrive late can
     * check it through isViewValid before touching the page.
     */
    private boolean viewValid;

    //activity页面是否停留在应用中
    private boolean activityResumed;

    private BtsLifecycleHandler.ResumeGate lifecycleController;

    /**
     * Holds only the most recently created dialog; showAlertWebView replaces it each time it opens
     * a new one.
     */
    private FullWebViewDialog alertWebView;

    public BtsBaseActivity() {
        // 热修复插桩占位，不会执行
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BtsActivityTracker.getInstance().onCreate(this);
        if (FwEnvironment.isDebug) {
            BtsDebugMonitor.onCreate(this);
        }
        viewValid = true;
        lifecycleController = BtsLifecycleHandler.attach(this);
        LogUtils2.info(TAG, ReusableStringBuilder.getInstance()
                .append("onCreate Trace -->").append(getClass().getSimpleName()).toString());
    }

    @Override
    @Nullable
    public BtsLifecycleHandler.ResumeGate getController() {
        return lifecycleController;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The router gets the page tag on every resume; unless a subclass overrides getPageTag,
        // this is the empty string.
        DispatchRouter.getInstance().setCurrentPage(getPageTag());
        BtsActivityTracker.getInstance().onResume(this);
        activityResumed = true;
        if (FwEnvironment.isDebug) {
            BtsDebugMonitor.onResume(this);
        }

        //有录音任务等待消耗
        if (RecorderManager.getInstance().getRecorder().hasPendingTask()) {
            // A pending recording task is handed to this activity as soon as the page is in front
            // again.
            RecorderManager.getInstance().getRecorder().tryHandlePendingTask(this);
        }

        //消耗pending status
        PushManager2.dispatchPendingOperate(this);

        // 使页面上的协议注册生效
        ServiceRegistry.register(AlertHandler.class, this);
        // These registrations are undone in onPause, so the registry points at this page only
        // between its onResume and onPause.
        ServiceRegistry.register(AutoTripFailureHandler.class, this);
        ServiceRegistry.register(OrderStatusHandler.class, this);
    }

    @Override
    protected void onPause() {
        // The tracker is told before super.onPause, while onResume calls super first and the
        // tracker after.
        BtsActivityTracker.getInstance().onPause(this);
        super.onPause();
        activityResumed = false;

        // 在activity由前台退出到后台时取消协议注册
        ServiceRegistry.unregister(AlertHandler.class, this);
        ServiceRegistry.unregister(AutoTripFailureHandler.class, this);
        ServiceRegistry.unregister(OrderStatusHandler.class, this);
    }

    @Override
    protected void onDestroy() {
        // Cleared before super.onDestroy so any code that runs during teardown already sees the
        // view as invalid.
        viewValid = false;
        super.onDestroy();
        // Closes a web dialog that is still showing before the page goes away.
        hideAlertWebView();
        BtsActivityTracker.getInstance().onDestroy(this);
        if (FwEnvironment.isDebug) {
            BtsDebugMonitor.onDestroy(this);
        }
        LogUtils2.info(TAG, ReusableStringBuilder.getInstance()
                .append("onDestroy Trace -->").append(getClass().getSimpleName()).toString());
    }

    /**
     * 返回与子类型一致的实现接口对象。
     */
    protected BtsBaseActivity self() {
        return this;
    }

    /**
     * 当前Activity View是否仍有效（onDestroy后为false）
     */
    public boolean isViewValid() {
        return viewValid;
    }

    public boolean isActivityResumed() {
        return activityResumed;
    }

    /**
     * 同isActivityResumed
     */
    public boolean isResume() {
        return activityResumed;
    }

    /**
     * 页面是否接收push 2.0的动作（custom/switch/inject），需要的页面覆写
     */
    public boolean isNeedHandlePush() {
        // Defaults to false, so push 2.0 actions skip every page that does not override this.
        return false;
    }

    /**
     * isNeedHandlePush为true时处理custom/switch动作，null则丢弃
     */
    public CustomActions getComponentAction() {
        return null;
    }

    /**
     * 当前页面上是否允许弹出push浮窗，不允许的页面覆写
     */
    public boolean showFloatWindow() {
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results for request code 121 go to the face-detect store; every other code, including
        // unrelated ones, is passed to the ShareService implementation.
        if (requestCode == 121) {
            BtsFaceDetectStore.getInstance().handleResult(data);
        } else {
            FrameworkServiceCache.loadImpl(ShareService.class).onActivityResult(requestCode, resultCode, data);
        }
    }

    public ImageLoader getImageLoader() {
        return ImageLoaderFactory.getLoader(this);
    }


    @Override
    public void showAlertWebView(String url) {
        // If a dialog is already on screen, the new URL is dropped and only logged; otherwise a
        // new dialog is built and replaces the old reference.
        if (null != alertWebView && alertWebView.isShowing()) {
            LogUtils2.info("showAlertWebView has shown");
        } else {
            alertWebView = new FullWebViewDialog(this, url);
            alertWebView.setDismissListener(new FullWebViewDialog.DismissCallback() {
                @Override
                public void onDismiss3() {
                    // Iterates over a copy so a listener can add or remove listeners during its
                    // callback without a ConcurrentModificationException.
                    for (OnAlertWebDismissListener l : new ArrayList<>(alertWebDismissListeners)) {
                        // Passes the URL this dialog was opened with, not a later one.
                        l.onAlertWebDismiss(url);
                    }
                }
            });
            alertWebView.show();
        }
    }

    /** 提醒网页弹窗关闭时告知弹窗的地址. */
    public interface OnAlertWebDismissListener {
        void onAlertWebDismiss(String url);
    }

    /**
     * A plain list: adding the same listener twice makes it fire twice, and each remove drops one
     * occurrence.
     */
    private final List<OnAlertWebDismissListener> alertWebDismissListeners = new ArrayList<>();

    public void addOnAlertWebDismissListener(OnAlertWebDismissListener listener) {
        alertWebDismissListeners.add(listener);
    }

    public void removeOnAlertWebDismissListener(OnAlertWebDismissListener listener) {
        alertWebDismissListeners.remove(listener);
    }

    public void hideAlertWebView() {
        if (null != alertWebView && alertWebView.isShowing()) {
            LogUtils2.info("hideAlertWebView is shown");
            alertWebView.dismiss();
        }
    }

    @Override
    public void handleAutoTripFailure(BtsAutoTripFailureMsg msg) {
        // The failure message builds and shows its own dialog on this page.
        msg.showFailureDialog(this);
    }

    @Override
    public void handleOrderStatusChanged(BtsOrderStatusChangedMsg msg) {
        // The message shows its default dialog on this page; all pages share this handling unless
        // they override it.
        msg.handleDefaultDialog(this, null);
    }

    /** The page's own context, for the pages that name it. */
    public Context getContext() {
        return this;
    }

    /** The page id that the page's tracking events send as their source; null when a page has none. */
    public String getFromSource() {
        return null;
    }

    public String getPageTag() {
        // Empty by default; this value is sent to DispatchRouter as the current page on every
        // resume.
        return "";
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // Only logs the trim level; no memory is released here.
        LogUtils2.warn(ReusableStringBuilder.getInstance().append("tqw, @onTrimMemory, level: ").append(level).toString());
    }
}
