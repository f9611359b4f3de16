package com.didi.carmate.common.operation;

/**
 * 车主等级弹窗控制: 一个车主页面一个(DrvLevelUtils.createHelper), 页面创建时交给宿主持有, 页面销毁时取回.
 */
public class DrvLevelHelper {
}
