/*
 * Describes one action button or entry shown to the user. The inherited type string selects what
 * the action does and is compared against the string constants here, while text, title, icon,
 * tips, styles, the disabled message and the alert shape how it looks and whether it responds.
 * Actions can nest through children. The transient fields are never read from JSON and are set in
 * code after parsing. getCkname picks a display label from text or the rich title.
 */
package com.didi.carmate.common.model;

import android.text.TextUtils;

import com.didi.carmate.common.model.order.BtsAlertInfo;
import com.didi.carmate.common.richinfo.BtsRichInfo;
import com.didi.carmate.microsys.services.trace.TraceEventAdder;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Inherits type, text and url, and also equals and hashCode from BtsCommonLinkedTxt. Those compare
 * only the three inherited strings, so two actions that differ only in style, icon or children
 * still count as equal.
 */
public class BtsUserAction extends BtsCommonLinkedTxt {

    /**
     * Possible values of the inherited type field; NONE is the literal string none, not an empty
     * or null type.
     */
    public static final String NONE = "none";

    //***************************************user_info***************************************//
    public static final String ASK_FEES = "ask_fees";
    public static final String CHANGE_FIRST_SEND = "change_first_send";
    public static final String CHANGE_FIRST_PICK = "change_first_pick";
    public static final String PAY_FEES = "pay_fees";
    public static final String TOLL_FEE = "toll_fee";
    public static final String FREE_FEES = "free_fees";
    public static final String COLLECT_FEES = "collect_fees";

    //***************************************public***************************************//

    public static final String URL = "url";//跳转H5类型
    public static final String HELP = "help";
    public static final String FEEDBACK = "feedback";
    public static final String MORE = "more";
    public static final String CANCEL = "cancel";
    public static final String INCREASE = "increase";
    public static final String TIP = "tip";
    public static final String IM = "im";
    /**
     * The constant name differs from the wire value: PHONE is sent as call.
     */
    public static final String PHONE = "call";
    /**
     * ADD_PERSON travels as add_contact.
     */
    public static final String ADD_PERSON = "add_contact";
    public static final String CONSULT_TIME = "consult_time";//修改时间
    public static final String CHANGE_CALL = "change_call";//呼叫伙伴
    public static final String PERMISSION_RECORD = "perm_rec";//开启权限：录音
    public static final String PERMISSION_LOCTION = "perm_loc";//开启定位权限
    public static final String KEFU = "kefu";//客服
    public static final String SHARE_ORDER = "share";//分享
    public static final String UPDATE_SETUP_TIME = "update_setup_time";//入口：修改出行时间
    public static final String PSG_SHOW_VERIFY = "psg_show_verify";
    public static final String FREE_ORDER = "free_order"; //乘客开启免打扰
    public static final String MANUAL_JUDGE = "manual_judge"; //人工审核

    /**
     * The constant name is shortened, but the wire value spells out check_passenger_safe_card in
     * full.
     */
    public static final String CHECK_PSNGER_SAFE_CARD = "check_passenger_safe_card";

    /**
     * 目的地选路线(顺风车)
     */
    public static final String DEST_ROUTE = "publish_route";
    /**
     * 邀请撤销
     */
    public static final String INVITE_REVOKE = "invite_revoke";

    //***************************************carpool***************************************//
    /* 开启智能接单 */
    @Deprecated
    public static final String CARPOOL_OPEN_MATCH = "open_match";
    /* 关闭智能接单*/
    @Deprecated
    public static final String CARPOOL_CLOSE_MATCH = "close_match";
    /*辅助驾驶拒载原因*/
    @Deprecated
    public static final String SAFE_MODE = "safe_mode";
    /*语音报单*/
    @Deprecated
    public static final String RECORD = "record";//语音报单
    @Deprecated
    public static final String NAVIGATION = "navigation";

    @SerializedName("btn_style")
    public int btnStyle; //样式： 0 = 默认 1 = 重要
    /**
     * Accepts either the icon_url key or the icon key for the same field.
     */
    @SerializedName(value = "icon_url", alternate = "icon") //在个人中心cell中使用
    public String icon;
    @SerializedName("action_tips")
    public String tips;
    @SerializedName("extra_text")
    public String extra; //副标题，比如上车点的时间、乘客的上车点，下车点
    /**
     * Int count, not a flag: per its comment, 0 means the tips bubble is not shown.
     */
    @SerializedName("action_tips_display_times")
    public int showTime;  // tips 气泡展示次数，0-不展示，
    @SerializedName("title_info")
    public BtsRichInfo title; //action标题
    @SerializedName("disable_style")//0:默认样式，type为help类型，表示该问题在司机已接单情况下变为苦色 1:不置灰 2:置灰
    public int disableStyle;
    @SerializedName("disable_msg")
    public String disableMsg;
    @SerializedName("alert_info")
    public BtsAlertInfo alert;//带有标题和提示内容的弹窗
    //子入口和自己的enable，0或1，1是可点击，0是置灰不可点击
    @SerializedName("children")
    public List<BtsUserAction> subUserActions;
    /**
     * Has no annotation and no initialiser, so it stays false whenever the JSON gives no value for
     * it.
     */
    public boolean enable;
    /**
     * Initialised to 0 here and kept when the JSON omits the key, because instances are built
     * through the explicit no-arg constructor.
     */
    public int actionFrom = 0;  //表示客户端需要埋点来源参数（0-无此字段无需处理，1-主页 2-订单详情 3-行程详情）

    /**
     * Transient, so Gson never writes it. It starts as true on every instance from either
     * constructor and changes only through setVerifyMulti or direct assignment.
     */
    public transient boolean isVerifyMulti = true;

    /**
     * Transient like the fields below, so these ids and the trace adder are empty after parsing
     * until code sets them.
     */
    public transient String orderId;

    public transient String userId;
    public transient TraceEventAdder eventAdder;

    /**
     * The no-arg constructor keeps field initialisers such as isVerifyMulti = true and actionFrom
     * = 0.
     */
    public BtsUserAction() {
    }

    /**
     * Builds an action of a given type in code, for example new BtsUserAction(NONE), with every
     * other field left at its default.
     */
    public BtsUserAction(String type) {
        this.type = type;
    }

    /**
     * Returns this, so the call can be chained right after construction.
     */
    public BtsUserAction setVerifyMulti(boolean verifyMulti) {
        isVerifyMulti = verifyMulti;
        return this;
    }

    /**
     * Label fallback: a non-empty text wins, then a non-empty title.message, otherwise the empty
     * string, so the result is never null. For example, text "" with title.message "Share" gives
     * "Share", and text "" with a null title gives "".
     */
    public String getCkname() {
        if (!TextUtils.isEmpty(text)) {
            return text;
        } else if (title != null && !TextUtils.isEmpty(title.message)) {
            return title.message;
        }
        return "";
    }
}
