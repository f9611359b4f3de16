/*
 * Stand-in for the wallet's sign-list channel: a pay channel (133 WeChat, 134 Alipay, 136 bank
 * card, 144 QQ, 150 credit card, 169 DiDi pay...) with its sign status (0 not signed, 1 signed,
 * 4 bound without no-password pay), whether it is the default, and the withhold types offered.
 */
package com.didi.payment.wallet.china.signlist.server.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class SignInfo implements Serializable {

    /** One withhold type a channel offers before signing. */
    public static class WithholdTypeOption implements Serializable {
        public int type;
        public String title;
        public String desc;
        public boolean selected;
    }

    @SerializedName("channel_id")
    public int channelId;
    public String title;
    public String desc;
    @SerializedName("icon_url")
    public String iconUrl;
    @SerializedName("sign_status")
    public int signStatus;
    @SerializedName("default_flag")
    public int defaultFlag;
    @SerializedName("sign_scene")
    public String signScene;
    @SerializedName("button_title")
    public String buttonTitle;
    @SerializedName("withhold_type_options")
    public List<WithholdTypeOption> withholdTypeOptions;
    /** The type chosen in the withhold type chooser, sent with the sign request. */
    public int withholdType;
}
