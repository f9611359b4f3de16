/*
 * Plain data for one entry in an entrance list: icon, title, highlight flag, the action string
 * used when it is tapped, and a disabled state with its own grey icon and text colour.
 * ActionConstants gathers the action strings, each of which equals its constant's name.
 */
package com.didi.sdk.onealarm;

public class EntranceItem {
    /**icon*/
    public int resId;
    /**title*/
    public String name;
    /**是否高亮显示*/
    public boolean isHighlight;
    /**点击时，弹窗窗口动作*/
    public String action;
    /**true: icon置灰，不允许跳转*/
    public boolean isDisable;
    /**当isDisable为true时，显示的置灰icon*/
    public int disableResId;
    /**当isDisable为true时，文本颜色*/
    public int disableTvColorId;

    public static class ActionConstants{

        /**弹窗拨打急救电话*/
        public static final String ACTION_120 = "ACTION_120";
        /**弹窗拨打报警电话*/
        public static final String ACTION_110 = "ACTION_110";
        /**弹窗拨打122交通事故报警*/
        public static final String ACTION_122 = "ACTION_122";
        /**弹窗拨打紧急联系人*/
        public static final String ACTION_EMC = "ACTION_EMC";
        /**跳到安心服务详情页*/
        public static final String ACTION_SAFLE_HELP = "ACTION_SAFLE_HELP";
    }

}
