/*
 * Holds a card's "more" entry: a title and a url parsed by Gson, each null when its key is
 * missing.
 */
package com.didi.carmate.service.model;

import com.google.gson.annotations.SerializedName;

/**
 * 第三方服务卡片的"更多"入口
 */
public class ThirdServiceMore {

    @SerializedName("title")
    private String title;

    @SerializedName("url")
    private String url;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
