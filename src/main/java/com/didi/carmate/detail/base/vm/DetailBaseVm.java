/*
 * Minimal view model contract, implemented by BtsBaseVm, that exposes whether in-page navigation
 * is showing.
 */
package com.didi.carmate.detail.base.vm;

import com.didi.carmate.detail.base.m.m.BtsDetailBaseModel;
import com.didi.carmate.detail.store.DetailStore;

/**
 * 详情页 ViewModel(新版页面的写法): 页面内导航是否在显示
 */
public interface DetailBaseVm<Model extends BtsDetailBaseModel, Store extends DetailStore<Model>> {

    DetailLiveData<Boolean> getNaviShown();
}
