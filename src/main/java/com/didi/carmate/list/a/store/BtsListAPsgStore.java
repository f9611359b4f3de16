/*
 * Holds the state of the passenger order detail page and sends all of its network requests.
 * parseParams reads the order id and launch options from the Intent. requestPage then copies each
 * section of the page model into fields that the getters expose, while requestLoopStatus refreshes
 * only the tick and order status. Each request's listener is built on the base store's
 * innerCallback, and each override stores its data before calling super.deliverSuccess. Changing
 * the time is a two-step flow: setTimeResults stores the picker results and sends a check, and
 * requestTimeChange sends the same results again as a submit.
 */
package com.didi.carmate.list.a.store;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import com.didi.carmate.common.analysis.AnalysisCodes;
import com.didi.carmate.common.model.order.BtsAlertInfo;
import com.didi.carmate.common.net.http.HttpCallback;
import com.didi.carmate.common.safe.face.holder.FaceSsidHolder;
import com.didi.carmate.common.utils.ResUtils;
import com.didi.carmate.common.utils.apollo.ApolloConfig;
import com.didi.carmate.common.widget.BtsTimePickerResult;
import com.didi.carmate.common.widget.autoaccept.AutoAcceptCallback;
import com.didi.carmate.common.widget.autoaccept.request.AutoAcceptSettingRequest;
import com.didi.carmate.common.widget.autoaccept.model.BtsAutoAcceptResult;
import com.didi.carmate.common.widget.touchsetting.model.BtsPsgAlertSettingsInfo;
import com.didi.carmate.common.widget.zhima.BtsUserAliInfo;
import com.didi.carmate.framework.utils.StringUtils2;
import com.didi.carmate.list.R;
import com.didi.carmate.list.a.request.BtsListAPsgActionRequest;
import com.didi.carmate.list.a.request.BtsListAPsgCancelAlertRequest;
import com.didi.carmate.list.a.request.BtsListAPsgCancelRequest;
import com.didi.carmate.list.a.request.BtsListAPsgLoopRequest;
import com.didi.carmate.list.a.request.BtsListAPsgModifyTimeRequest;
import com.didi.carmate.list.a.request.BtsListAPsgPageRequest;
import com.didi.carmate.list.a.model.BtsListAPsgAutoStriveInfo;
import com.didi.carmate.list.a.model.BtsListAPsgCancelAlertInfo;
import com.didi.carmate.list.a.model.BtsListAPsgCancelResult;
import com.didi.carmate.list.a.model.BtsListAPsgLoopModel;
import com.didi.carmate.list.a.model.BtsListAPsgPageModel;
import com.didi.carmate.list.a.model.BtsListSafeTaskInfo;
import com.didi.carmate.list.a.model.BtsReAutoStriveInfo;
import com.didi.carmate.list.common.model.BtsListBaseObject;
import com.didi.carmate.list.common.model.BtsListSimpleModel;
import com.didi.carmate.list.common.model.ListItemModel;
import com.didi.carmate.list.common.req.BtsListResponseListener;
import com.didi.carmate.list.common.store.BtsBaseListStore;
import com.didi.carmate.list.common.store.BtsListStore;
import com.didi.carmate.microsys.Logger;
import com.didi.carmate.microsys.services.net.INetRequest;
import com.didi.theonebts.operation.model.BtsOpBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 乘客订单详情页 - 页面管理类
 */
public class BtsListAPsgStore extends BtsBaseListStore {

    /**
     * Tag used by the debug logs in the auto-accept callbacks and by the parseParams log.
     */
    private final String logTag = "BtsListAPsgStore";

    /**
     * Registers the store under "bts_psg_list" and reads the minimum polling tick from Apollo
     * config, passing 30 as the fallback value.
     */
    public BtsListAPsgStore(BtsListStore.BtsStoreListener listener) {
        super("bts_psg_list", listener);
        minNextTick = ApolloConfig.getInstance()
                .getValue("beatles_config_client_list_config", "psg_min_next_tick", 30);
    }

    /**
     * 是否是 恢复页面
     */
    private boolean isRecover;

    /**
     * 加载动画类型
     */
    private String loadingType;

    /**
     * 订单id
     */
    private String orderId;

    /**
     * 订单状态 来自于请求
     */
    private int orderStatus;

