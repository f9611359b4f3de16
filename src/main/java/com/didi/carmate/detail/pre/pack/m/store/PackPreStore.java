/*
 * Holds the pack pre-page data. parse reads the pack id, scene and source type from the launch
 * intent after the base store's own parsing. request sends route, pack and scene to the
 * getpackinfo path, and the getters read either the parsed values or the loaded model. refresh
 * goes back through the owning PackPreVm, which passes itself in when it creates this store.
 */
package com.didi.carmate.detail.pre.pack.m.store;

import android.content.Context;
import android.content.Intent;

import com.didi.carmate.detail.action.BtsDetailLauncher;
import com.didi.carmate.detail.pre.pack.m.m.BtsPackDetailModel;
import com.didi.carmate.detail.pre.pack.vm.PackPreVm;
import com.didi.carmate.detail.store.BtsDetailStore;
import com.didichuxing.foundation.rpc.RpcCallbacks;

import java.util.Map;

/**
 * 包裹单前置页数据: 车主行程(route_id)下的一个包裹(package_id), 详情答复列出包裹里的乘客订单.
 */
public class PackPreStore extends BtsDetailStore<BtsPackDetailModel> {

    private final PackPreVm vm;
    private String packId;
    private int sourceType;

    public PackPreStore(PackPreVm vm) {
        this.vm = vm;
    }

    @Override
    public void parse(Context context, Intent intent) {
        // The base parse runs first and the scene is set after it, so the pack's own scene extra
        // wins over anything the base wrote there.
        super.parse(context, intent);
        packId = intent.getStringExtra(BtsDetailLauncher.KEY_PACKAGE_OID);
        pageParams.scene = intent.getStringExtra(BtsDetailLauncher.KEY_PACKAGE_SCENEMSG);
        // -1 marks a launch that carried no order-source extra.
        sourceType = intent.getIntExtra(BtsDetailLauncher.KEY_ORDER_FROM, -1);
    }

    @Override
    protected void request(Map<String, Object> params, RpcCallbacks.RpcCallback<BtsPackDetailModel> callback) {
        params.put("route_id", getRouteId());
        params.put("package_id", packId);
        params.put("scene_msg", pageParams.scene);
        getRpcService().btsPackDrvInviteDetailRequest(params, "api/invite/driver/getpackinfo", callback);
    }

    /** 按页面状态重新拉取(1 静默刷新). */
    public void refresh(int state) {
        vm.setState(state, true);
    }

    public String getPackId() {
        return packId;
    }

    public String getPackageId() {
        return packId;
    }

    public void setRouteId(String routeId) {
        pageParams.routeId = routeId;
    }

    @Override
    public String getOrderId() {
        // Prefers the loaded model's main order id; before the detail arrives, or when the model
        // has none, this falls back to the base store's order id.
        return model != null && model.getMainOrderId() != null ? model.getMainOrderId() : super.getOrderId();
    }

    /** 包裹已打包成功, 列表中不再展示. */
    public boolean isClosed() {
        // Stays false until a model with packingInfo arrives; only the PACK_PACKED status counts
        // as closed.
        return model != null && model.packingInfo != null
                && BtsPackDetailModel.PACK_PACKED.equals(model.packingInfo.status);
    }

    public int getSourceType() {
        return sourceType;
    }
}
