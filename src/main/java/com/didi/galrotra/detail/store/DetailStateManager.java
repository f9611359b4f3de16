/*
 * Holds the state of one order or invitation detail page. It reads the launch Intent into a
 * StoreInfo snapshot, sends one of several detail requests chosen by the controller's concrete
 * type, and folds each response back into the snapshot, the cached BtsDetailModel and a
 * status/prevStatus pair. DetailRequestCallback is the shared response path: on success it updates
 * those fields, dispatches a status or invite event through the EventDispatcher singleton when the
 * normalized status changes, then notifies the holder, the optional LoadCallback and the
 * controller. Most ids the requests send are filled by parse, so parse has to run before
 * requestDetail for them to be present. updateOrderState queues a mode that a later one-argument
 * bindController turns into a refresh.
 */
package com.didi.galrotra.detail.store;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.didi.galrotra.common.net.anticheat.CommonParams;
import com.didi.galrotra.common.net.anticheat.ResponseCallback;
import com.didi.galrotra.common.net.anticheat.ResponseCallbackAdapter;
import com.didi.galrotra.common.net.anticheat.RpcManager;
import com.didi.galrotra.common.utils.login.OrderStatusUtils;
import com.didi.carmate.detail.action.BtsDetailLauncher;
import com.didi.galrotra.detail.base.BtsTopController;
import com.didi.carmate.detail.biz.BtsDefaultDetailController;
import com.didi.galrotra.detail.biz.BtsDriverAcceptController;
import com.didi.carmate.detail.biz.BtsInviteBaseController;
import com.didi.carmate.detail.biz.BtsInviteForDriverController;
import com.didi.carmate.detail.biz.BtsInviteForPsngerController;
import com.didi.galrotra.detail.biz.BtsOrderBaseController;
import com.didi.carmate.detail.biz.BtsOrderDriverController;
import com.didi.galrotra.detail.biz.BtsOrderPassengerController;
import com.didi.carmate.detail.biz.BtsPassengerAcceptController;
import com.didi.carmate.detail.biz.BtsPsgStationAcceptController;
import com.didi.galrotra.detail.callback.extras.ExtraKeys;
import com.didi.carmate.detail.net.model.BtsDetailModel;
import com.didi.carmate.detail.net.model.BtsInviteResult;
import com.didi.carmate.detail.net.model.DriverStriveOrder;
import com.didi.carmate.detail.net.model.OrderBase;
import com.didi.galrotra.detail.net.request.BtsD2P4DInviteInfoRequest;
import com.didi.galrotra.detail.net.request.BtsDriverDetailForPsgerRequest;
import com.didi.galrotra.detail.net.request.BtsDriverOrderInfoRequest;
import com.didi.galrotra.detail.net.request.BtsP2D4DInviteInfoRequest;
import com.didi.galrotra.detail.net.request.BtsPsgAutoInvitedInfoRequest;
import com.didi.galrotra.detail.net.request.BtsPsgBeInvitedInfoRequest;
import com.didi.galrotra.detail.net.request.BtsPsgInviteInfoRequest;
import com.didi.galrotra.detail.net.request.BtsPsgOrderInfoRequest;
import com.didi.galrotra.detail.net.request.BtsPsgStationBeInvitedInfoRequest;
import com.didi.galrotra.framework.utils.LogUtils2;
import com.didichuxing.omega.sdk.init.OmegaSDK;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 订单详情状态管理类
 */
public final class DetailStateManager implements StoreHolder {

    /**
     * 请求标记位
     */
    public static final int MODE_DEFAULT = 0;
    /**
     * The flags are bits meant to be combined with OR, but requestDetail tests only MODE_SILENT.
     * For example, a mode of 12 (MODE_SILENT | MODE_FORCE) gives 12 & 4 = 4, which marks the
     * request as waiting.
     */
    public static final int MODE_DRIVER = 1;
    public static final int MODE_PASSENGER = 2;
    public static final int MODE_SILENT = 4;
    public static final int MODE_FORCE = 8;

    // 静态附加参数
    public static Bundle extraBundle = null;

    // 外部传入的前序订单ID
    private String preOrderId;
    // 外部传入的前序邀约ID
    public String preInviteId;

    // 当前请求的订单详情数据结构
    public BtsDetailModel detailModel;

    // 前后级详情页状态
    @Nullable
    DetailStateManager parentState = null;
    /**
     * getPrevious and getNext return these links. Within this class only reset writes them,
     * setting both to null.
     */
    @Nullable
    DetailStateManager childState = null;

    // 请求完成回调
    @Nullable
    StoreHolderImpl loadCallback = null;

    /**
     * Stored by setOrderNo and read back by getPackageId; reset returns it to the empty string.
     */
    private String extraTag = "";
    /**
     * Overwritten by each successful response's hideDetail flag and also writable through
     * setSelected; isValid returns it.
     */
    private boolean hideDetail = false;
    /**
     * Mode queued by updateOrderState for a later bindController(controller). Zero means no
     * refresh is waiting.
     */
    private int pendingMode = 0;
    private long timestamp;

