/*
 * Handles a silent push about IM message edit status: no notification and no float window. On
 * receipt it runs the base handling and then passes itself to ImModifyHelper.onModifyUpdate. The
 * payload sits under "data" or, as an alternate key, "im_info". It holds one session id and a list
 * of per-message status entries.
 */
package com.didi.carmate.common.push.model;

import android.content.Context;

import com.didi.carmate.common.im.helper.ImModifyHelper;
import com.didi.carmate.common.model.BtsGsonStruct;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;
import com.didi.galrotra.common.push.model.BtsPushMsg;

/**
 * IM修改狀態更新的推送消息，交由{@link ImModifyHelper}處理
 */
public class BtsIMModifyUpdateMsg extends BtsPushMsg {
    /**
     * IM中的修改信息
     */
    @SerializedName(value = "data", alternate = "im_info")
    public ModifyInfo data;

    @Override
    public void executeExtraAction(Context ctx) {
        super.executeExtraAction(ctx);
        ImModifyHelper.onModifyUpdate(this);
    }

    @Override
    public boolean showNotification() {
        return false;
    }

    @Override
    public boolean showFloatWindow() {
        return false;
    }

    /**
     * IM推送的修改數據實體
     */
    public static class ModifyInfo implements BtsGsonStruct, Serializable {
        /**
         * 該IM會話的sid
         */
        @SerializedName("sid")
        public String sessionId;
        /**
         * Despite the "map" key name, Gson reads this as a JSON array of ModifyMsg entries.
         */
        @SerializedName("mid_status_map")
        public List<ModifyMsg> messageStatus;
    }

    /**
     * One message's updated state: ids for the message, user and order, plus status text and code.
     */
    public static class ModifyMsg implements BtsGsonStruct, Serializable {
        @SerializedName("mid")
        public String messageId;
        @SerializedName("uid")
        public String userId;
        @SerializedName("oid")
        public String orderId;
        @SerializedName("status_txt")
        public String statusText;
        /**
         * Has no SerializedName, so Gson reads it from the JSON key "status".
         */
        public int status;
    }

}
