/*
 * Defines the contract for a holder of one order's detail-page state. That state covers launch
 * parameters parsed from an Intent, the loaded BtsDetailModel, status and level, and links to a
 * previous and a next holder so that several orders can form a chain. A controller is bound after
 * parse, and a holder can be attached to an upstream holder. The default methods are shortcuts
 * built only from getDetailModel() and getState(), falling back to 0 or null when no model is
 * loaded. StoreInfo is the mutable record that getState() returns and that these defaults read and
 * write.
 */
package com.didi.galrotra.detail.store;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.didi.galrotra.detail.base.BtsTopController;
import com.didi.carmate.detail.net.model.BtsDetailModel;

/**
 * 持有当前的DetailModel数据.
 */
public interface StoreHolder {

    /**
     * 解析Intent得到订单信息.
     *
     * @param context 上下文
     * @param args    启动参数
     * @return 解析结果
     */
    int parse(Context context, Intent args);

    /**
     * 绑定controller.
     *
     * @param controller 控制当前的controller
     */
    void bindController(BtsTopController controller);

    /**
     * 绑定controller并指定数据加载类型.
     *
     * @param controller 控制当前的controller
     * @param level      数据加载类型
     */
    void bindController(BtsTopController controller, int level);

    /**
     * 绑定上游的StoreHolder.
     *
     * @param provider 上游模块的Holder
     */
    void attachStore(StoreHolder provider);

    // ============================================= State =====================================> //

    /**
     * 更新订单状态
     *
     * @param oid    订单Id
     */
    void updateOrderState(@Nullable String oid, int status);

    /**
     * 刷新选中标记
     *
     * @param selected true/false
     */
    void setSelected(boolean selected);

    /**
     * 是否匹配给定的orderId.
     */
    boolean matchesOrder(String oid);

    @Nullable
    String getOrderId();

    @Nullable
    String getOrderNo();

    @Nullable
    String getDisplayId();

    /**
     * 获取cityId
     */
    int getCityId();

    /**
     * 获取地区码
     */
    String getCountryCode();

    /**
     * 是否为海外订单
     */
    boolean isAbroad();
    /**
     * 外部更新订单状态.
     *
     * @param status Status
     */
    void setStatus(int status);

    int getStatus();
    boolean isFinished();
    void setOrderNo(String orderNo);
    int getType();

    // Other Info

    /**
     * 外部传入订单级别
     *
     * @param level 级别
     */
    void setLevel(int level);

    int getLevel();

    // Models

    @Nullable
    String getPackageId();

    @Nullable
    String getRouteId();

    @Nullable
    BtsDetailModel getDetailModel();

    /**
     * Must not return null: getParams, getInviteOrderId, setInviteOrderId, setSelectedTime and
     * getSelectedTime dereference the result without a check, and the setters write straight into
     * the object it returns.
     */
    @NonNull
    StoreInfo getState();

    boolean isValid();

    /**
     * 获取链上的上一个store
     *
     * @return null 或 上一个store
     */
    @Nullable
    StoreHolder getPrevious();

    /**
     * The next holder in the chain, or null at its tail, mirroring getPrevious.
     */
    @Nullable
    StoreHolder getNext();

    /**
     * 设置上次请求获取的时间
     *
     * @param timestamp Timestamp
     */
    void setTimestamp(long timestamp);

    long getTimestamp();

    /**
     * 获取持有当前store的{@link StoreHolderImpl}.
     *
     * @return StoreHolderImpl
     */
    @Nullable
    StoreHolderImpl getHolder();

    /**
     * 重置holder状态
     */
    void reset();

    int getLoadState();

    // 以下为详情页控制器使用的便捷读取, 均由当前的DetailModel与跳转参数得出.

    /** 跳转参数, 与 {@link #getState()} 相同. */
    @NonNull
    default StoreInfo getParams() {
        return getState();
    }

