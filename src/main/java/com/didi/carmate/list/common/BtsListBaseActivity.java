/*
 * Base screen for list pages that ties a layout, a lifecycle-aware controller and two push
 * channels together. In onCreate it sets a white status bar, applies the subclass layout and sends
 * an op event with the page name and tab titles. It then builds the controller with
 * createController and adds it as a lifecycle observer, so the controller follows the activity's
 * lifecycle. One push manager holds the activity from onCreate to onDestroy, the other only
 * between onResume and onPause.
 */
package com.didi.carmate.list.common;

import android.annotation.SuppressLint;
import android.os.Bundle;

import com.didi.carmate.common.base.ui.BtsBaseOpActivity;
import com.didi.carmate.common.push.PushManager;
import com.didi.carmate.common.push20.BtsPushComponent;
import com.didi.carmate.common.push20.handle.ComponentAction;
import com.didi.carmate.framework.utils.StringUtils;
import com.didi.carmate.list.common.controller.BtsListBaseController;
import com.didi.carmate.microsys.Logger;
import com.didi.commoninterfacelib.statusbar.StatusBarUtil;
import com.didi.galrotra.common.push.model.BtsPushMsg;

public abstract class BtsListBaseActivity<T extends BtsListBaseController> extends BtsBaseOpActivity
        implements PushManager.PushReceiver, BtsPushComponent {

    protected T controller;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setStatusBarColor(this, true, getResources().getColor(android.R.color.white));
        // A subclass that returns 0 gets no content view set here.
        if (getLayoutId() != 0) {
            setContentView(getLayoutId());
        }
        sendOpEventWithArgs(getOpPageName(), getTabTitles());
        // Must come after setContentView: the controller constructor looks up the title bar and
        // net-state view in this layout and calls methods on them straight away.
        controller = createController();
        getLifecycle().addObserver(controller);
        com.didi.carmate.common.push20.handle.PushManager.getInstance().register(this);
        Logger.log().debug(StringUtils.concat(getLocalClassName(), "*******onCreate*********"));
    }

    /**
     * Skips the super call, so no view or fragment state is written into outState.
     */
    @SuppressLint("MissingSuperCall")
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // do nothing
    }

    public String getOpPageName() {
        return getModuleName();
    }

    public T getListController() {
        return controller;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Logger.log().debug(StringUtils.concat(getLocalClassName(), "*******onDestroy*********"));
        getLifecycle().removeObserver(controller);
        com.didi.carmate.common.push20.handle.PushManager.getInstance().unregister(this);
    }

    // 前台时收push（onPushReceived），子类处理不了的交给这里
    @Override
    protected void onResume() {
        super.onResume();
        // This registration is foreground-only and is undone in onPause. The push20 registration
        // from onCreate stays in force while the page is paused.
        PushManager.getInstance().register((PushManager.PushReceiver) this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        PushManager.getInstance().unregister((PushManager.PushReceiver) this);
    }

    @Override
    public void onPushReceived(BtsPushMsg msg) {
    }

    public abstract String getModuleName();

    @Override
    public String getComponentType() {
        return "page";
    }

    @Override
    public ComponentAction getComponentAction() {
        return null;
    }

    protected abstract int getLayoutId();

    public abstract String[] getTabTitles();

    protected abstract T createController();

}
