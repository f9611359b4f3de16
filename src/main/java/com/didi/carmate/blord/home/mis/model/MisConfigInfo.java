/*
 * Gson model of the menu configuration reply: an error code and message, the "menu_list" of
 * FirstTabInfo entries, and the config version string that MisConfigStore compares against its
 * stored copy.
 */
package com.didi.carmate.blord.home.mis.model;

import com.didi.carmate.blord.home.mis.model.tab.FirstTabInfo;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 获取服务器配置信息
 */
public class MisConfigInfo implements Serializable{
    private static final long serialVersionUID = 1L;

    /**
     * Gson runs the no-argument constructor, so this 1 stays when the field is missing.
     * MisConfigStore accepts only 0.
     */
    @SerializedName("errno")
    private int mErrno = 1;

    @SerializedName("errmsg")
    private String mErrmsg;

    //配置信息
    @SerializedName("menu_list")
    private ArrayList<FirstTabInfo> mData;

    //配置信息版本号
    @SerializedName("curVersion")
    private String mCurVersion;

    public int getErrno() {
        return mErrno;
    }

    public void setErrno(int mErrno) {
        this.mErrno = mErrno;
    }

    public String getErrmsg() {
        return mErrmsg;
    }

    public void setErrmsg(String mErrmsg) {
        this.mErrmsg = mErrmsg;
    }

    /**
     * Returns null when "menu_list" is absent, and MisConfigStore then treats the config as
     * unusable.
     */
    public ArrayList<FirstTabInfo> getData() {
        return mData;
    }

    public String getCurVersion() {
        return mCurVersion;
    }

    public void setCurVersion(String mCurVersion) {
        this.mCurVersion = mCurVersion;
    }
}
