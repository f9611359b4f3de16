/*
 * Base activity for list screens that pairs the page with a controller supplied by the subclass.
 * onCreate paints the status bar white, calls initViews, reports getOpPageId and getTabTitles
 * through sendOpEventWithArgs, then builds the controller and adds it as a lifecycle observer,
 * which onDestroy removes. Push messages reach onPushReceived only between onResume and onPause,
 * because registration follows those two callbacks.
 */
package com.didi.carmate.list.spr.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;

import com.didi.carmate.common.base.ui.BtsBaseOpActivity;
import com.didi.carmate.common.push.PushManager;
import com.didi.carmate.framework.utils.StringFormatter;
import com.didi.carmate.list.spr.controller.SprBaseController;
import com.didi.carmate.microsys.MicroSys;
import com.didi.commoninterfacelib.statusbar.StatusBarHelper;
import com.didi.galrotra.common.push.model.BtsPushMsg;

public abstract class SprListBaseActivity<T extends SprBaseController>
        extends BtsBaseOpActivity implements PushManager.PushReceiver {

    /**
     * Null until onCreate calls createController, so initViews must not touch it.
     */
    protected T controller;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarHelper.setStatusBarColor(this, true, getResources().getColor(android.R.color.white));

        initViews();
        sendOpEventWithArgs(getOpPageId(), getTabTitles());

        // Built after initViews, so createController can use views the subclass has already set
        // up.
        controller = createController();
        getLifecycle().addObserver(controller);

        MicroSys.getInstance().d(StringFormatter.format(getLocalClassName(), "*******onCreate*********"));
    }

    protected abstract void initViews();

    // 前台时收push（onPushReceived），子类处理不了的交给这里
    @Override
    protected void onResume() {
        super.onResume();
        PushManager.getInstance().register(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        PushManager.getInstance().unregister(this);
    }

    @Override
    public void onPushReceived(BtsPushMsg msg) {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MicroSys.getInstance().d(StringFormatter.format(getLocalClassName(), "*******onDestroy*********"));
        getLifecycle().removeObserver(controller);
    }

    protected abstract T createController();

    @SuppressLint("MissingSuperCall")
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        //不调用super.onSaveInstanceState方法
    }

    @Override
    public String getOpPageId() {
        // Falls back to getOpTitle, which gives null unless a subclass overrides one of the two.
        return getOpTitle();
    }

    /** getOpPageId 的另一版本名字（乘客页以它给出） */
    public String getOpTitle() {
        return null;
    }

    public abstract String[] getTabTitles();

}
