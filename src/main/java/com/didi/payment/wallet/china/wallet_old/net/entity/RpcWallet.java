/*
 * Response envelope of the wallet entries call. Gson puts the data object into WalletInfo, and
 * toString gives an empty string when data is missing.
 */
package com.didi.payment.wallet.china.wallet_old.net.entity;

import com.didi.payment.wallet.china.wallet_old.entity.WalletInfo;
import com.didi.sdk.fastframe.entity.RpcBase;
import com.google.gson.annotations.SerializedName;

public class RpcWallet extends RpcBase {
    @SerializedName(value = "data")
    public WalletInfo data;

    @Override
    public String toString() {
        if (data == null) {
            return "";
        }
        return data.toString();
    }
}
