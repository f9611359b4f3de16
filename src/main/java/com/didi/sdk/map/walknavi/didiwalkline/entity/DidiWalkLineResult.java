/*
 * Gson target of the walk line answer: an error number and the list of lines.
 */
package com.didi.sdk.map.walknavi.didiwalkline.entity;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * 自研步行线路搜索结果
 */
public class DidiWalkLineResult {
    @SerializedName("errno")
    public int errno;

    @SerializedName("result")
    public ArrayList<WalkLine> result;

    /**
     * Returns the parsed list itself, which is null when the answer lacked it.
     */
    public ArrayList<WalkLine> getResult() {
        return result;
    }
}