    // 加载成功后更新此状态
    private int status = -1;
    /**
     * Starts at -1 and may be seeded from the ORIGIN_STATE extra in parse. It takes the old status
     * only once status itself is no longer -1, so the first response is compared against the
     * seeded value.
     */
    private int prevStatus = -1;
    // 查询状态
    private int filterType = 0;

    // 跳转参数
    StoreInfo snapshot;

    public DetailStateManager() {
        this(null);
    }

    public DetailStateManager(@Nullable String targetId) {
        this(targetId, null);
    }

    /**
     * The order id goes into snapshot.pkgName and the scene message into snapshot.carModel. parse
     * reads these from the Intent only while they are still empty, so values given here take
     * precedence.
     */
    public DetailStateManager(@Nullable String orderId, @Nullable String sceneMsg) {
        snapshot = new StoreInfo();
        snapshot.pkgName = orderId;
        snapshot.carModel = sceneMsg;
    }

    /**
     * 解析跳转参数
     *
     * @param ctx    上下文
     * @param intent 跳转Intent
     */
    @Override
    public final int parse(Context ctx, Intent intent) {
        // Copies Intent extras into the snapshot, records ORDER_FROM as an Omega page attribute,
        // and returns the target after BtsDetailLauncher.sanitizeTarget. Absent string extras
        // become null. Absent ints take the defaults shown: -1 for ORDER_FROM and ORIGIN_STATE, 0
        // for FILTER_TYPE and ORDER_SORT, and 1 for MODE.
        if (TextUtils.isEmpty(snapshot.pkgName)) {
            snapshot.pkgName = intent.getStringExtra("ORDER_ID");
        }
        snapshot.type = intent.getIntExtra("ORDER_FROM", -1);
        OmegaSDK.putPageAttr(ctx, "page_source", snapshot.type);
        snapshot.startAddress = intent.getStringExtra("ROUTE_ID");
        snapshot.routeId = intent.getStringExtra("CARPOOL_ID");

        LogUtils2.debug("inputParam.carpoolId->" + snapshot.routeId);

        snapshot.title = intent.getStringExtra("PSNGER_ROUTE_ID");
        snapshot.subtitle = intent.getStringExtra("DRIVER_ROUTE_ID");
        snapshot.driverName = intent.getStringExtra("DIRECT_DEGREE");

        snapshot.oldTitle = intent.getStringExtra("DATE_ID");
        snapshot.endAddress = intent.getStringExtra("PSG_DATE_ID");
        // 司机端
        snapshot.departureTime = intent.getStringExtra("DRI_DATE_ID");
        snapshot.arrivalTime = intent.getStringExtra("INVITE_ID");
        // Kept outside the snapshot; only the driver order request and the driver accept request
        // send it.
        preInviteId = intent.getStringExtra("PRE_INVITE_ID");

        snapshot.driverPhone = intent.getStringExtra("EXTRA_PARAM");
        if (TextUtils.isEmpty(snapshot.carModel)) {
            snapshot.carModel = intent.getStringExtra("IM_SCENE_MSG");
        }
        snapshot.multiPassenger = intent.getBooleanExtra("NEED_PILOT", false);
        snapshot.hasCarpoolers = intent.getBooleanExtra("AIM_PSG_INVITE", false);
        snapshot.countryIndex = intent.getIntExtra("FILTER_TYPE", 0);
        snapshot.pkgTip = intent.getStringExtra("BACK_URL");
        // Like preInviteId, this is sent only by the driver order and driver accept requests.
        preOrderId = intent.getStringExtra("PRE_ORDER_ID");

        snapshot.hasPackageOrder = intent.getBooleanExtra("PACKAGE_ORDER", false);
        snapshot.orderId = intent.getStringExtra("PACKAGE_OID");
        snapshot.pkgOrderId = intent.getStringExtra("PACKAGE_SCENEMSG");
        // The combined key is built only when PACKAGE_ORDER is true and PACKAGE_OID is non-empty.
        // For example, order id A1 with package id P9 gives A1_P9.
        if (snapshot.hasPackageOrder && !TextUtils.isEmpty(snapshot.orderId)) {
            snapshot.extraInfo = snapshot.pkgName + "_" + snapshot.orderId;
        }

        // When no response is loaded yet, getCityId reads this value, so the default of 1 matters.
        snapshot.version = intent.getIntExtra("MODE", 1);
        snapshot.cityName = intent.getStringExtra("ISO_CODE");
        // An absent or empty ISO_CODE falls back to CN, and every request passes this value to
        // setIsoCode.
        if (TextUtils.isEmpty(snapshot.cityName))
            snapshot.cityName = "CN";

        // 保存传入的字段
        snapshot.seatCount = intent.getIntExtra("ORIGIN_STATE", -1);
        // -1 is the absence default, so only a real ORIGIN_STATE seeds prevStatus. With
        // ORIGIN_STATE 3 and a first response that normalizes to 4, the two values differ and the
        // status event fires on first load.
        if (snapshot.seatCount != -1) {
            prevStatus = snapshot.seatCount;
        }
        snapshot.priority = intent.getIntExtra("ORDER_SORT", 0);

        // 转换Target
        int target = intent.getIntExtra("TARGET", -1);
        // 车主订单(2)、车主邀请乘客(4)、车主确认邀请(7)的页面是车主角色(1), 其余为乘客(0)
        snapshot.role = (target == 2 || target == 4 || target == 7) ? 1 : 0;
        // The role comes from the raw target before sanitizing, so it reflects the Intent value
        // whatever sanitizeTarget returns.
        return BtsDetailLauncher.sanitizeTarget(target);
    }


