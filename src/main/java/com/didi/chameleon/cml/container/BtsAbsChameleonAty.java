/*
 * Hosts a Chameleon page in an activity. The static launcher parks the store callbacks and APIs in
 * static fields and starts the given subclass with the URL as an intent extra. onCreate then uses
 * those lists once to build the flex box and register it with BtsCmlOldProModule under the
 * instance id, and clears them. Subclasses supply the instance, the validity check and the view.
 * Lifecycle events go to the flex box callback together with whether Home was pressed since the
 * last resume, and onDestroy unregisters the old-protocol entry and the Home key listener.
 */
package com.didi.chameleon.cml.container;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.didi.carmate.common.base.ui.BtsBaseActivity;
import com.didi.carmate.common.dispatcher.Dispatcher;
import com.didi.galrotra.common.h5.H5Utils;
import com.didi.carmate.hybrid.CouponSelectCallback;
import com.didi.carmate.bridge.StoreApi;
import com.didi.carmate.bridge.StoreCallback;
import com.didi.carmate.framework.ServiceLocator;
import com.didi.carmate.framework.api.homekey.HomeKeyManager;
import com.didi.carmate.microsys.Logger;
import com.didi.chameleon.BtsCmlInit;
import com.didi.chameleon.BtsCmlLaunchResponse;
import com.didi.chameleon.cml.module.BtsCmlOldProModule;
import com.didi.chameleon.cml.wrapper.BtsCmlFlexBox;
import com.didi.chameleon.sdk.ICmlInstance;
import com.didi.commoninterfacelib.statusbar.StatusBarUtil;

import java.util.List;

public abstract class BtsAbsChameleonAty extends BtsBaseActivity {

    private static final String URL = "url";
    /**
     * Static hand-off slots: startChameleonAty fills them and the next onCreate reads and clears
     * them, so they only ever hold the lists of the most recent launch.
     */
    private static List<StoreCallback> storeCallbacks;
    private static List<StoreApi> storeApis;
    private static List<CouponSelectCallback> storeLegacyApis;

    public ICmlInstance instance;
    protected BtsCmlFlexBox flexBox;
    protected String url;
    /**
     * Set by the Home key listener and passed to the pause and resume callbacks; onResume resets
     * it, so it only marks a Home press since the last resume.
     */
    private boolean clickedHome = false;

    public static <T extends BtsAbsChameleonAty> void startChameleonAty(Context context,
            Class<T> cls,
            String url,
            List<StoreCallback> storeCallbacks,
            List<StoreApi> storeApis,
            List<CouponSelectCallback> storeLegacyApis) {
        // The lists travel through these static fields rather than the intent, and the onCreate of
        // the started activity picks them up.
        BtsAbsChameleonAty.storeCallbacks = storeCallbacks;
        BtsAbsChameleonAty.storeApis = storeApis;
        BtsAbsChameleonAty.storeLegacyApis = storeLegacyApis;

        Intent brdi = new Intent();
        if (!(context instanceof Activity)) {
            //如果context不是Activity的实例，则intent需要添加flag来新建一个task, 否则抛出异常
            brdi.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        brdi.setClass(context, cls);
        brdi.putExtra(URL, url);
        context.startActivity(brdi);
    }

    /**
     * Called in onCreate after url is set, so an implementation may read url; the returned
     * instance's id keys this page's entry in BtsCmlOldProModule.
     */
    protected abstract ICmlInstance createInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BtsCmlInit.tryInit();

        this.url = getIntent().getStringExtra(URL);
        this.instance = createInstance();
        this.flexBox = createFlexBox(this, storeCallbacks);
        // 需要把flexbox兼容的对象存储下来
        BtsCmlOldProModule.addOldProInfo(instance, this.flexBox, storeApis, storeLegacyApis);
        // Cleared after hand-off, so a later onCreate with no new launch builds its flex box with
        // null lists.
        storeCallbacks = null;
        storeApis = null;
        storeLegacyApis = null;

        // The flex box create callback runs before the empty-URL check, so a page that finishes at
        // once still gets create and, through onDestroy, destroy.
        flexBox.callback.onCreate(flexBox, null);

        if (TextUtils.isEmpty(url)) {
            finish();
            return;
        }
        if (H5Utils.isH5Url(url)) {//H5地址，根据params处理状态栏
            if (H5Utils.getStatusBarFlag(url) == 1) {//1显示，否则隐藏
                StatusBarUtil.setStatusBar(this, false, 0);
            } else {
                StatusBarUtil.setStatusBar(this, true, 0);
            }
        } else {//其它地址，隐藏
            StatusBarUtil.setStatusBar(this, true, -1);
        }
        // The Home key service may be absent; then no listener is added and clickedHome stays
        // false.
        final HomeKeyManager mgr = ServiceLocator.getService(HomeKeyManager.class);
        if (mgr != null) {
            mgr.addHomeKeyListener(homeKeyEventListener);
        }
    }

    /**
     * Overridable factory; callbacks are the lists captured from the launch and may be null.
     */
    protected BtsCmlFlexBox createFlexBox(BtsAbsChameleonAty aty,
            List<StoreCallback> callbacks) {
        return new BtsCmlFlexBox(aty, callbacks);
    }

    @Override
    public void onResume() {
        super.onResume();
        flexBox.callback.onResume(flexBox, clickedHome);
        clickedHome = false;
    }

    @Override
    public void onPause() {
        super.onPause();
        // clickedHome is not reset here, so the same value also reaches the following onResume.
        flexBox.callback.onPause(flexBox, clickedHome);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        flexBox.callback.onDestroy(flexBox);
        // Drops the static map entry so the flex box is no longer held once the activity is gone.
        BtsCmlOldProModule.removeOldProInfo(instance); // 删除持有的flexbox对象
        final HomeKeyManager mgr = ServiceLocator.getService(HomeKeyManager.class);
        if (mgr != null) {
            mgr.removeHomeKeyListener(homeKeyEventListener);
        }
    }

    public void finishSelf() {
        finish();
    }

    public void overrideAnim(int enterAnim, int exitAnim) {
        overridePendingTransition(enterAnim, exitAnim);
    }

    public abstract boolean isValid();

    public abstract View getObjectView();

    public String getTargetUrl() {
        return this.url;
    }

    public String getCurrentUrl() {
        return this.url;
    }

    /**
     * Logs the code, rewrites the launch URL with BtsCmlLaunchResponse.addFailUrl, dispatches that
     * URL with this activity as context, then finishes this page.
     */
    public void degradeToH5(int code) {
        Logger.getLogService().log("BtsAbsChameleonAty degradeToH5:" + code);
        String degradeH5Url = BtsCmlLaunchResponse.addFailUrl(url);
        // 降级
        Dispatcher.getInstance().dispatch(BtsAbsChameleonAty.this, degradeH5Url);
        finishSelf();
    }

    private HomeKeyManager.HomeKeyListener homeKeyEventListener = new HomeKeyManager.HomeKeyListener() {
        @Override
        public void onHomeKeyPressed() {
            clickedHome = true;
        }
    };
}