    /**
     * 请求倒计时时间
     */
    private int nextTick;

    /**
     * Lower bound that setNextTick applies to positive ticks from the server.
     */
    private int minNextTick;

    /**
     * Copied from the page model on each successful requestPage.
     */
    private String repubScheme;

    private BtsListAPsgPageModel.BtsTimeoutInfo timeoutInfo;

    // 邀约拦截配置
    private BtsPsgAlertSettingsInfo inviteInterceptSetting;

    /**
     * These three fields and the other page sections are replaced on every successful requestPage,
     * so a section missing from the response becomes null.
     */
    private BtsAlertInfo updateAlert;
    private BtsUserAliInfo userAliInfo;
    private List<BtsOpBean> h5FloatList;

    /**
     * Cleared by requestCancelAlert and refilled from its response; getCancelAlertInfo fills in
     * local strings when it is empty.
     */
    private BtsListAPsgCancelAlertInfo cancelAlertInfo;

    /**
     * Unwrapped from the page model's safeTaskInfo; null when that wrapper is absent.
     */
    private BtsListSafeTaskInfo.SafeTaskGuide safeTaskGuide;

    /**
     * 改签-提交表单后 返回的结果
     * 再次点击提交时 需要使用
     */
    private BtsTimePickerResult firstTimeResult;
    /**
     * Kept with firstTimeResult so that requestTimeChange can send the same times again; both are
     * nulled by clearTimePickers.
     */
    private BtsTimePickerResult secondTimeResult;

    /**
     * 获取改签信息
     */
    private BtsListAPsgPageModel.BtsModifyTimeInfo modifyTimeInfo;

    // 自动抢单数据
    private BtsListAPsgAutoStriveInfo autoStriveInfo;

    // 再次自动抢单数据
    private BtsReAutoStriveInfo reAutoStriveInfo;

    /**
     * Does nothing unless the last page load returned auto-strive info. It sends the map and
     * delOrderList with the fixed arguments "1" and "5". The callback gets onStart and onFinish
     * around the request, and onResult(true, status) only on success. Errors and failures are only
     * logged and then handled by the HttpCallback defaults, so the callback gets no onResult for
     * them.
     */
    public void updateAutoAcceptSetting(FragmentActivity activity, final AutoAcceptCallback callback,
                                        Map map, String delOrderList) {
        if (autoStriveInfo == null) {
            return;
        }
        AutoAcceptSettingRequest request = new AutoAcceptSettingRequest("1", map, delOrderList, "5");
        HttpCallback<BtsAutoAcceptResult> requestCallback = new HttpCallback<BtsAutoAcceptResult>(activity) {
            @Override
            public void onRequestSuccess(BtsAutoAcceptResult result) {
                Logger.log().debug(logTag, "[executeUpdateSetting] #onRequestSuccess#");
                if (callback != null) {
                    // The result status arrives as a string and is parsed to an int before it is
                    // passed on.
                    callback.onResult(true, Integer.parseInt(result.status));
                }
            }

            @Override
            public void onRequestError(int errType, String errMsg, BtsAutoAcceptResult result) {
                Logger.log().debug(logTag, "[executeUpdateSetting] #onRequestError#");
                super.onRequestError(errType, errMsg, result);
            }

            @Override
            public void onRequestFailure(int errType, String errMsg, Exception e) {
                Logger.log().debug(logTag, "[executeUpdateSetting] #onRequestFailure#");
                super.onRequestFailure(errType, errMsg, e);
            }

            @Override
            public void onRequestStart(INetRequest netRequest, Map map) {
                if (callback != null) {
                    callback.onStart();
                }
            }

            @Override
            public void onRequestFinish(final INetRequest request) {
                if (callback != null) {
                    callback.onFinish();
                }
            }
        };

        Logger.net().send(request, requestCallback);
    }

    /**
     * With a null Intent, orderId, key, isRecover and loadingType keep their previous values, but
     * the trace page id and source are still set. The "from_source" extra goes into the base field
     * key, which is also used as the trace source.
     */
    public void parseParams(Context context, Intent data) {
        if (data != null) {
            loadPage(data.getStringExtra("order_id"));
            key = data.getStringExtra("from_source");
            isRecover = data.getBooleanExtra("is_recover", false);
            loadingType = data.getStringExtra("loading_type");
        }

        // The page id is fixed at "201" whatever the Intent holds.
        trace.setPageId(AnalysisCodes.of("201"));
        trace.setSource(AnalysisCodes.of(key));

        Logger.log().info(logTag, StringUtils2.concat("parseParams... fromSource=", key, " isRecover=", isRecover));
    }

