/*
 * Wraps a placement response: an error code, the next refresh time and the list of placements.
 * isAvailable reports success only when errno is 0.
 */
package com.didi.theonebts.operation.model;

import com.didi.hotpatch.Hack;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * 活动视图投放的模型
 *
 */
public class BtsOpObject implements Cloneable {

    /**
     * 0是可用的，非0是不可用
     */
    @SerializedName(alternate = "errcode", value = "errno")
    public int errno = -800;

    /**
     * Read from next_time; this class does not interpret its unit.
     */
    @SerializedName("next_time")
    public long nextUpdateTime;

    @SerializedName("contents")
    public List<BtsOpBean> opDatas = new ArrayList<BtsOpBean>();

    public BtsOpObject() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    /**
     * errno starts at -800, so this stays false unless the parsed JSON sets errno, or its
     * alternate key errcode, to 0.
     */
    public boolean isAvailable() {
        return errno == 0;
    }
}
