/*
 * A thin alias over HotAdPopupView: setMode forwards to setPopupType and setPopupModel forwards to
 * show, so setting the model displays the popup.
 */
package com.didi.theonebts.business.main.hot;

import android.app.Activity;

import com.didi.carmate.common.model.order.BtsWebModel;

/**
 * 首页运营原生弹窗：即HotAdPopupView，设置弹窗数据即展示
 */
public class MainPopupView extends HotAdPopupView {

    public MainPopupView(Activity activity) {
        super(activity);
    }

    /**
     * 同setPopupType
     */
    public void setMode(int mode) {
        setPopupType(mode);
    }

    /**
     * 设置弹窗数据并展示
     */
    public void setPopupModel(BtsWebModel model) {
        show(model);
    }
}
