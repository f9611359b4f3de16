/*
 * Top-level reply of the menu configuration call: an error code and message, the first-level menu
 * list under menu_list, and the server's current config version string.
 */
package com.didi.sdk.misconfig.model;

import com.didi.hotpatch.Hack;
import com.didi.sdk.misconfig.model.tab.FirstTabInfo;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 解析返回数据结构
 */
public class MisConfigInfo implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * Defaults to 1. Gson creates the object through the no-argument constructor, so the value
     * stays 1 when the reply omits errno.
     */
    @SerializedName("errno")
    private int mErrno = 1;
    @SerializedName("errmsg")
    private String mErrmsg;

    @SerializedName("menu_list")
    private ArrayList<FirstTabInfo> mData;
    @SerializedName("curVersion")
    private String mCurVersion;
    public MisConfigInfo() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    public int getErrno() {
        return mErrno;
    }

    public void setErrno(int errno) {
        mErrno = errno;
    }
   
    public String getErrmsg() {
        return mErrmsg;
    }

    public void setErrmsg(String errmsg) {
        mErrmsg = errmsg;
    }

    /**
     * This class offers no setter for the list, so its content comes from deserialization.
     */
    public ArrayList<FirstTabInfo> getData() {
        return mData ;
    }

    public String getCurVersion(){
        return mCurVersion;
    }

    public void setCurVersion(String version){
        mCurVersion=version;
    }
}
