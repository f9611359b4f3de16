package com.didi.carmate.service;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * 车服务tab上的一个页面控制器, 由 {@link ServiceFragment} 按fragment的生命周期驱动:
 * initData -> attachContext -> createView -> onActive/onInactive, onShow/onHide -> release
 */
public abstract class BaseController {

    public abstract void initData(Bundle bundle);

    public abstract void attachContext(Context context);

    public abstract View createView(LayoutInflater inflater, ViewGroup container, Bundle bundle);

    /** 标题随列表滚动刷新 */
    public abstract void refreshTitle();

    /** tab切到前台 */
    public abstract void onShow();

    /** tab切到后台 */
    public abstract void onHide();

    /** 页面resume */
    public abstract void onActive();

    /** 页面pause */
    public abstract void onInactive();

    /** 页面销毁, 释放资源 */
    public abstract void release();
}