    /** 拼单状态, 无数据时为0. */
    default int getGroupStatus() {
        BtsDetailModel model = getDetailModel();
        // The status is read straight from the model, and a missing model gives 0, so a result of
        // 0 cannot be told apart from a real status of 0.
        return model != null ? model.carpoolStatus : 0;
    }

    /** 订单(行程)状态, 无数据时为0. */
    default int getTrackStatus() {
        BtsDetailModel model = getDetailModel();
        // Both the model and its orderInfo must exist; if either is missing the result is 0.
        return model != null && model.orderInfo != null ? model.orderInfo.status : 0;
    }

    /** 邀请状态, 无数据时为0. */
    default int getInviteStatus() {
        BtsDetailModel model = getDetailModel();
        return model != null && model.inviteInfo != null ? model.inviteInfo.status : 0;
    }

    /** 邀请对应的订单Id: 车主在邀请弹窗里选定的, 否则取邀请的订单, 无邀请时为null. */
    @Nullable
    default String getInviteOrderId() {
        // A value stored through setInviteOrderId wins over the model. The fallback returns the
        // model's own orderId, not an id taken from inviteInfo, and only when inviteInfo is
        // present. Example: with no stored id and a model whose orderId is "123", a model with
        // inviteInfo gives "123" and a model without it gives null.
        if (getState().inviteOrderId != null) {
            return getState().inviteOrderId;
        }
        BtsDetailModel model = getDetailModel();
        return model != null && model.inviteInfo != null ? model.orderId : null;
    }

    /**
     * Passing null clears the override, so getInviteOrderId falls back to the model again.
     */
    default void setInviteOrderId(@Nullable String orderId) {
        getState().inviteOrderId = orderId;
    }

    /** 用户选择的出发时间. */
    default void setSelectedTime(long time) {
        // Only a value above 0 overrides the model in getSelectedTime, so storing 0 or a negative
        // time brings back the order's departure time.
        getState().selectedTime = time;
    }

    /** 详情请求附带的参数(透传给抢单等接口). */
    @Nullable
    default String getExtraParams() {
        BtsDetailModel model = getDetailModel();
        return model != null ? model.extraParam : null;
    }

