package com.didi.carmate.detail;

import android.view.ViewGroup;

import com.didi.carmate.common.base.ui.BtsBaseOpActivity;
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
}