    @Override
    public String getListTag() {
        return orderId;
    }

    /**
     * Only stores the id and mirrors it into the trace; it sends no request. Every request except
     * requestAction is keyed by this id through getListTag.
     */
    @Override
    protected void loadPage(String orderId) {
        this.orderId = orderId;
        trace.setOrderId(this.orderId);
    }

    public int getOrderStatus() {
        return orderStatus;
    }

    /**
     * Keeps the trace in step with the order status by passing the status on as a string.
     */
    private void setOrderStatus(int orderStatus) {
        this.orderStatus = orderStatus;
        trace.setOrderStatus(orderStatus + "");
    }

    public String getLoadingType() {
        return loadingType;
    }

    public void setLoadingType(String loadingType) {
        this.loadingType = loadingType;
    }

    public List<BtsOpBean> getH5FloatList() {
        return h5FloatList;
    }

    public BtsUserAliInfo getUserAliInfo() {
        return userAliInfo;
    }

    public boolean isRecover() {
        return isRecover;
    }

    public void setRecover(boolean recover) {
        isRecover = recover;
    }

    public int getNextTick() {
        return nextTick;
    }

    /**
     * Raises positive ticks below the minimum, and leaves zero or negative values unchanged.
     * Example: with minNextTick 30, a server value of 5 becomes 30, 45 stays 45, and 0 stays 0.
     */
    private void setNextTick(int nextTick) {
        if (nextTick > 0 && nextTick < minNextTick) {
            nextTick = minNextTick;
        }
        this.nextTick = nextTick;
    }

    public String getRepubScheme() {
        return repubScheme;
    }

    public BtsListAPsgPageModel.BtsTimeoutInfo getTimeoutInfo() {
        return timeoutInfo;
    }

    public BtsPsgAlertSettingsInfo getInviteInterceptSetting() {
        return inviteInterceptSetting;
    }

    public BtsAlertInfo getUpdateAlert() {
        return updateAlert;
    }

    /**
     * Never returns null. It creates the info object on first use, and when the model reports it
     * empty, it writes a default cancelAlert built from four local string resources into the
     * stored instance, so later calls reuse that object.
     */
    public BtsListAPsgCancelAlertInfo getCancelAlertInfo() {
        if (cancelAlertInfo == null) {
            cancelAlertInfo = new BtsListAPsgCancelAlertInfo();
        }
        if (cancelAlertInfo.isEmpty()) {
            cancelAlertInfo.cancelAlert = new BtsAlertInfo();
            cancelAlertInfo.cancelAlert.title = ResUtils.getString(R.string.bts_psg_cancel_alert_title);
            cancelAlertInfo.cancelAlert.message = ResUtils.getString(R.string.bts_psg_cancel_alert_message);
            cancelAlertInfo.cancelAlert.confirmBtn = ResUtils.getString(R.string.bts_psg_cancel_alert_confirm);
            cancelAlertInfo.cancelAlert.cancelBtn = ResUtils.getString(R.string.bts_psg_cancel_alert_cancel);
        }
        return cancelAlertInfo;
    }

    public BtsListAPsgPageModel.BtsModifyTimeInfo getModifyTimeInfo() {
        return modifyTimeInfo;
    }

    /**
     * After this, requestTimeChange sends 0 for both times until setTimeResults is called again.
     */
    public void clearTimePickers() {
        this.firstTimeResult = null;
        this.secondTimeResult = null;
    }

    public boolean hasAutoStrive() {
        return this.autoStriveInfo != null;
    }

    public BtsListAPsgAutoStriveInfo getAutoStriveInfo() {
        return this.autoStriveInfo;
    }

    public BtsReAutoStriveInfo getReAutoStriveInfo() {
        return reAutoStriveInfo;
    }

    /**
     * Returns the int status as a string, or null when there is no auto-strive info.
     */
    public String getAutoStriveStatus() {
        return this.autoStriveInfo == null ? null : this.autoStriveInfo.status + "";
    }