    /**
     * 用于自定义请求回调监听
     */
    interface LoadCallback {
        /**
         * Called at most once per response: on success with non-null data, on failure or on error.
         * It always runs before the controller is notified.
         */
        void onFinished();
    }

    /**
     * 请求详情数据
     *
     * @param controller 发起请求的控制器
     * @param bundle     请求标记位
     * @param callback   请求结束回调
     */
    void requestDetail(final BtsTopController controller, int bundle, @Nullable LoadCallback callback) {
        // The request class is chosen by the first instanceof branch that matches, so a controller
        // matching an earlier branch never reaches a later one. A controller matching no branch
        // sends nothing, and its callback never fires. Each branch wraps a DetailRequestCallback
        // in a ResponseCallbackAdapter and hands it to the RpcManager singleton.
        LogUtils2.verbose("BtsDetail requestWithCb");
        boolean isWaiting = (bundle & MODE_SILENT) == MODE_SILENT;

        // 开始请求
        if (controller instanceof BtsOrderDriverController) {
            // Only this request sends the waiting flag together with the pre-order and pre-invite
            // ids, the package-order flag and the scene message.
            BtsDriverOrderInfoRequest request = new BtsDriverOrderInfoRequest(snapshot.type, snapshot.pkgName,
                    preOrderId, preInviteId, snapshot.startAddress, snapshot.routeId,
                    isWaiting, snapshot.hasPackageOrder, snapshot.driverPhone, snapshot.carModel, snapshot.driverName);
            request.setIsoCode(snapshot.cityName);
            DetailRequestCallback requestCallback = new DetailRequestCallback(controller, callback);
            RpcManager.getInstance().executeRequest(request, new ResponseCallbackAdapter<BtsDetailModel>(requestCallback) {
            });
        } else if (controller instanceof BtsOrderPassengerController) {
            BtsPsgOrderInfoRequest request = new BtsPsgOrderInfoRequest(
                    snapshot.pkgName, isWaiting, snapshot.multiPassenger, snapshot.type, snapshot.carModel);
            request.setIsoCode(snapshot.cityName);
            RpcManager.getInstance().executeRequest(request, new ResponseCallbackAdapter<BtsDetailModel>(
                    new DetailRequestCallback(controller, callback) {
                        @Override
                        public void onSuccess(@Nullable BtsDetailModel data) {
                            super.onSuccess(data);
                            // After a successful passenger order load, the multi-passenger flag is
                            // cleared, so later refreshes through this state send false.
                            snapshot.multiPassenger = false;
                        }
                    }) {
            });
        } else if (controller instanceof BtsInviteForDriverController) {
            BtsD2P4DInviteInfoRequest request = new BtsD2P4DInviteInfoRequest(
                    snapshot.arrivalTime, snapshot.title, snapshot.subtitle, snapshot.driverName,
                    snapshot.oldTitle, snapshot.driverPhone);
            request.setIsoCode(snapshot.cityName);
            RpcManager.getInstance().executeRequest(request, new ResponseCallbackAdapter<BtsDetailModel>(
                    new DetailRequestCallback(controller, callback)) {
            });
        } else if (controller instanceof BtsPassengerAcceptController) {
            // An empty invite id or the literal "0" means there is no concrete invitation, so the
            // auto-invited request is used instead. onSuccess also maps an inviteId of "0" to an
            // empty string, which keeps the two checks consistent.
            if (!TextUtils.isEmpty(snapshot.arrivalTime)
                    && !TextUtils.equals(snapshot.arrivalTime, "0")) {
                BtsPsgBeInvitedInfoRequest request = new BtsPsgBeInvitedInfoRequest(
                        snapshot.arrivalTime, getOrderId(), false);
                request.setIsoCode(snapshot.cityName);
                RpcManager.getInstance().executeRequest(request, new ResponseCallbackAdapter<BtsDetailModel>(
                        new DetailRequestCallback(controller, callback)) {
                });
            } else {
                BtsPsgAutoInvitedInfoRequest request = new BtsPsgAutoInvitedInfoRequest(
                        snapshot.subtitle, snapshot.title, getOrderId(), snapshot.oldTitle, snapshot.driverPhone, null);
                request.setIsoCode(snapshot.cityName);
                RpcManager.getInstance().executeRequest(request, new ResponseCallbackAdapter<BtsDetailModel>(
                        new DetailRequestCallback(controller, callback)) {
                });
            }
        } else if (controller instanceof BtsDriverAcceptController) {
            BtsP2D4DInviteInfoRequest request = new BtsP2D4DInviteInfoRequest(
                    snapshot.arrivalTime, preInviteId, preOrderId, snapshot.startAddress, snapshot.routeId, snapshot.carModel);
            request.setIsoCode(snapshot.cityName);
            RpcManager.getInstance().executeRequest(request, new ResponseCallbackAdapter<BtsDetailModel>(
                    new DetailRequestCallback(controller, callback)) {
            });
        } else if (controller instanceof BtsInviteForPsngerController) {
            // The date id sent is the PSG_DATE_ID value when present, otherwise DATE_ID. getCityId
            // here comes from the MODE extra until a response exists.
            BtsPsgInviteInfoRequest request = new BtsPsgInviteInfoRequest(
                    snapshot.hasCarpoolers, snapshot.subtitle, snapshot.title,
                    TextUtils.isEmpty(snapshot.endAddress) ? snapshot.oldTitle : snapshot.endAddress,
                    snapshot.driverName, getOrderId(), snapshot.driverPhone, getCityId());
            request.setIsoCode(snapshot.cityName);
            DetailRequestCallback requestCallback = new DetailRequestCallback(controller, callback);
            RpcManager.getInstance().executeRequest(request, new ResponseCallbackAdapter<BtsDetailModel>(requestCallback) {
            });
        } else if (controller instanceof BtsDefaultDetailController) {
            BtsDriverDetailForPsgerRequest request = new BtsDriverDetailForPsgerRequest(
                    snapshot.subtitle, snapshot.title, snapshot.driverName, getOrderId(), snapshot.oldTitle);
            request.setIsoCode(snapshot.cityName);
            DetailRequestCallback requestCallback = new DetailRequestCallback(controller, callback);
            RpcManager.getInstance().executeRequest(request, new ResponseCallbackAdapter<BtsDetailModel>(requestCallback) {
            });
        } else if (controller instanceof BtsPsgStationAcceptController) {
            // Of the snapshot's route ids, this request sends only the DRIVER_ROUTE_ID value, plus
            // the order id and the extra parameter.
            BtsPsgStationBeInvitedInfoRequest request = new BtsPsgStationBeInvitedInfoRequest(
                    snapshot.subtitle, getOrderId(), snapshot.driverPhone);
            request.setIsoCode(snapshot.cityName);
            DetailRequestCallback requestCallback = new DetailRequestCallback(controller, callback);
            RpcManager.getInstance().executeRequest(request, new ResponseCallbackAdapter<BtsDetailModel>(requestCallback) {
            });
        }
    }

