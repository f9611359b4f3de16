/*
 * Model of a push TTS action, read by BtsTtsActionHandler.
 */
package com.didi.carmate.common.push20.model.action;

import com.google.gson.annotations.SerializedName;

/**
 * Text read out by TTS.
 */
public class BtsTtsAction extends BtsBaseAction {

    @SerializedName("text")
    public String text;

    /**
     * When it is absent from the JSON, force stays false.
     */
    @SerializedName("force")
    public boolean force;
}
