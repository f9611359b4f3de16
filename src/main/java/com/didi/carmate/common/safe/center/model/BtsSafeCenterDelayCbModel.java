package com.didi.carmate.common.safe.center.model;

import com.didi.carmate.common.model.BtsGsonStruct;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Server asks the client to fetch the ball/panel again after delayTs seconds, sending
 * delayExtraData back with that request.
 */
public class BtsSafeCenterDelayCbModel implements BtsGsonStruct, Serializable {

    @SerializedName("delay_ts")
    public long delayTs;

    @SerializedName("extra_data")
    public String delayExtraData;
}
