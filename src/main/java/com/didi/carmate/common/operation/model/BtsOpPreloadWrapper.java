/*
 * Deserializes the contents list into BtsOpData items and next_time into nextUpdateTime;
 * isAvailable accepts the response only when the inherited errNo is 0.
 */
package com.didi.carmate.common.operation.model;

import com.didi.carmate.common.net.model.BtsBaseObject;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

// 运营 预加载配置 Wrapper
public class BtsOpPreloadWrapper extends BtsBaseObject {

    @SerializedName("contents")
    public List<BtsOpData> opData = new ArrayList<>();

    @SerializedName("next_time")
    public long nextUpdateTime; // 下次更新时间

    @Override
    public boolean isAvailable() {
        return errNo == 0;
    }
}
