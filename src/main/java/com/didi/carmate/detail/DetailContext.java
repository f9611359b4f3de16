/*
 * A plain holder filled by whoever creates a detail sub-controller. All four getters read through
 * store, so store must be set before any of them is called, or they throw NullPointerException.
 */
package com.didi.carmate.detail;

import android.view.ViewGroup;

import com.didi.carmate.common.base.ui.BtsBaseOpActivity;
import com.didi.carmate.detail.base.m.m.BtsDetailBaseModel;
import com.didi.carmate.detail.store.BtsDetailStore;
import com.didi.carmate.framework.page.PageTimer;

/**
 * 详情页子控制器的创建参数: 所在页面, 挂载的容器, 页面弹层队列.
 */
public class DetailContext {

    public BtsBaseOpActivity activity;

    /** 子控制器的视图加到这里. */
    public ViewGroup container;

    /** 页面根视图(android.R.id.content). */
    public ViewGroup contentView;

    public PageTimer timer;

    /** 页面的数据仓库. */
    public BtsDetailStore<? extends BtsDetailBaseModel> store;

    public String getOrderId() {
        return store.getOrderId();
    }

    public BtsDetailBaseModel getModel() {
        return store.getModel();
    }

    public BtsDetailStore.PageParams getPageParams() {
        return store.getPageParams();
    }

    /** 最近一次详情返回的traceid. */
    public String getTraceId() {
        // Returns null when the store has no model yet, rather than throwing.
        return getModel() != null ? getModel().traceId : null;
    }
}