    /** 所选的出发时间: 用户选过的时间, 否则取订单的出发时间(秒), 无数据时为0. */
    default long getSelectedTime() {
        if (getState().selectedTime > 0) {
            return getState().selectedTime;
        }
        BtsDetailModel model = getDetailModel();
        try {
            // departureTime is a string that is parsed here. A null or non-numeric value makes
            // Long.parseLong throw NumberFormatException, which is caught below and turned into 0.
            // Example: "3600" gives 3600, and "abc" gives 0.
            return model != null && model.orderInfo != null ? Long.parseLong(model.orderInfo.departureTime) : 0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** 订单Id变化后重新读取参数: 重置状态, 下次请求重新加载. */
    default void reloadParams() {
        // Delegates entirely to reset(). In StoreHolderImpl that also makes the current store the
        // root and clears the carpooler-chain flag, so the chain is rebuilt on the next root load.
        reset();
    }

    default StoreHolderImpl getStoreImpl() {
        // Returns whatever getHolder() returns, which may be null according to its annotation.
        return getHolder();
    }

    /** 通知栏是否带图, 仅影响展示. */
    default void setTipBarHasImage(boolean hasImage) {
    }

    /** 行程Id, 即车主行程(路线)Id. */
    @Nullable
    default String getTravelId() {
        // There is no separate travel id field; the route id is returned as is.
        return getRouteId();
    }

    /** 导航菜单是否展示中. */
    default boolean isNaviMenuShown() {
        // The default always reports false; only an override can report true.
        return false;
    }

    /** 上车点倒计时状态(详情数据的count_down_state), 无数据时为0. */
    default int getCountDownState() {
        BtsDetailModel model = getDetailModel();
        // A missing model gives 0, the same value as a real state of 0.
        return model != null ? model.countDownState : 0;
    }

    /**
     * A mutable record with public fields holding one order's launch parameters, plus extra state
     * recorded by detail controllers. Callers and the default methods above write its fields
     * directly. Copies are shallow field-by-field clones, which is enough because every field is a
     * String or a primitive.
     */
    class StoreInfo implements Cloneable {
        public int type;
        @Nullable
        public String routeId;
        @Nullable
        public String orderNo;
        @Nullable
        public String displayId;
        @Nullable
        public String userId;
        @Deprecated
        @Nullable
        public String legacyId;
        @Nullable
        public String from;
        @Nullable
        public String scheme;
        @Nullable
        public String extraInfo;
        @Nullable
        public String packageId;
        @Nullable
        public String sessionId;
        @Nullable
        public String traceId;
        public boolean fromPush;
        @Nullable
        public String pushMsg;
        @Nullable
        public String statusText;
        public boolean hasPackageOrder;
        @Nullable
        public String orderId;
        @Nullable
        public String pkgOrderId;
        public int cityId;
        public int status;
        public String source;
        public int level;
        public int role;
        /**
         * Starts as an empty string and not abroad until parsing assigns real values.
         */
        @Nullable
        public String countryCode = "";
        public boolean abroad = false;
        // Launch parameters read by DetailStateManager.parse2; each comment names the intent extra.
        /** ORDER_ID */
        @Nullable
        public String pkgName;
        /** IM_SCENE_MSG (scene message) */
        @Nullable
        public String carModel;
        /** ROUTE_ID */
        @Nullable
        public String startAddress;
        /** PSNGER_ROUTE_ID */
        @Nullable
        public String title;
        /** DRIVER_ROUTE_ID */
        @Nullable
        public String subtitle;
        /** DIRECT_DEGREE */
        @Nullable
        public String driverName;
        /** DATE_ID */
        @Nullable
        public String oldTitle;
        /** PSG_DATE_ID */
        @Nullable
        public String endAddress;
        /** DRI_DATE_ID */
        @Nullable
        public String departureTime;
        /** INVITE_ID */
        @Nullable
        public String arrivalTime;
        /** EXTRA_PARAM */
        @Nullable
        public String driverPhone;
        /** NEED_PILOT */
        public boolean multiPassenger;
        /** AIM_PSG_INVITE */
        public boolean hasCarpoolers;
        /** FILTER_TYPE */
        public int countryIndex;
        /** BACK_URL */
        @Nullable
        public String pkgTip;
        /** MODE (model type, 1 by default) */
        public int version;
        /** ISO_CODE (country iso code, "CN" by default) */
        @Nullable
        public String cityName;
        /** ORIGIN_STATE (-1 when absent) */
        public int seatCount;
        /** ORDER_SORT */
        public int priority;
        // 详情页控制器记录的附加信息(不来自Intent)
        /** 置顶展示的订单Id */
        @Nullable
        public String topOrderId;
        /** 埋点透传信息 */
        @Nullable
        public String traceInfo;
        /** 来源Id */
        @Nullable
        public String sourceId;
        /** 埋点使用的订单Id */
        @Nullable
        public String novaOrderId;
        /** 当前已处理的邀请Id */
        @Nullable
        public String childState;
        /** 乘客是否可邀请车主 */
        public boolean canInviteDriver;
        /** 车主在邀请弹窗里选定的订单Id */
        @Nullable
        public String inviteOrderId;
        /** 用户选择的出发时间 */
        public long selectedTime;
        /** 邀请附带信息(透传给邀请接口) */
        @Nullable
        public String inviteExtra;
        @Nullable
        public String inviteExtraDetail;

        /**
         * Delegates to copy(), so the declared CloneNotSupportedException is never thrown from
         * here, and the result is a StoreInfo.
         */
        @Override
        @Nullable
        public Object clone() throws CloneNotSupportedException {
            return copy();
        }

        @Nullable
        public StoreInfo copy() {
            StoreInfo info = null;
            try {
                // Object.clone creates a new instance of the same runtime class with every field
                // copied.
                info = (StoreInfo) super.clone();
            } catch (CloneNotSupportedException e) {
                // 实现了Cloneable, 不会发生
            }
            return info;
        }
    }

}
