package com.didi.payment.wallet.china.wallet_old.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 钱包广告位: the banner image above the list and the page a tap opens.
 */
public class WalletAdInfo implements Serializable {
    @SerializedName(value = "image")
    public String image;
    @SerializedName(value = "url")
    public String url;
}
