/*
 * Insurance list response whose WalletInfo payload is read from the "data" key; toString delegates
 * to it, returning "" when data is null.
 */
package com.didi.sdk.payment.newwallet.model;

import com.didi.sdk.fastframe.entity.RpcBase;
import com.didi.sdk.payment.newwallet.entity.WalletInfo;
import com.google.gson.annotations.SerializedName;

@Deprecated
public class RpcInsuranceListModel extends RpcBase {
    /**
     * 封装数据
     */
    @SerializedName("data")
    public WalletInfo data;

    @Override
    public String toString() {
        if (data == null) {
            return "";
        } else {
            return data.toString();
        }
    }
}
