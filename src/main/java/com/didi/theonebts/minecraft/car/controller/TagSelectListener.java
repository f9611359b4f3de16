package com.didi.theonebts.minecraft.car.controller;

/**
 * tag选择与重试回调接口
 */
public interface TagSelectListener {

    /**
     * 选择tag时调用
     * @param tag 选中的tag id
     */
    void onTagSelected(String tag);

    /**
     * 滚到底部时加载更多
     */
    void onRetry();

    /**
     * 在加载失败界面重试
     */
    void onRefresh();
}
