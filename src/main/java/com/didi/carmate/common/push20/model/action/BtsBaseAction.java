package com.didi.carmate.common.push20.model.action;

import com.didi.carmate.common.model.BtsGsonStruct;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Base of the actions a push 2.0 message carries. data is the action's own payload, a JSON text
 * that the handler of the action reads.
 */
public class BtsBaseAction implements BtsGsonStruct, Serializable {

    @SerializedName("data")
    public String data;
}
