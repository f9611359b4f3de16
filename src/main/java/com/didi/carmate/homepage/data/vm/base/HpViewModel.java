package com.didi.carmate.homepage.data.vm.base;

import androidx.lifecycle.ViewModel;

/**
 * 首页各层的 ViewModel 基类，由控制器按 Activity / 入口 Fragment / 本 Fragment 取得。
 */
public abstract class HpViewModel extends ViewModel {
}
