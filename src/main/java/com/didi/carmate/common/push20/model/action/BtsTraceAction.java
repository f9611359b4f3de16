package com.didi.carmate.common.push20.model.action;

import com.didi.carmate.common.model.BtsGsonStruct;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One tracking parameter of a push 2.0 message (trace_payload), sent along with each event that
 * the message's actions report.
 */
public class BtsTraceAction implements BtsGsonStruct, Serializable {

    @SerializedName("key")
    public String key;

    @SerializedName("value")
    public String value;
}
