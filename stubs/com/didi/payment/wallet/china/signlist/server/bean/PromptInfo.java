/*
 * Stand-in for the wallet's sign-list prompt: a one-time message with an optional icon.
 */
package com.didi.payment.wallet.china.signlist.server.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PromptInfo implements Serializable {
    public String message;
    @SerializedName("icon_url")
    public String iconUrl;
}
