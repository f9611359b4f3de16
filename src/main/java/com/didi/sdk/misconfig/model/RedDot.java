package com.didi.sdk.misconfig.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A red dot the configuration puts on a menu. isClicked is local: it records that the user has
 * opened the menu since, and MisConfigStore carries it over to the next configuration.
 */
public class RedDot implements Serializable {
    private static final long serialVersionUID = 1L;
    @SerializedName("id")
    private long mId;
    @SerializedName("menu_id")
    private String mMenuId;
    private boolean mIsClicked;

    public long getId() {
        return mId;
    }

    public String getMenuId() {
        return mMenuId;
    }

    public boolean isIsClicked() {
        return mIsClicked;
    }

    public void setIsClicked(boolean isClicked) {
        mIsClicked = isClicked;
    }
}
