/*
 * A Gson model pairing a card's key, read from the JSON key "item", with its title, through plain
 * getters and setters.
 */
package com.didi.carmate.service.model;

import com.google.gson.annotations.SerializedName;

/**
 * 服务卡片的key(car_save/car_reserve/car_upgrade)和标题
 */
public class CardListItem {

    /**
     * The Java name matches the JSON key, and the value is the card key.
     */
    @SerializedName("item")
    private String item;

    @SerializedName("title")
    private String title;

    public String getItem() {
        return item;
    }

    public void setItem(String item) {
        this.item = item;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
