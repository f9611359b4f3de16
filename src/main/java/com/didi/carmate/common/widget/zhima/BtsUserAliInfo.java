/*
 * Gson and Java serializable flags where each int field counts as true only when it equals 1, so
 * the default 0 from a missing key reads as false.
 */
package com.didi.carmate.common.widget.zhima;

import com.didi.carmate.common.model.BtsGsonStruct;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class BtsUserAliInfo implements BtsGsonStruct, Serializable {


    @SerializedName("is_auth_zhima")
    public int isAuthZhima;
    public boolean isAuthorizedZhima() {
        return isAuthZhima == 1 ;
    }

    @SerializedName("is_ali_connected")
    public int isAliConnected;
    public boolean isAliConnectedOn() {
        return  isAliConnected == 1 ;
    }

}
