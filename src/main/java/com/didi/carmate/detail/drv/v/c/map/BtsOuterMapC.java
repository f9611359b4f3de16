package com.didi.carmate.detail.drv.v.c.map;

import android.view.View;

import com.didi.carmate.detail.DetailContext;
import com.didi.carmate.detail.base.m.m.BtsDetailBaseModel;
import com.didi.carmate.detail.base.vm.BtsBaseVm;
import com.didi.carmate.detail.map.BtsCommonMapC;
import com.didi.carmate.detail.store.BtsDetailStore;

/**
 * 司机详情页地图的公共部分: 在详情地图上接好数据入口(bindData / updateData / loadData, 子类按需覆写),
 * 页面根视图, 导航时的地图控件与位置共享开关。
 * <p>
 * 每次数据更新: onDataUpdated -> bindData -> updateData -> 详情地图的更新, 之后 onRefresh;
 * 首次加载: onDataLoaded -> loadData -> 详情地图的加载(有变化时重画)。
 */
public abstract class BtsOuterMapC<Model extends BtsDetailBaseModel, Store extends BtsDetailStore<Model>,
        Vm extends BtsBaseVm<Model, Store>> extends BtsCommonMapC<Model, Store, Vm> {

    /**
     * 正在进行的页面内导航, 退出导航时清掉
     */
    protected Object naviSession;

    public BtsOuterMapC(DetailContext context) {
        super(context);
    }

    @Override
    protected void onDataUpdated(Model model, boolean cache) {
        bindData(model, cache);
    }

    @Override
    public void onDataLoaded(Model model, boolean cache) {
        loadData(model, cache);
    }

    public void bindData(BtsDetailBaseModel model, boolean fromHot) {
        updateData(model, fromHot);
    }

    @SuppressWarnings("unchecked")
    public void updateData(BtsDetailBaseModel model, boolean regular) {
        super.onDataUpdated((Model) model, regular);
        onRefresh();
    }

    @SuppressWarnings("unchecked")
    protected void loadData(BtsDetailBaseModel model, boolean regular) {
        super.onDataLoaded((Model) model, regular);
    }

    public Vm getViewModel() {
        return getVm();
    }

    /**
     * 每次数据更新之后
     */
    protected void onRefresh() {
    }

    /**
     * 页面根视图(android.R.id.content), 没有时为挂载的容器
     */
    protected View getRootView() {
        DetailContext context = getDetailContext();
        return context.contentView != null ? context.contentView : context.container;
    }

    /**
     * 导航开始后地图上的控件: 导航中不显示地图自己的回到当前位置按钮
     */
    protected void updateMapViews() {
        if (mapView != null) {
            mapView.setShowRelocateView(!isNaviShown());
        }
    }

    /**
     * 位置共享是否关闭, 默认开启
     */
    protected boolean isShareLocationDisabled() {
        return false;
    }
}
