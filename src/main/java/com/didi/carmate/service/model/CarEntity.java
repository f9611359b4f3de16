/*
 * A Gson model of one car, with each private field bound to a snake_case JSON key such as
 * item_key, down_payment or monthly_payment. Each field has a plain getter and setter.
 */
package com.didi.carmate.service.model;

import com.google.gson.annotations.SerializedName;

/**
 * 换车卡片的一款车
 */
public class CarEntity {

    /**
     * The card key for this car, read from item_key.
     */
    @SerializedName("item_key")
    private String itemKey;

    @SerializedName("model")
    private String model;

    @SerializedName("image")
    private String image;

    /**
     * The payments are held as strings, not numbers, and this class does no parsing or arithmetic
     * on them.
     */
    @SerializedName("down_payment")
    private String downPayment;

    @SerializedName("monthly_payment")
    private String monthlyPayment;

    /**
     * Kept as a plain string. This class neither checks nor builds it.
     */
    @SerializedName("url")
    private String url;

    public String getItemKey() {
        return itemKey;
    }

    public void setItemKey(String itemKey) {
        this.itemKey = itemKey;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getDownPayment() {
        return downPayment;
    }

    public void setDownPayment(String downPayment) {
        this.downPayment = downPayment;
    }

    public String getMonthlyPayment() {
        return monthlyPayment;
    }

    public void setMonthlyPayment(String monthlyPayment) {
        this.monthlyPayment = monthlyPayment;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
