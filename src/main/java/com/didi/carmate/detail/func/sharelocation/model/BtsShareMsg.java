/*
 * Base for location-sharing push messages: it holds the action code, message type and sharing id,
 * and a static factory picks a concrete subclass by action.
 */
package com.didi.carmate.detail.func.sharelocation.model;

import android.content.Context;

import com.didi.carmate.common.model.BaseModel2;
import com.didi.galrotra.common.push.model.BtsPushMsg;
import com.google.gson.annotations.SerializedName;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BtsShareMsg extends BtsPushMsg implements BaseModel2 {

    public static final int ACTION_TYPE_PEER_DATA_CHANGE = 12003;

    @SerializedName("action")
    public int action;

    @SerializedName("msg_type")
    public int type;

    @SerializedName("sharing_id")
    public String shareId;

    /**
     * Always false, so these messages open no activity.
     */
    @Override
    public boolean startRedirectActivity(Context context) {
        return false;
    }

    public abstract BtsShareMsg parseFrom(String jsonMsg);


    /**
     * Reads the action to choose a subclass: action 12003 is parsed as a peer-data-change message.
     * Any other action, or malformed JSON, returns null, so callers must check for null.
     */
    public static BtsShareMsg parseFromJson(String jsonStr) {
        BtsShareMsg btsMsg = null;
        try {
            int action;
            int type;
            JSONObject object = new JSONObject(jsonStr);
            action = object.optInt("action");
            type = object.optInt("msg_type");
            if (action == ACTION_TYPE_PEER_DATA_CHANGE) {
                btsMsg = new BtsShareLocation20PeerDataRequest().parseFrom(jsonStr);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return btsMsg;
    }
}
