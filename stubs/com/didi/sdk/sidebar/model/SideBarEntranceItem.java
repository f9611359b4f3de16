/*
 * Stand-in for the side-bar SDK's configured grid entrance (com.didi.sdk.sidebar.model): id, name,
 * icon and target url, with an optional red dot and "new" badge.
 */
package com.didi.sdk.sidebar.model;

import java.io.Serializable;

public class SideBarEntranceItem implements Serializable {

    private String id;
    private String name;
    private String icon;
    private String url;
    private NewMsgAlert redDot;
    private NewMsgAlert news;

    public SideBarEntranceItem() {
    }

    public SideBarEntranceItem(String id, String name, String url) {
        this.id = id;
        this.name = name;
        this.url = url;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getUrl() {
        return url;
    }

    public NewMsgAlert getRedDot() {
        return redDot;
    }

    public void setRedDot(NewMsgAlert redDot) {
        this.redDot = redDot;
    }

    public NewMsgAlert getNew() {
        return news;
    }

    public void setNew(NewMsgAlert news) {
        this.news = news;
    }

    @Override
    public String toString() {
        return "SideBarEntranceItem{id=" + id + ", name=" + name + ", redDot=" + redDot + "}";
    }
}
