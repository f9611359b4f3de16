package com.didi.carmate.common.push20.model;

import com.didi.carmate.common.model.BtsGsonStruct;
import com.didi.carmate.common.push20.model.action.BtsActionCollection;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * 业务数据: the action collections of a push 2.0 message, one for each objective.
 */
public class BtsActionsModel implements BtsGsonStruct, Serializable {

    @SerializedName("list")
    public List<BtsActionCollection> list;
}
