/*
 * Response envelope whose data object Gson maps into a SignPayInfo, which stays null when data is
 * absent.
 */
package com.didi.carmate.blord.sign.model;

import androidx.annotation.Keep;

import com.didi.carmate.common.net.model.BtsBaseObject;
import com.google.gson.annotations.SerializedName;

@Keep
public class SignPayInfoWrapper extends BtsBaseObject {

    @SerializedName("data")
    public SignPayInfo signPayInfo;
}
