/*
 * Base store for the new detail pages. parse reads launch extras into pageParams. load builds the
 * shared order_id/from_source parameters and lets the subclass's request choose the endpoint. The
 * store keeps both the previous and the current model so that status and route changes can be
 * compared. Most getters read either pageParams or the current model, and return null or a default
 * while no model is loaded.
 */
package com.didi.carmate.detail.store;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.didi.carmate.detail.action.BtsDetailLauncher;
import com.didi.carmate.detail.base.m.m.BtsDetailBaseModel;
import com.didi.carmate.detail.drv.m.m.BtsDetailDriverModel;
import com.didi.carmate.detail.net.model.BtsUserInfoModel;
import com.didi.carmate.detail.psg.m.m.BtsDetailPsngerModel;
import com.didi.carmate.microsys.net.DetailGeneratedRpcService;
import com.didi.galrotra.framework.config.FwEnvironment;
import com.didichuxing.foundation.rpc.RpcCallbacks;
import com.didichuxing.foundation.rpc.RpcServiceFactory;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 新版详情页数据: 解析跳转参数, 拉取并持有详情 Model. 具体页面只需实现 {@link #request}.
 */
public abstract class BtsDetailStore<Model extends BtsDetailBaseModel> implements DetailStore<Model> {

    /**
     * 跳转参数.
     */
    public static class PageParams {
        public String orderId;
        public String routeId;
        public String source;
        public String fromSource;
        public String isoCode;
        public String sceneMsg;
        public String scene;
        public String sourceId;
        public String routeExtra;
        public String mapVendor;
        public int pageType;
    }

    public interface LoadCallback<Model> {
        void onLoaded(Model model);

        /** 请求失败: 网络错误时 netError 为 true, 否则为业务错误. */
        void onFailed(boolean netError);
    }

    protected Context context;
    protected final PageParams pageParams = new PageParams();
    protected Model model;
    private Model lastModel;
    private boolean forceRefresh;
    private long noticeTime;
    private DetailGeneratedRpcService rpcService;

    public void parse(Context context, Intent intent) {
        // Keeps the application context so that the store does not hold the activity.
        this.context = context.getApplicationContext();
        pageParams.orderId = intent.getStringExtra(BtsDetailLauncher.KEY_ORDER_ID);
        pageParams.routeId = intent.getStringExtra(BtsDetailLauncher.KEY_ROUTE_ID);
        // A missing order-source extra becomes "-1", and fromSource starts as the same string.
        pageParams.source = String.valueOf(intent.getIntExtra(BtsDetailLauncher.KEY_ORDER_FROM, -1));
        pageParams.fromSource = pageParams.source;
        pageParams.isoCode = intent.getStringExtra(BtsDetailLauncher.KEY_ISO_CODE);
        pageParams.sceneMsg = intent.getStringExtra(BtsDetailLauncher.KEY_IM_SCENE_MSG);
        // scene, sourceId, mapVendor and pageType are not filled here.
        pageParams.routeExtra = intent.getStringExtra(BtsDetailLauncher.KEY_EXTRA_PARAM);
    }

    /**
     * 发起详情请求, 结果交给 callback.
     */
    protected abstract void request(Map<String, Object> params, RpcCallbacks.RpcCallback<Model> callback);

    public void load(final LoadCallback<Model> callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("order_id", pageParams.orderId);
        params.put("from_source", pageParams.fromSource);
        if (forceRefresh) {
            params.put("force", 1);
            // Cleared as soon as the request is built, so refresh(true) applies to exactly one
            // load, even if that load fails.
            forceRefresh = false;
        }
        request(params, new RpcCallbacks.RpcCallback<Model>() {
            @Override
            public void onSuccess(Model result) {
                if (result != null && result.isAvailable()) {
                    // The previous model is kept for isStatusChanged and isRouteChanged, and
                    // noticeTime records the time of this success.
                    lastModel = model;
                    model = result;
                    noticeTime = System.currentTimeMillis();
                    callback.onLoaded(result);
                } else {
                    // A null result is reported as a network error, and an unavailable one as a
                    // business error.
                    callback.onFailed(result == null);
                }
            }

            @Override
            public void onFailure(IOException e) {
                callback.onFailed(true);
            }
        });
    }

    protected DetailGeneratedRpcService getRpcService() {
        if (rpcService == null) {
            // Built lazily from the stored context, so parse must run before the first load.
            rpcService = new RpcServiceFactory(context).newRpcService(DetailGeneratedRpcService.class, FwEnvironment.apiBaseUrl);
        }
        return rpcService;
    }

    /**
     * 下次请求跳过服务端缓存.
     */
    public void refresh(boolean force) {
        forceRefresh = force;
    }

    /**
     * getPageParams, getParams, getLaunchParams and getRegionInfo all return this same live
     * object.
     */
    public PageParams getPageParams() {
        return pageParams;
    }

    public PageParams getParams() {
        return pageParams;
    }

    public PageParams getLaunchParams() {
        return pageParams;
    }

    public Model getModel() {
        return model;
    }

    /** 同 getModel */
    public Model getData() {
        return model;
    }

    /** 详情带回的附加参数(extra_params), 没有详情时为 null */
    public String getExtraInfo() {
        return model != null ? model.extraParams : null;
    }

    /** 本次详情与上一次的订单状态不同(首次取到详情时为 false) */
    @Override
    public boolean isStatusChanged() {
        // Statuses come from statusOf. A passenger model with status 2 followed by one with status
        // 3 gives true. Two models that are neither driver nor passenger both map to -1, so they
        // never count as changed.
        return lastModel != null && model != null && statusOf(lastModel) != statusOf(model);
    }

    /** 本次详情与上一次地图上的路线点不同(首次取到详情时为 false) */
    @Override
    public boolean isRouteChanged() {
        if (lastModel == null || model == null) {
            return false;
        }
        List<?> last = lastModel.mapInfo != null ? lastModel.mapInfo.mapPoints : null;
        List<?> now = model.mapInfo != null ? model.mapInfo.mapPoints : null;
        // A list appearing where there was none counts as a change, and two missing lists do not.
        // Otherwise List.equals compares the lists element by element.
        return last == null ? now != null : !last.equals(now);
    }

    private static int statusOf(BtsDetailBaseModel m) {
        if (m instanceof BtsDetailDriverModel) {
            BtsDetailDriverModel.P4dCard card = ((BtsDetailDriverModel) m).getMainCard();
            // A driver model without a main card maps to -1, as does any model that is neither
            // driver nor passenger.
            return card != null ? card.getOrderStatus() : -1;
        }
        return m instanceof BtsDetailPsngerModel ? ((BtsDetailPsngerModel) m).getOrderStatus() : -1;
    }

    @SuppressWarnings("unchecked")
    public <T> T getDetailModel() {
        return (T) model;
    }

    public String getOrderId() {
        return pageParams.orderId;
    }

    public String getRouteId() {
        return pageParams.routeId;
    }

    public String getParentOrderId() {
        return null;
    }

    public String getSubOrderId() {
        return null;
    }

    /** 一个页面展示多个订单(司机多乘客)时的全部订单号. */
    public List<String> getOrderIds() {
        return null;
    }

    /** 当前详情(及其中的消息)取到的时间, 未取到为 0. */
    public long getNoticeTime() {
        return noticeTime;
    }

    /** 页面角色: 1 司机(默认), 乘客页的 store 覆写. */
    public int getRole() {
        return 1;
    }

    public boolean matchesOrder(String orderId) {
        List<String> ids = getOrderIds();
        // While getOrderIds returns null, only the launch order id is compared. TextUtils.equals
        // also matches when both ids are null.
        return TextUtils.equals(orderId, getOrderId()) || (ids != null && ids.contains(orderId));
    }

    /** 一个页面有多个订单(司机多乘客). */
    public boolean isMultiOrder() {
        List<String> ids = getOrderIds();
        // False while getOrderIds returns null or a single id.
        return ids != null && ids.size() > 1;
    }

    public int getOrderState() {
        return statusOf(model);
    }

    public int getOrderState(String orderId) {
        // The order id is ignored, and the single-order state is returned.
        return getOrderState();
    }

    /** 对方(乘客页的车主, 司机页的主乘客)的用户信息. */
    public BtsUserInfoModel getUserInfo() {
        if (model instanceof BtsDetailDriverModel) {
            return ((BtsDetailDriverModel) model).getUserInfo();
        }
        return getPsngerModel() != null ? getPsngerModel().userInfo : null;
    }

    public BtsUserInfoModel getUserInfo(String userId) {
        BtsUserInfoModel info = getUserInfo();
        // Returns the counterpart only when its id equals userId; otherwise returns null.
        return info != null && TextUtils.equals(userId, info.id) ? info : null;
    }

    /** 订单所在地区(iso_code) */
    public PageParams getRegionInfo() {
        return pageParams;
    }

    public String getFrom() {
        return pageParams.fromSource;
    }

    public BtsDetailPsngerModel getPsngerModel() {
        return model instanceof BtsDetailPsngerModel ? (BtsDetailPsngerModel) model : null;
    }
}
