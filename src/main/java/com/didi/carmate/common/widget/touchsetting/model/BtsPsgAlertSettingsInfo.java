/*
 * Gson model for one settings item on an alert settings edit page. The outer object holds a title,
 * subtitle, check status, a type code matching one of the four int constants, and a list of
 * sub-settings. Each nested BtsSettingInfo answers display questions from its own style and status
 * ints, and updateNotificationStyle rewrites that style in place, so later canShowGoOpen calls see
 * the new value.
 */
package com.didi.carmate.common.widget.touchsetting.model;

import com.didi.carmate.common.model.BtsGsonStruct;
import com.didi.carmate.common.net.model.BtsBaseObject;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class BtsPsgAlertSettingsInfo extends BtsBaseObject {

    @SerializedName("title")
    public String title;

    @SerializedName("subtitle")
    public String subTitle;

    @SerializedName("check_status")
    public int checkStatus;

    //编辑页item类型（见 NOTIFICATION、WEIXIN、VOICE、AUTO_ACCEPT）
    @SerializedName("type")
    public int type;

    @SerializedName("setting")
    public List<BtsSettingInfo> settings;

    //==========================================================
    public static final int NOTIFICATION = 0;
    public static final int WEIXIN = 1;
    public static final int VOICE = 2;
    public static final int AUTO_ACCEPT = 3;

    /**
     * One sub-setting entry; its notifyType is compared against the outer class's type constants
     * such as NOTIFICATION and WEIXIN.
     */
    public static class BtsSettingInfo implements BtsGsonStruct {

        @SerializedName("type")
        public int notifyType;

        @SerializedName("status")
        public int status;

        @SerializedName("style")
        public int style;
        @SerializedName("title")
        public String mTitle;
        @SerializedName("desc")
        public String desc;
        @SerializedName("icon")
        public String iconUrl;
        @SerializedName("url")
        public String openUrl;

        /**
         * 是否显示去开启
         *
         * @return
         */
        public boolean canShowGoOpen() {
            // Only style 1 returns true; style 0 (grey, per the comment below) and style 2 both
            // return false.
            return style == STYLE_ARROW;
        }

        /**
         * 微信是否关注
         *
         * @return
         */
        public boolean isWeChatIsFollow() {
            // Both conditions must hold, so a WEIXIN entry shown with arrow style returns false.
            return notifyType == WEIXIN && style == STYLE_SWITCH;
        }

        /**
         * 是否打开
         * @return
         */
        public boolean isSwitchOpen(){
            // Any status other than 1, including the default 0 when the key is absent, reads as
            // off.
            return status == 1;
        }
        /**
         * 更新通知中心的样式
         * 如果没开启通知中心这个选项则显示去开启 ， 如要开启通知中心则显示 switcher
         * 0灰色 1去开启 2开关
         *
         * @param boo
         */
        public void updateNotificationStyle(boolean boo) {
            if (notifyType == NOTIFICATION) {
                // Writes the literal values of STYLE_SWITCH (2) and STYLE_ARROW (1). For example,
                // true gives 2, so canShowGoOpen then returns false; false gives 1, so it returns
                // true. Entries of any other type are left unchanged.
                int newStyle = boo ? 2 : 1;
                style = newStyle;
            }
        }

        //==========================================================

        public static final int STYLE_ARROW = 1;
        public static final int STYLE_SWITCH = 2;

    }
}
