package com.didi.carmate.list.spr.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;

import com.didi.carmate.common.base.ui.BtsBaseOpActivity;
import com.didi.carmate.framework.utils.StringFormatter;
import com.didi.carmate.list.spr.controller.SprBaseController;
import com.didi.carmate.microsys.MicroSys;
import com.didi.commoninterfacelib.statusbar.StatusBarHelper;

/**
 * Base for list screens. Each subclass supplies its views, page id, tab titles and a controller
 * that follows this activity's lifecycle.
 */
public abstract class SprListBaseActivity<T extends SprBaseController>
        extends BtsBaseOpActivity {

    protected T controller;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarHelper.setStatusBarColor(this, true, getResources().getColor(android.R.color.white));

        // This runs before the subclass's own onCreate code after super, so initViews, getOpPageId
        // and getTabTitles must not rely on state set there.
        initViews();
        sendOpEventWithArgs(getOpPageId(), getTabTitles());

        controller = createController();
        // The controller is added after initViews but still receives this activity's later
        // lifecycle events.
        getLifecycle().addObserver(controller);

        MicroSys.getInstance().d(StringFormatter.format(getLocalClassName(), "*******onCreate*********"));
    }

    protected abstract void initViews();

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
    public abstract String getOpPageId();

    public abstract String[] getTabTitles();

}
