package com.didi.sdk.misconfig.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * An operation entry: a web page shown as an extra tab between startTime and endTime (Unix
 * seconds).
 */
public class Operation implements Serializable {
    private static final long serialVersionUID = 1L;
    @SerializedName("name")
    private String mName;
    @SerializedName("h5Link")
    private String mH5Link;
    @SerializedName("startTime")
    private long mStartTime;
    @SerializedName("endTime")
    private long mEndTime;

    public String getName() {
        return mName;
    }

    public String getH5Link() {
        return mH5Link;
    }

    public long getStartTime() {
        return mStartTime;
    }

    public long getEndTime() {
        return mEndTime;
    }
}
