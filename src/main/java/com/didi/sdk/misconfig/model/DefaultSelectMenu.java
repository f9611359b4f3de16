package com.didi.sdk.misconfig.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The menu the configuration asks to select on start. Two of them are the same when their ids
 * are.
 */
public class DefaultSelectMenu implements Serializable {
    private static final long serialVersionUID = 1L;
    @SerializedName("id")
    private long mId;
    @SerializedName("menu_id")
    private String mMenuId;

    public long getId() {
        return mId;
    }

    public String getMenuId() {
        return mMenuId;
    }
}
