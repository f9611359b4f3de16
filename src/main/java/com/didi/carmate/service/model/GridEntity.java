/*
 * Holds one service grid entry parsed by Gson, with each field filled from the JSON key named in
 * its @SerializedName. The getters and setters only read and write these strings. A key missing
 * from the response leaves its field null.
 */
package com.didi.carmate.service.model;

import com.google.gson.annotations.SerializedName;

/**
 * 服务宫格的一项
 */
public class GridEntity {

    @SerializedName("item_key")
    private String itemKey;

    @SerializedName("name")
    private String name;

    @SerializedName("icon")
    private String icon;

    /**
     * Read from the "super_script" key as a plain string, and the class does not interpret it.
     */
    @SerializedName("super_script")
    private String superScript;

    @SerializedName("url")
    private String url;

    public String getItemKey() {
        return itemKey;
    }

    public void setItemKey(String itemKey) {
        this.itemKey = itemKey;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getSuperScript() {
        return superScript;
    }

    public void setSuperScript(String superScript) {
        this.superScript = superScript;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
