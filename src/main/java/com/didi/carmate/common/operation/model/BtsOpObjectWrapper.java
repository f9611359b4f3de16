/*
 * Gson response model holding the contents list and the next_time update time; isAvailable counts
 * the response usable only when the inherited errNo is 0.
 */
package com.didi.carmate.common.operation.model;

import com.didi.carmate.common.net.model.BtsBaseObject;
import com.didi.theonebts.operation.model.BtsOpBean;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class BtsOpObjectWrapper extends BtsBaseObject {
    @SerializedName("contents")
    public List<BtsOpBean> opDatas = new ArrayList<>();

    @SerializedName("next_time")
    public long nextUpdateTime; // 下次更新时间

    @Override
    public boolean isAvailable() {
        return errNo == 0;
    }
}
