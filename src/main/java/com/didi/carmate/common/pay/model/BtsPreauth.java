/*
 * Models a pre-authorization response as two nested JSON objects: one carries the business auth
 * id, and the other carries the status and result string.
 */
package com.didi.carmate.common.pay.model;

import com.didi.carmate.common.model.BaseModel2;
import com.didi.carmate.common.net.model.BtsBaseObject;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class BtsPreauth extends BtsBaseObject {

    /**
     * Neither nested field has an initializer, so each stays null when its key is missing from the
     * JSON.
     */
    @SerializedName("pre_auth_info")
    public PreauthInfo preauthInfo;
    @SerializedName("pre_auth_result")
    public PreauthResult preauthResult;

    public static class PreauthResult implements BaseModel2, Serializable {

        @SerializedName("preauth_status")
        public String preauthStatus;
        @SerializedName("preauth_string")
        public String preauthStr;

    }

    public static class PreauthInfo implements BaseModel2, Serializable {

        @SerializedName("busi_auth_id")
        public String authId;

    }
}
