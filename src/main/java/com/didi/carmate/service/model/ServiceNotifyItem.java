/*
 * Holds the notice bar shown on the vehicle card, parsed by Gson from icon, desc, link_desc and
 * url. It implements ServiceItem directly instead of extending ThirdServiceItem, so it has no
 * title, action or loading status.
 */
package com.didi.carmate.service.model;

import com.google.gson.annotations.SerializedName;

/**
 * 车辆卡片上的通知条
 */
public class ServiceNotifyItem implements ServiceItem {

    @SerializedName("icon")
    private String icon;

    @SerializedName("desc")
    private String desc;

    @SerializedName("link_desc")
    private String linkDesc;

    @SerializedName("url")
    private String url;

    private boolean reportShow;

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getLinkDesc() {
        return linkDesc;
    }

    public void setLinkDesc(String linkDesc) {
        this.linkDesc = linkDesc;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public boolean isReportShow() {
        return reportShow;
    }

    public void setReportShow(boolean reportShow) {
        this.reportShow = reportShow;
    }
}
