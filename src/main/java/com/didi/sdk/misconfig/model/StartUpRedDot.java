package com.didi.sdk.misconfig.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A red dot shown on a menu from app start until the user opens it. keep 1 keeps it after that.
 */
public class StartUpRedDot implements Serializable {
    private static final long serialVersionUID = 1L;
    @SerializedName("id")
    private long mId;
    @SerializedName("menu_id")
    private String mMenuId;
    @SerializedName("keep")
    private long mKeep;
    private boolean mIsClicked;

    public long getId() {
        return mId;
    }

    public String getMenuId() {
        return mMenuId;
    }

    public long getKeep() {
        return mKeep;
    }

    public boolean isIsClicked() {
        return mIsClicked;
    }

    public void setIsClicked(boolean isClicked) {
        mIsClicked = isClicked;
    }
}
