/*
 * Stand-in for the wallet's sign-list answer: the channels, the auto-pay switches, the insurance
 * row (shown when isShow is 1; check 0 asks to confirm before closing no-password pay) and a
 * one-time prompt.
 */
package com.didi.payment.wallet.china.signlist.server.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class SignStatus implements Serializable {

    public static class Insurance implements Serializable {
        @SerializedName("is_show")
        public int isShow;
        public int check;
        public String text;
        @SerializedName("text_url")
        public String textUrl;
    }

    public int errno;
    public String errmsg;
    @SerializedName("sign_data")
    public ArrayList<SignInfo> signInfoArrayList;
    @SerializedName("auto_pay_list")
    public ArrayList<AutoPayInfo> autoPayInfoList;
    public Insurance insurance;
    @SerializedName("prompt_info")
    public PromptInfo promptInfo;
}
