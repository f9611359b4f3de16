/*
 * Passenger list state on top of the base list model: banner text, a mode-flag integer, a
 * visibility flag, the route list result and time-picker info. The derived getters read the
 * nullable route and time objects and return false, 0 or null when those are missing. cloneAsync
 * hands the whole model to BeanUtil for a deep clone that is delivered to the given listener.
 */
package com.didi.theonebts.business.list.model;

import com.galrotra.foundation.components.util.BeanUtil;

/**
 * 乘客Feed流列表数据模型
 */

public class BtsPsgListModel extends BtsListModel {
    private String bannerText = "";
    /**
     * 线路展示的模式, 0代表无模式
     */
    private int modeFlags = 0;
    /**
     * Volatile, so a write made on one thread is seen by reads on other threads without locking.
     */
    private volatile boolean visible = true;

    /**
     * 顶部接单线路信息, null 代表无线路信息
     */
    private BtsPsgRouteListResult routeListResult;
    /**
     * 时间选择控件信息, null 代表无时间选择
     */
    private BtsPsgRouteListResult.ModifyTimeInfo modifyTimeInfo;

    public String getBannerText() {
        return bannerText;
    }

    public void setBannerText(String bannerText) {
        this.bannerText = bannerText;
    }

    public BtsPsgRouteListResult getRouteListResult() {
        return routeListResult;
    }

    public void setRouteListResult(BtsPsgRouteListResult routeInfo) {
        this.routeListResult = routeInfo;
    }

    /**
     * Checks only that some flag value is set; no single bit is examined here.
     */
    public boolean hasModeFlags() {
        return modeFlags != 0;
    }

    public void setModeFlags(int value) {
        this.modeFlags = value;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public void setModifyTimeInfo(BtsPsgRouteListResult.ModifyTimeInfo modifyTimeInfo) {
        this.modifyTimeInfo = modifyTimeInfo;
    }

    /**
     * Returns 0 when no time info is set.
     */
    public int getTimeType() {
        return modifyTimeInfo == null ? 0 : modifyTimeInfo.timeType;
    }

    /**
     * Returns null when no time info is set.
     */
    public String getLimitAlertMsg() {
        return modifyTimeInfo == null ? null : modifyTimeInfo.limitAlertMsg;
    }

    public boolean isVisible() {
        return this.visible;
    }

    /**
     * Returns false when no route result is set; otherwise it defers to the result.
     */
    public boolean isTwoTabRoute() {
        return routeListResult == null ? false : routeListResult.isTwoTab();
    }

    public boolean isStationRoute() {
        return routeListResult == null ? false : routeListResult.isStation();
    }

    /**
     * The clone is produced by BeanUtil and handed to the listener, so callers must not expect a
     * copy when this method returns.
     */
    public void cloneAsync(BeanUtil.OnBeanListener listener) {
        BeanUtil.deepCloneAsync(this, listener);
    }
}
