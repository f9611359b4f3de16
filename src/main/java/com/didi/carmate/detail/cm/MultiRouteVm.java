/*
 * ViewModel with two live values, the overview flag and whether its toggle is shown;
 * switchOverview passes the negated flag to the first.
 */
package com.didi.carmate.detail.cm;

import androidx.lifecycle.ViewModel;

import com.didi.carmate.detail.base.vm.DetailLiveData;

/**
 * 页面范围内共享的地图视野: 接驾视野与全览之间切换(overview 为 true 时全览).
 */
public class MultiRouteVm extends ViewModel {

    private final DetailLiveData<Boolean> overview = new DetailLiveData<>();
    private final DetailLiveData<Boolean> overviewVisibility = new DetailLiveData<>();

    public DetailLiveData<Boolean> getOverview() {
        return overview;
    }

    /** 是否显示切换按钮. */
    public DetailLiveData<Boolean> getOverviewVisibility() {
        return overviewVisibility;
    }

    public void switchOverview() {
        // A null value counts as false, so the first switch passes true.
        overview.b(!Boolean.TRUE.equals(overview.getValue()));
    }
}