    /**
     * Returns the guide only when the full-screen alert flag is set. Before returning, it
     * overwrites the guide's autoStriveScheme with the half-screen scheme. A null guideInfo is
     * returned as null.
     */
    public BtsListAPsgAutoStriveInfo.BtsAutoStriveGuide getAutoStriveGuide() {
        if (this.autoStriveInfo != null && this.autoStriveInfo.isShowFullScreenAlert()) {
            if (this.autoStriveInfo.guideInfo != null) {
                this.autoStriveInfo.guideInfo.autoStriveScheme = getHalfScreenScheme();
            }
            return this.autoStriveInfo.guideInfo;
        }
        return null;
    }

    /**
     * Returns true only when the stored status actually changed; the same value or missing
     * auto-strive info gives false, so callers can tell whether anything changed.
     */
    public boolean updateAutoStriveStatus(int status) {
        if (this.autoStriveInfo != null) {
            if (this.autoStriveInfo.status == status) {
                return false;
            }
            this.autoStriveInfo.status = status;
            return true;
        }
        return false;
    }

    public String getHalfScreenScheme() {
        return this.autoStriveInfo == null ? null : this.autoStriveInfo.halfScreenScheme;
    }

    public BtsListSafeTaskInfo.SafeTaskGuide getSafeTaskGuide() {
        return safeTaskGuide;
    }

    /**
     * Returns a new empty list on every call, so the base store gets no list items from this
     * store.
     */
    @Override
    protected List<ListItemModel> buildItems(BtsListBaseObject data) {
        return new ArrayList<>();
    }

    /**
     * 请求详情页
     */
    public void requestPage(int inviteInterceptShowType, int isAutoStriveNotified, int reAutoStrkeShown) {
        // The three int flags go into the request fields as given.
        BtsListAPsgPageRequest request = new BtsListAPsgPageRequest(getListTag());
        request.inviteIntercept = inviteInterceptShowType;
        request.isAutoStriveNotShow = isAutoStriveNotified;
        request.reAutoStriveShow = reAutoStrkeShown;
        BtsListResponseListener<BtsListAPsgPageModel> successListener =
                new BtsListResponseListener<BtsListAPsgPageModel>(innerCallback) {
            @Override
            public void deliverSuccess(BtsListAPsgPageModel data) {
                // All fields are assigned before super.deliverSuccess, so whatever that call
                // triggers already sees the new values through the getters.
                setNextTick(data.nextTick);
                setOrderStatus(data.getOrderStatus());
                BtsListAPsgStore.this.repubScheme = data.repubScheme;
                BtsListAPsgStore.this.modifyTimeInfo = data.modifyTimeInfo;
                BtsListAPsgStore.this.updateAlert = data.updateAlert;
                BtsListAPsgStore.this.userAliInfo = data.userAliInfo;
                // The nested setting is taken only when its wrapper exists; otherwise the field is
                // reset to null rather than keeping the old value.
                BtsListAPsgStore.this.inviteInterceptSetting =
                        data.inviteInterceptAlert != null ? data.inviteInterceptAlert.alertSetting : null;
                BtsListAPsgStore.this.h5FloatList = data.h5Float;
                BtsListAPsgStore.this.autoStriveInfo = data.autoStriveInfo;
                BtsListAPsgStore.this.reAutoStriveInfo = data.reAutoStriveInfo;
                BtsListAPsgStore.this.safeTaskGuide =
                        data.safeTaskInfo != null ? data.safeTaskInfo.safeTaskGuide : null;
                BtsListAPsgStore.this.timeoutInfo = data.timeoutInfo;
                super.deliverSuccess(data);
            }
        };
        Logger.net().send(request, successListener);
    }

    /**
     * 请求进入页面后的循环请求
     */
    public void requestLoopStatus() {
        // Polling updates only the tick and order status; every other field keeps its value from
        // the last requestPage.
        BtsListAPsgLoopRequest request = new BtsListAPsgLoopRequest(getListTag());
        BtsListResponseListener<BtsListAPsgLoopModel> successListener =
                new BtsListResponseListener<BtsListAPsgLoopModel>(innerCallback) {
            @Override
            public void deliverSuccess(BtsListAPsgLoopModel data) {
                setNextTick(data.nextTick);
                setOrderStatus(data.getOrderStatus());
                super.deliverSuccess(data);
            }
        };
        Logger.net().send(request, successListener);
    }