    /**
     * DetailStore接口交互
     */
    @Override
    public void bindController(BtsTopController controller, int mode) {
        // 请求后自动重置状态
        requestDetail(controller, mode, null);
        // The request is always issued, and any queued mode is then cleared. A refresh queued by
        // updateOrderState is therefore consumed by whichever bind runs next.
        if (pendingMode != 0) {
            pendingMode = 0;
        }
    }

    @Override
    public void bindController(BtsTopController controller) {
        // Without a queued mode this overload does nothing. With one, it delegates to the
        // two-argument form, which clears the mode.
        if (pendingMode != 0) {
            bindController(controller, pendingMode);
        }
    }

    @Override
    public void updateOrderState(@Nullable String orderId, int mode) {
        // A null order id queues the mode on every state it reaches. Otherwise only a state whose
        // current getOrderId equals the argument is marked.
        if (orderId == null
                || orderId.equals(getOrderId())) {
            pendingMode = mode;
        }
    }

    @Override
    public boolean matchesOrder(String orderId) {
        // Checks the page's own id first, then each order in the carpoolers list. A null argument
        // matches when getOrderId is also null, because TextUtils.equals treats two nulls as
        // equal.
        if (TextUtils.equals(orderId, getOrderId())) {
            return true;
        } else if (detailModel == null
                || detailModel.carpoolers == null
                || detailModel.carpoolers.orders == null) {
            return false;
        } else {
            for (int i = 0; i < detailModel.carpoolers.orders.size(); i++) {
                if (TextUtils.equals(detailModel.carpoolers.orders.get(i).orderId, orderId)) {
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * 从接口数据中获取OrderId, 否则获取传入值
     */
    @Nullable
    @Override
    public String getOrderId() {
        // Order of preference: the response's orderInfo id, then the response's top-level orderId,
        // then the ORDER_ID extra or constructor value. Empty strings are skipped at each step.
        if (detailModel != null && detailModel.orderInfo != null
                && !TextUtils.isEmpty(detailModel.orderInfo.orderId)) {
            return detailModel.orderInfo.orderId;
        } else if (detailModel != null && !TextUtils.isEmpty(detailModel.orderId)) {
            return detailModel.orderId;
        } else if (!TextUtils.isEmpty(snapshot.pkgName)) {
            return snapshot.pkgName;
        } else {
            return null;
        }
    }

    @Nullable
    @Override
    public String getOrderNo() {
        // If routeInfo is present, its id is returned even when that id is null. The ROUTE_ID
        // extra, and after it the invite's driverRouteId, apply only when routeInfo is absent.
        if (detailModel != null && detailModel.routeInfo != null) {
            return detailModel.routeInfo.id;
        } else if (!TextUtils.isEmpty(snapshot.startAddress)) {
            return snapshot.startAddress;
        } else if (detailModel != null && detailModel.inviteInfo != null) {
            return detailModel.inviteInfo.driverRouteId;
        } else {
            return null;
        }
    }

    @Nullable
    @Override
    public String getDisplayId() {
        // A non-empty CARPOOL_ID extra takes priority over the response's carpoolId.
        if (!TextUtils.isEmpty(snapshot.routeId)) {
            return snapshot.routeId;
        }

        if (detailModel != null && detailModel.orderInfo != null) {
            return detailModel.orderInfo.carpoolId;
        } else {
            return null;
        }
    }

    /**
     * 状态是否有变化
     */
    @Override
    public final boolean isFinished() {
        // True when the latest response changed the normalized status. Both fields start at -1, so
        // a fresh state without ORIGIN_STATE reports false.
        return status != prevStatus;
    }

    /**
     * 获取当前状态
     */
    @Override
    public final int getType() {
        return status;
    }

    /**
     * 分发订单状态事件
     */
    @Override
    public void setLevel(int orderStatus) {
        // Builds an OrderBase from the current ids and the response's texts, then hands it to
        // dispatchStatus. The title field carries the order id, and actionText carries getOrderNo.
        OrderBase orderBase = new OrderBase();
        orderBase.title = getOrderId();
        orderBase.status = orderStatus;
        orderBase.actionUrl = snapshot.title;
        orderBase.actionText = getOrderNo();

        // The 21 to 22 check reads the fields status and prevStatus, not the argument. The value
        // 512 is the only argument that sets the flag on its own.
        if ((prevStatus == 21 && status == 22)
                || orderStatus == 512) {
            orderBase.selected = true;
        }
        if (this.detailModel != null) {
            if (this.detailModel.inviteInfo != null) {
                orderBase.iconUrl = detailModel.inviteInfo.dateId;
                orderBase.tipText = detailModel.inviteInfo.inviteId;
            }
            if (this.detailModel.orderInfo != null) {
                orderBase.desc = detailModel.orderInfo.statusText;
                String color = detailModel.orderInfo.statusTextColor;
                // A color without # gets one prepended: FF6600 becomes #FF6600, while #FF6600
                // passes through unchanged.
                if (!TextUtils.isEmpty(color)) {
                    if (color.contains("#")) {
                        orderBase.extraDesc = color;
                    } else {
                        orderBase.extraDesc = "#" + color;
                    }
                }
                orderBase.enabled = detailModel.orderInfo.canDelete;
            }
        }
        EventDispatcher.getInstance().dispatchStatus(orderBase);
    }

    /**
     * 分发邀约状态事件
     *
     * @param state 状态值
     */
    @Override
    public void setStatus(int state) {
        LogUtils2.debug("postInviteEvent->" + state);
        // Listeners receive the order id, the invite id taken from the INVITE_ID extra or the
        // latest response, the given state and the DRIVER_ROUTE_ID value.
        DriverStriveOrder order = new DriverStriveOrder();
        order.orderId = getOrderId();
        order.status = state;
        order.psngerRouteId = snapshot.title;
        order.driverRouteId = snapshot.subtitle;

        if (detailModel != null && detailModel.userInfo != null) {
            order.userId = detailModel.userInfo.id;
        }
        order.inviteId = snapshot.arrivalTime;
        EventDispatcher.getInstance().dispatchInvite(order);
    }

    // 状态系列方法
    // --------------------------------------------------------------------------------------------

    @Override
    public int getStatus() {
        // MODE_DEFAULT is zero, so the result equals getType.
        return getType() + MODE_DEFAULT;
    }

    @Override
    public int getLevel() {
        // Values at or above 255 are shifted down by 255: 300 gives 45 and 255 gives 0. Lower
        // values, including -1, are returned unchanged.
        if (status >= 255) {
            return status - 255;
        } else {
            return status;
        }
    }

    @Nullable
    @Override
    public BtsDetailModel getDetailModel() {
        return detailModel;
    }

    @NonNull
    @Override
    public StoreInfo getState() {
        return snapshot;
    }

    /**
     * Returns the hideDetail flag, which setSelected sets and each successful response overwrites.
     */
    @Override
    public boolean isValid() {
        return hideDetail;
    }

    @Override
    public void setSelected(boolean isDetailView) {
        hideDetail = isDetailView;
    }

    @Nullable
    @Override
    public StoreHolder getPrevious() {
        return parentState;
    }

    @Nullable
    @Override
    public StoreHolder getNext() {
        return childState;
    }


    @Override
    public void setOrderNo(String orderId) {
        this.extraTag = orderId;
    }

    @Override
    public long getTimestamp() {
        return timestamp;
    }

    @Override
    public void setTimestamp(long time) {
        this.timestamp = time;
    }

    @Override
    public String getPackageId() {
        return extraTag;
    }

    @Nullable
    @Override
    public StoreHolderImpl getHolder() {
        return loadCallback;
    }

    @Override
    public void reset() {
        // The snapshot, the status pair, hideDetail, filterType and loadCallback keep their values
        // across reset.
        this.detailModel = null;
        this.parentState = this.childState = null;
        this.pendingMode = 0;
        this.extraTag = "";
        this.timestamp = 0;
    }

    @Override
    public void attachStore(StoreHolder holder) {
        // 只有不同对象时才能这样
        if (holder != null && holder != this) {
            // Remembers this state's own non-empty order id so it survives replacing the snapshot
            // with the other holder's state. Passing null or this object leaves everything
            // unchanged.
            String pkgName = null;
            if (snapshot != null) {
                if (!TextUtils.isEmpty(snapshot.pkgName)) {
                    pkgName = snapshot.pkgName;
                }
            }
            snapshot = holder.getState().copy();
            if (!TextUtils.isEmpty(pkgName)) {
                snapshot.pkgName = pkgName;
            }
        }
    }

    /**
     * 返回地址
     */
    @Nullable
    @Override
    public String getRouteId() {
        // Returns the BACK_URL extra stored by parse.
        return snapshot.pkgTip;
    }

    /**
     * 需要附加参数的h5url(CMUrl)
     */
    private String buildWebUrl(String url, String card, int orderType) {
        // Returns null for an empty url. Otherwise it appends order_from and, when a card is
        // given, scene_msg through CommonParams.appendQuery. For example, orderType 4 with an
        // empty card adds only order_from.
        if (TextUtils.isEmpty(url)) {
            return null;
        } else {
            Map<String, Object> params = new HashMap<String, Object>(3);
            params.put("order_from", orderType);
            if (!TextUtils.isEmpty(card)) {
                params.put("scene_msg", card);
            }
            return CommonParams.appendQuery(url, params);
        }
    }

    //获取查询类型
    @Override
    public int getLoadState() {
        // Returns the value set by setFilterType. The FILTER_TYPE extra read in parse goes to
        // snapshot.countryIndex instead.
        return filterType;
    }

    //设置查询类型
    public void setFilterType(int type) {
        filterType = type;
    }

    @Override
    public int getCityId() {
        // Once a response exists, its getMode result is used. Before that, the MODE extra applies,
        // with zero or negative values replaced by 1: version 0 gives 1 and version 2 gives 2.
        if (detailModel != null) {
            return detailModel.getMode();
        } else {
            return getState().version > 0 ? getState().version : 1;
        }
    }

    @Override
    public String getCountryCode() {
        // The response's ISO code takes over once loaded; before that, the parsed ISO_CODE,
        // defaulting to CN, is returned.
        if (detailModel != null) {
            return detailModel.getIsoCode();
        } else {
            return getState().cityName;
        }
    }

    @Override
    public boolean isAbroad() {
        // True only after a response that carries a safeBar; false before any response.
        return detailModel != null && detailModel.safeBar != null;
    }
    // --------------------------------------------------------------------------------------------

    /**
     * 详情页请求回调
     */
    class DetailRequestCallback extends ResponseCallback<BtsDetailModel> {

        /**
         * Each request gets its own callback instance, which remembers the controller that started
         * it and the optional LoadCallback.
         */
        private final BtsTopController controller;
        @Nullable
        private final LoadCallback callback;

        DetailRequestCallback(BtsTopController controller, @Nullable LoadCallback callback) {
            this.controller = controller;
            this.callback = callback;
        }

        @Override
        public void onSuccess(@Nullable BtsDetailModel data) {
            super.onSuccess(data);
            // A null payload returns right after the superclass call, so the holder, LoadCallback
            // and controller are not notified for it.
            if (data == null) {
                return;
            }

            //  数据处理
            boolean needShowLoading = detailModel == null;
            // needShowLoading is true only for the first response this state receives, while
            // detailModel is still null. It later selects the orderFrom override and is passed to
            // the controller.
            detailModel = data;

            // The response's order id replaces snapshot.pkgName, so later requests and getOrderId
            // fallbacks use the server value.
            if (data.orderInfo != null) {
                if (!TextUtils.isEmpty(data.orderInfo.orderId)) {
                    snapshot.pkgName = data.orderInfo.orderId;
                }
            }

            hideDetail = data.hideDetail;

            // 处理进行中订单的h5
            if (controller instanceof BtsOrderBaseController && data.orderInfo != null) {
                // isDriver is 1 for driver order controllers and 0 for other order controllers;
                // normalizeStatus uses it when mapping the raw status.
                int isDriver = controller instanceof BtsOrderDriverController ? 1 : 0;
                // prevStatus is shifted only after a status exists, so a value seeded by parse
                // survives until the first comparison.
                if (status != -1) {
                    prevStatus = status;
                }
                status = OrderStatusUtils.normalizeStatus(data.orderInfo.status, isDriver);
                // 状态变化时分发
                if (status != prevStatus
                        || status == 12) {
                    // Status 12 dispatches on every response, even when unchanged; any other
                    // status dispatches only when it changes.
                    setLevel(status);
                }

                // H5
                boolean hasUrl = detailModel.useWeb && !TextUtils.isEmpty(detailModel.webUrl);
                // 进行中的订单需要H5服务
                if (hasUrl && status <= 6
                        && status >= 3) {
                    // The web url is attached only for statuses 3 through 6, with useWeb set and a
                    // non-empty webUrl. Otherwise cmUrl is cleared, so a url from an earlier
                    // response does not linger.
                    int orderFrom = snapshot.type;
                    // On the first load, a source of 3 is reported as 4. ORDER_FROM 3 thus gives
                    // order_from 4 initially but 3 on refreshes.
                    if (needShowLoading
                            && snapshot.type == 3) {
                        orderFrom = 4;
                    }
                    detailModel.cmUrl = buildWebUrl(detailModel.webUrl, snapshot.carModel, orderFrom);
                } else {
                    detailModel.cmUrl = null;
                }
            } else if (controller instanceof BtsInviteBaseController
                    && detailModel.inviteInfo != null) {
                // The snapshot's invite ids are refreshed from the response so the next invite
                // request sends server values.
                if (TextUtils.equals(detailModel.inviteInfo.inviteId, "0")) {
                    snapshot.arrivalTime = "";
                } else {
                    snapshot.arrivalTime = detailModel.inviteInfo.inviteId;
                }

                if (!TextUtils.isEmpty(detailModel.inviteInfo.dateId)) {
                    snapshot.oldTitle = detailModel.inviteInfo.dateId;
                }
                if (!TextUtils.isEmpty(detailModel.extraParam)) {
                    snapshot.driverPhone = detailModel.extraParam;
                }
                // A non-empty detailInfo inviteId overrides the inviteInfo value assigned just
                // above.
                if (detailModel.detailInfo != null && !TextUtils.isEmpty(detailModel.detailInfo.inviteId)) {
                    snapshot.arrivalTime = detailModel.detailInfo.inviteId;
                }

                if (status != -1) {
                    prevStatus = status;
                }
                // Invitations use normalizeCode rather than normalizeStatus, and they dispatch
                // through setStatus only when the code changes.
                status = OrderStatusUtils.normalizeCode(detailModel.inviteInfo.status);
                if (status != prevStatus) {
                    setStatus(status);
                }
            }

            // All three outcomes notify in the same order: holder, then LoadCallback, then
            // controller. Package orders skip the holder and the controller but still run the
            // LoadCallback.
            if (getHolder() != null && !snapshot.hasPackageOrder) {
                getHolder().onRequestDone(DetailStateManager.this);
            }
            if (callback != null) {
                callback.onFinished();
            }
            if (!snapshot.hasPackageOrder) {
                controller.handleDataReceived(detailModel, needShowLoading);
            }
        }

        @Override
        public void onFailure(@Nullable BtsDetailModel data) {
            super.onFailure(data);
            if (getHolder() != null && !snapshot.hasPackageOrder) {
                getHolder().onRequestDone(DetailStateManager.this);
            }
            if (callback != null) {
                callback.onFinished();
            }
            if (!snapshot.hasPackageOrder) {
                // A null failure payload reports error number 0 and a null message. The false
                // first argument separates failures from onError, which passes true.
                controller.onFinished(false, data != null ? data.errNo : 0, data != null ? data.errMsg : null);
            }
        }

        @Override
        public void onError(int errno, String errmsg) {
            super.onError(errno, errmsg);
            if (getHolder() != null && !snapshot.hasPackageOrder) {
                getHolder().onRequestDone(DetailStateManager.this);
            }
            if (callback != null) {
                callback.onFinished();
            }
            if (!snapshot.hasPackageOrder) {
                controller.onFinished(true, errno, errmsg);
            }
        }
    }

    /**
     * 状态更新带回
     */
    public static class EventDispatcher {

        /**
         * Created when the class loads and shared by every state manager.
         */
        private static EventDispatcher INSTANCE = new EventDispatcher();

        /**
         * Each list is created on first add and set back to null when its last listener is
         * removed, so every dispatch method treats null as having no listeners.
         */
        private List<ExtraKeys.ResultCallback> statusListeners;
        private List<ExtraKeys.ConfirmCallback> actionListeners;
        private List<ExtraKeys.StringCallback> resultListeners;
        private List<ExtraKeys.ErrorCallback> inviteListeners;

        public static EventDispatcher getInstance() {
            return INSTANCE;
        }

        /**
         * Duplicates are allowed, so a callback added twice receives each event twice. One remove
         * call takes out a single copy, the first one found.
         */
        public void addStatusListener(@NonNull ExtraKeys.ResultCallback callback) {
            if (statusListeners == null) {
                statusListeners = new ArrayList<>();
            }
            statusListeners.add(callback);
        }

        public void removeStatusListener(@NonNull ExtraKeys.ResultCallback callback) {
            if (statusListeners != null) {
                statusListeners.remove(callback);
                if (statusListeners.size() == 0) {
                    statusListeners = null;
                }
            }
        }

        public void addActionListener(@NonNull ExtraKeys.ConfirmCallback callback) {
            if (actionListeners == null) {
                actionListeners = new ArrayList<>();
            }
            actionListeners.add(callback);
        }

        public void removeActionListener(@NonNull ExtraKeys.ConfirmCallback callback) {
            if (actionListeners != null) {
                actionListeners.remove(callback);
                if (actionListeners.size() == 0) {
                    actionListeners = null;
                }
            }
        }

        public void addResultListener(@NonNull ExtraKeys.StringCallback callback) {
            if (resultListeners == null) {
                resultListeners = new ArrayList<>();
            }
            resultListeners.add(callback);
        }

        public void removeResultListener(@NonNull ExtraKeys.StringCallback callback) {
            if (resultListeners != null) {
                resultListeners.remove(callback);
                if (resultListeners.size() == 0) {
                    resultListeners = null;
                }
            }
        }

        public void addInviteListener(@NonNull ExtraKeys.ErrorCallback callback) {
            if (inviteListeners == null) {
                inviteListeners = new ArrayList<>();
            }
            inviteListeners.add(callback);
        }

        public void removeInviteListener(@NonNull ExtraKeys.ErrorCallback callback) {
            if (inviteListeners != null) {
                inviteListeners.remove(callback);
                if (inviteListeners.size() == 0) {
                    inviteListeners = null;
                }
            }
        }

        /**
         * The bundle stays null unless a text, color or invite id is present. The package fields
         * are added only when time is non-empty, and the bundle is created then if needed.
         * Listeners receive the title, which setLevel fills with the order id.
         */
        public void dispatchStatus(OrderBase order) {
            if (statusListeners == null || statusListeners.size() == 0) {
                return;
            }
            Bundle bundle = null;
            // When any of the three strings is present, CAN_DELETE is written as well, even though
            // it is a boolean outside the condition.
            if (!TextUtils.isEmpty(order.desc)
                    || !TextUtils.isEmpty(order.extraDesc)
                    || !TextUtils.isEmpty(order.tipText)) {
                bundle = new Bundle();
                bundle.putString("TEXT", order.desc);
                bundle.putString("TEXT_COLOR", order.extraDesc);
                bundle.putBoolean("CAN_DELETE", order.enabled);
                bundle.putString("INVITE_ID", order.tipText);
            }
            if (!TextUtils.isEmpty(order.time)) {
                if (bundle == null) {
                    bundle = new Bundle();
                }
                bundle.putString("PKG_ID", order.time);
                bundle.putBoolean("PKG_VALID", order.hasTip);
            }
            for (ExtraKeys.ResultCallback callback : statusListeners) {
                callback.onResult(order.title, order.status, bundle);
            }
        }

        /**
         * Package-private; within this class it is reached only from setStatus.
         */
        void dispatchInvite(DriverStriveOrder order) {
            if (actionListeners == null || actionListeners.size() == 0) {
                return;
            }
            for (ExtraKeys.ConfirmCallback callback : actionListeners) {
                callback.onConfirm(order.orderId, order.inviteId, order.status, order.driverRouteId);
            }
        }

        /**
         * Forwards the result's routeId to each result listener. Unlike the status path, an empty
         * list is not checked separately, though iterating it is harmless.
         */
        public void dispatchResult(BtsInviteResult data) {
            if (resultListeners == null) {
                return;
            }
            for (ExtraKeys.StringCallback callback : resultListeners) {
                callback.onValue(data.routeId);
            }
        }

        /**
         * Forwards the error number and the result's existOrderId to each invite listener through
         * onError2.
         */
        public void dispatchExistOrder(int errno, BtsInviteResult data) {
            if (inviteListeners == null) {
                return;
            }
            for (ExtraKeys.ErrorCallback callback : inviteListeners) {
                callback.onError2(errno, data.existOrderId);
            }
        }
    }

}
