package com.didi.payment.wallet.china.wallet.entity;

import java.io.Serializable;

/**
 * 钱包页的一项: its name and description, icon, value text, the page a tap opens, and the
 * event tracked on a tap.
 */
public class BaseItem implements Serializable {

    private String name;
    private String desc;
    private String icon;
    private String value;
    private String url;
    private String eventId;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getEventId() {
        return eventId;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    @Override
    public String toString() {
        return "BaseItem{name=" + name + ", url=" + url + "}";
    }
}
