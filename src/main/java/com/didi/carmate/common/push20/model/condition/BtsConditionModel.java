package com.didi.carmate.common.push20.model.condition;

import com.didi.carmate.common.model.BtsGsonStruct;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One condition a page must meet to take a push 2.0 action: the page attribute named key
 * compared with value.
 */
public class BtsConditionModel implements BtsGsonStruct, Serializable {

    @SerializedName("key")
    public String key;

    @SerializedName("value")
    public String value;
}
