package com.didi.theonebts.minecraft.car.controller;

/**
 * 图集列表页的加载回调接口
 */
public interface CarPageCallback {

    /**
     * 重新加载首页
     */
    void onShow();

    /**
     * 加载下一页
     */
    void onHide();

    /**
     * 释放时
     */
    void onRelease();
}
