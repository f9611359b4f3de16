/*
 * Holds four live values for navigation card requests and no logic; each getter returns the same
 * object for the ViewModel's life, so senders and observers in its scope share it.
 */
package com.didi.carmate.detail.cm.navi.vm;

import androidx.lifecycle.ViewModel;

import com.didi.carmate.detail.base.vm.DetailLiveData;

/**
 * 导航卡片的请求(页面内共享): 选导航方式、导航前菜单(带默认导航链接)、计费规则、直接开始导航
 */
public class NaviCardVm extends ViewModel {

    private final DetailLiveData<Boolean> showNaviSelect = new DetailLiveData<>();
    /**
     * Typed String, unlike the other three, so the request can carry a link.
     */
    private final DetailLiveData<String> showPreNaviMenu = new DetailLiveData<>();
    private final DetailLiveData<Boolean> showChargeRule = new DetailLiveData<>();
    private final DetailLiveData<Boolean> startNavi = new DetailLiveData<>();

    public DetailLiveData<Boolean> getShowNaviSelect() {
        return showNaviSelect;
    }

    public DetailLiveData<String> getShowPreNaviMenu() {
        return showPreNaviMenu;
    }

    public DetailLiveData<Boolean> getShowChargeRule() {
        return showChargeRule;
    }

    public DetailLiveData<Boolean> getStartNavi() {
        return startNavi;
    }
}