    // step0: 选择改签时间
    public void setTimeResults(BtsTimePickerResult firstTimeResult, BtsTimePickerResult secondTimeResult) {
        // The results are stored first, so that a later requestTimeChange can resend them.
        this.firstTimeResult = firstTimeResult;
        this.secondTimeResult = secondTimeResult;

        // 选择改签时间后，触发检测
        requestModifyTime(firstTimeResult, secondTimeResult, /** isSubmit **/false);
    }

    // step1: 提交改签
    public void requestTimeChange() {
        // Reuses the stored picker results with isSubmit true; if they were never set or were
        // cleared, both times are sent as 0.
        requestModifyTime(firstTimeResult, secondTimeResult, /** isSubmit **/true);
    }

    /**
     * 改签请求，选择改签时间和提交时都会调用
     */
    private void requestModifyTime(BtsTimePickerResult firstTimeResult,
                                   BtsTimePickerResult secondTimeResult, boolean isSubmit) {
        // A missing picker result is sent as 0L instead of a timestamp.
        long firstTime = firstTimeResult != null ? firstTimeResult.getDateTime().getTimeInMillis() : 0L;
        long secondTime = secondTimeResult != null ? secondTimeResult.getDateTime().getTimeInMillis() : 0L;

        BtsListAPsgModifyTimeRequest request = new BtsListAPsgModifyTimeRequest(getListTag(), firstTime, secondTime);
        // setupDesc is 12 when the first result is of the fast type and 0 otherwise; departType
        // falls back to 0 when there is no first result.
        request.setupDesc = firstTimeResult != null && firstTimeResult.isTypeFast() ? 12 : 0;
        request.departType =
                firstTimeResult != null ? firstTimeResult.getDepartType() : 0;
        request.preferenceType = BtsTimePickerResult.getPreferenceType4Req(firstTimeResult, secondTimeResult);
        request.preferenceStatus = BtsTimePickerResult.getPreferenceStatus4Req(firstTimeResult, secondTimeResult);
        // The face ssid is attached only on submit, not on the check sent when a time is picked.
        if (isSubmit) {
            request.faceSsid = FaceSsidHolder.getSsid();
        }
        BtsListResponseListener<BtsListSimpleModel> successListener =
                new BtsListResponseListener<BtsListSimpleModel>(innerCallback) {
        };
        // The listener is tagged with type 6; requestAction uses type 4, although both deliver
        // BtsListSimpleModel.
        successListener.setType(6);
        Logger.net().send(request, successListener);
    }

    /**
     * 请求取消订单弹窗
     */
    public void requestCancelAlert() {
        BtsListAPsgCancelAlertRequest request = new BtsListAPsgCancelAlertRequest(getListTag());
        // Cleared before sending, so while the request is pending, or after it fails,
        // getCancelAlertInfo builds the local default alert.
        cancelAlertInfo = null;
        BtsListResponseListener<BtsListAPsgCancelAlertInfo> successListener =
                new BtsListResponseListener<BtsListAPsgCancelAlertInfo>(innerCallback) {
            @Override
            public void deliverSuccess(BtsListAPsgCancelAlertInfo data) {
                BtsListAPsgStore.this.cancelAlertInfo = data;
                super.deliverSuccess(data);
            }
        };
        Logger.net().send(request, successListener);
    }

    /**
     * 取消拼车订单
     */
    public void cancelPsgOrder() {
        // The cancel result is only forwarded through innerCallback; no store field changes here.
        BtsListAPsgCancelRequest request = new BtsListAPsgCancelRequest(getListTag());
        BtsListResponseListener successListener = new BtsListResponseListener<BtsListAPsgCancelResult>(innerCallback) {
        };
        Logger.net().send(request, successListener);
    }

    /**
     * 上报操作
     */
    public void requestAction() {
        // Unlike the other requests, this one is built without the order id.
        BtsListAPsgActionRequest request = new BtsListAPsgActionRequest();
        BtsListResponseListener<BtsListSimpleModel> successListener =
                new BtsListResponseListener<BtsListSimpleModel>(innerCallback) {
        };
        successListener.setType(4);
        Logger.net().send(request, successListener);
    }

}
