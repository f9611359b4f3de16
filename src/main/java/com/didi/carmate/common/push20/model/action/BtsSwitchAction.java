/*
 * Push action that sets the switch named by key to a target state, closed or open.
 */
package com.didi.carmate.common.push20.model.action;

import com.google.gson.annotations.SerializedName;

public class BtsSwitchAction extends BtsBaseAction {
    /**
     * Values for targetState; a missing target_state parses as 0, which means close.
     */
    public static final int SWITCH_STATE_CLOSE = 0;
    public static final int SWITCH_STATE_OPEN = 1;

    /**
     * 开关key
     */
    @SerializedName("key")
    public String key;

    /**
     * 目标开关状态：0=关闭，1=打开
     */
    @SerializedName("target_state")
    public int targetState;
}
