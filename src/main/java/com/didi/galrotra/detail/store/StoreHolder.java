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
     * Never null, unlike the id getters above.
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
     * Counterpart of getPrevious(); null at the tail of the chain.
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

    /**
     * Mutable snapshot of one order's parameters. copy() is a field-by-field shallow copy; every
     * field is a primitive or a String, so reassigning a field on the copy leaves the original
     * unchanged.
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
         * Starts as an empty string rather than null, but the field is nullable and may still be
         * set to null.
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

        @Override
        @Nullable
        public Object clone() throws CloneNotSupportedException {
            // Delegates to copy(), so this never actually throws CloneNotSupportedException
            // despite the signature.
            return copy();
        }

        @Nullable
        public StoreInfo copy() {
            StoreInfo info = null;
            try {
                // Object.clone cannot fail here because StoreInfo implements Cloneable; if it ever
                // did, copy() would return null.
                info = (StoreInfo) super.clone();
            } catch (CloneNotSupportedException e) {
                // 实现了Cloneable, 不会发生
            }
            return info;
        }
    }

}
