/*
 * Base response model for list-page requests: Gson fills the shared fields (toast, scheme,
 * re-publish scheme, alert info and whether closing the alert closes the page) on top of the error
 * code and message inherited from BtsBaseObject. Each concrete response reports a request-type
 * code through getType, and BtsListStore rebuilds its adapter items only for responses whose
 * isList returns true.
 */
package com.didi.carmate.list.common.model;

import com.didi.carmate.common.model.order.BtsAlertInfo;
import com.didi.carmate.common.net.model.BtsBaseObject;
import com.google.gson.annotations.SerializedName;

/**
 * 列表类型基类
 */
public abstract class BtsListBaseObject extends BtsBaseObject {
    /**
     * Request-type codes; passenger and driver codes share one numeric space, are not contiguous,
     * and every value listed here is distinct across both groups.
     */
    public static final int TYPE_DEFAULT = 0;
    //------- 乘客 -------
    public static final int TYPE_PSG_LIST = 2;
    public static final int TYPE_PSG_LOAD_MORE = 3;
    public static final int TYPE_PSG_ACTIVATE = 4;
    public static final int TYPE_PSG_MODIFY_TIME = 6;
    public static final int TYPE_PSG_LOOP = 8;
    public static final int TYPE_PSG_ACCEPT_INVITE = 20;
    public static final int TYPE_PSG_REJECT_INVITE = 21;
    public static final int TYPE_PSG_CHECK_STATUS = 22;
    public static final int TYPE_PSG_CANCEL_ORDER = 23;
    public static final int TYPE_PSG_CANCEL_ALERT = 24;
    public static final int TYPE_PSG_REPORT_READ = 25;
    public static final int TYPE_PSG_CHECK_WECHAT_STATUS = 33;

    //------- 司机 -------
    public static final int TYPE_DRV_LIST = 1;
    public static final int TYPE_DRV_MODIFY_CONDITION = 5;
    public static final int TYPE_DRV_WAIT = 7;
    public static final int TYPE_DRV_CART = 9;
    public static final int TYPE_DRV_LIST_LOAD_MORE = 16;
    public static final int TYPE_DRV_CANCEL_CHECK = 17;
    public static final int TYPE_DRV_CANCEL_ROUTE = 18;
    public static final int TYPE_DRV_STOP_CARPOOL = 19;
    public static final int TYPE_DRV_TRIAL_LIST = 32;

    @SerializedName("repub_scheme")
    public String repubScheme;
    @SerializedName("toast")
    public String toast;
    @SerializedName("scheme")
    public String scheme;
    @SerializedName("alert_close_page")
    public boolean alertClose;
    @SerializedName("alert_info")
    public BtsAlertInfo alertInfo;

    /**
     * Defaults to false; a subclass returns true when the response carries list data, which makes
     * BtsListStore.innerCallback rebuild and replace its items.
     */
    public boolean isList() {
        return false;
    }

    public abstract int getType();

    @Override
    public String toString() {
        return "BtsListBaseObject{"
                + "toast='" + toast + '\''
                + ", alertInfo=" + alertInfo
                + ", scheme='" + scheme + '\''
                + ", alertClose=" + alertClose
                + ", errNo=" + errNo
                + ", errMsg='" + errMsg + '\''
                + '}';
    }
}
