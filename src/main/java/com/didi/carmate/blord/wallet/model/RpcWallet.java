/*
 * Response wrapper whose data field holds the parsed WalletInfo; toString gives the empty string
 * when data is null and otherwise delegates.
 */
package com.didi.carmate.blord.wallet.model;

import com.didi.carmate.common.net.model.BtsBaseObject;
import com.google.gson.annotations.SerializedName;

public class RpcWallet extends BtsBaseObject {
    @SerializedName("data")
    public WalletInfo data;

    @Override
    public String toString() {
        if (data == null) {
            return "";
        }
        return data.toString();
    }
}
