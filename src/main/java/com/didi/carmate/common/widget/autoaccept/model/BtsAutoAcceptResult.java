package com.didi.carmate.common.widget.autoaccept.model;

import com.didi.carmate.common.net.model.BtsBaseObject;
import com.google.gson.annotations.SerializedName;

/**
 * Server reply to saving the auto-accept (自动抢单) setting: the state the setting is in now.
 */
public class BtsAutoAcceptResult extends BtsBaseObject {

    @SerializedName("status")
    public String status;
}
