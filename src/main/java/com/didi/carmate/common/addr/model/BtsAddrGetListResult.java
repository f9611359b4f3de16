/*
 * Gson-mapped response for the saved-address list: a title, a tip description, the route array,
 * rules text, the add bar and an edit flag, plus comma-joined strings of the routes' ids and
 * aliases.
 */
package com.didi.carmate.common.addr.model;

import com.didi.carmate.common.model.BtsBaseAlertInfoObject;
import com.didi.carmate.common.richinfo.BtsRichInfo;
import com.google.gson.annotations.SerializedName;

public class BtsAddrGetListResult extends BtsBaseAlertInfoObject {

    @SerializedName("title")
    private BtsRichInfo title;

    @SerializedName("desc")
    private BtsTipRichInfo desc;

    @SerializedName("routes")
    private BtsCommonAddress[] commonAddresses;

    @SerializedName("rules_desc")
    private BtsRulesDesc rulesDesc;

    @SerializedName("add_bar")
    private BtsAddrAddBar addrAddBar;

    @SerializedName("can_edit")
    private int canEdit;

    /**
     * True only when can_edit is 1; a missing field gives 0 and so false.
     */
    public boolean canEdit() {
        return canEdit == 1;
    }

    public BtsRichInfo getTitle() {
        return title;
    }

    public BtsTipRichInfo getDesc() {
        return desc;
    }

    public BtsCommonAddress[] getCommonAddresses() {
        return commonAddresses;
    }

    public BtsRulesDesc getRulesDesc() {
        return rulesDesc;
    }

    public BtsAddrAddBar getAddrAddBar() {
        return addrAddBar;
    }

    /**
     * Each id is followed by a comma, so routes "a" and "b" give "a,b," and an empty array gives
     * ""; a null array also gives "", and a null id is appended as "null".
     */
    public String getRouteIds() {
        if (null == commonAddresses) {
            return "";
        }
        StringBuilder sb = new StringBuilder();

        for (BtsCommonAddress address : commonAddresses) {
            sb.append(address.routeId).append(",");
        }
        return sb.toString();
    }

    /**
     * Same joining as getRouteIds, but over alias values, trailing comma included.
     */
    public String getRouteNames() {
        if (null == commonAddresses) {
            return "";
        }

        StringBuilder sb = new StringBuilder();
        for (BtsCommonAddress address : commonAddresses) {
            sb.append(address.alias).append(",");
        }
        return sb.toString();
    }
}
