package com.didi.carmate.common.push20.model.action;

import com.didi.carmate.common.model.BtsGsonStruct;
import com.didi.carmate.common.push20.model.objective.BtsObjectiveModel;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * The actions of a push 2.0 message for one objective (a page or a part of one). Absent actions
 * stay null; BtsPushActionDispatcher runs the ones present.
 */
public class BtsActionCollection implements BtsGsonStruct, Serializable {

    @SerializedName("objective")
    public BtsObjectiveModel objective;

    @SerializedName("close")
    public BtsCloseAction close;

    @SerializedName("alert")
    public BtsAlertAction alert;

    @SerializedName("redirect")
    public BtsRedirectAction redirect;

    @SerializedName("float")
    public BtsFloatAction floatBar;

    @SerializedName("inject")
    public List<BtsInjectAction> injects;

    @SerializedName("custom")
    public List<BtsCustomAction> customActions;

    @SerializedName("switch")
    public BtsSwitchAction switchAction;

    @SerializedName("tts")
    public BtsTtsAction tts;

    @SerializedName("vibrate")
    public BtsVibrateAction vibrate;

    @SerializedName("notification")
    public BtsNotificationAction notification;

    @SerializedName("refresh")
    public BtsRefreshAction refresh;

    // 打点, copied from the message (BtsPush20Model.tracePayload)
    @SerializedName("trace_payload")
    public List<BtsTraceAction> tracePayload;
}
