/*
 * Sends analytics events through OmegaSDK in two ways. The static sendEvent adds the common role
 * and sdk_version attributes to a given map and sends it. An instance instead collects parameters
 * through chained add and addAll calls and sends them as they are when send() runs. Most of the
 * class is string constants for parameter keys, values and event names used by the login screens.
 */
package com.didi.one.login.utils;

import android.text.TextUtils;

import com.didi.one.login.store.LoginStore;
import com.didichuxing.omega.sdk.init.OmegaSDK;

import java.util.HashMap;
import java.util.Map;

public class OmegaUtil {

    public static void sendEvent(String eventName, Map<String, Object> map) {
        // An empty name is dropped silently; a null map is replaced so the common attributes are
        // still sent.
        if (TextUtils.isEmpty(eventName)) {
            return;
        }
        if (map == null) {
            map = new HashMap<String, Object>();
        }
        // This writes into the caller's map, so any role or sdk_version entries it already holds
        // are overwritten.
        appendCommonAttrs(map);

        OmegaSDK.trackEvent(eventName, map);
    }

    public static void sendEvent(String eventName) {
        sendEvent(eventName, new HashMap<String, Object>());
    }

    public static void appendCommonAttrs(Map<String, Object> map) {
        // The replacement map is local to this method, so with null input the call leaves nothing
        // behind.
        if (map == null) {
            map = new HashMap<String, Object>();
        }
        map.put(KEY_ROLE, LoginStore.getInstance().getRole());
        map.put(KEY_SDK_VERSION, "");
    }

    /**
     * Null until the first add or addAll call.
     */
    private HashMap<String, Object> params;
    private String eventName;

    public OmegaUtil(String eventName) {
        this.eventName = eventName;
    }

    /**
     * Empty keys and null values are skipped, e.g. add("reason", null) adds nothing but still
     * creates the map; returns this for chaining.
     */
    public OmegaUtil add(String key, Object value) {

        if (params == null) {
            params = new HashMap<>();
        }

        if (!TextUtils.isEmpty(key) && value != null) {
            params.put(key, value);
        }
        return this;

    }

    /**
     * Entries from map overwrite existing keys; a null map is ignored but the parameter map is
     * still created.
     */
    public OmegaUtil addAll(Map<String, Object> map) {
        if (params == null) {
            params = new HashMap<>();
        }

        if (map != null) {
            params.putAll(map);
        }

        return this;
    }

    /**
     * Unlike sendEvent, this adds no common attributes and does not check eventName; params is
     * null if neither add method was called.
     */
    public void send() {
        OmegaSDK.trackEvent(eventName, params);
    }

    /**
     * Parameter keys; appendCommonAttrs fills KEY_ROLE and KEY_SDK_VERSION.
     */
    public static final String KEY_STATUS = "status";
    public static final String KEY_ROLE = "role";
    public static final String KEY_FROM = "from";
    public static final String KEY_REASON = "reason";
    public static final String KEY_SDK_VERSION = "sdk_version";
    public static final String USER_TYPE = "user_type";

    // 自定义参数值
    public static final String OLD_USER = "old";
    public static final String NEW_USER = "new";

    // 登录埋点
    public static final String PHONE_TAB_SW = "phone_tab_sw";
    /**
     * The string value, not the constant's name, is what gets passed to OmegaSDK as the event
     * name.
     */
    public static final String LOGNP_TAB_SW = "lognp_tab_sw";
    public static final String OFFMESCODE_TAB_SW = "offmescode_tab_sw";
    public static final String LOGOFF_TAB_SW = "logoff_tab_sw";
    public static final String TONG_P_X_VCLOGIN_ERROR = "tong_p_x_vclogin_error";
    public static final String TONG_P_X_PWLOGIN_ERROR = "tong_p_x_pwlogin_error";
    public static final String TONG_P_X_SMSCODE_RESENT_CK = "tong_p_x_smscode_resent_ck";
    public static final String TONG_P_X_SMSCODE_NOTRECEIVE_CK = "tong_p_x_smscode_notreceive_ck";
    public static final String TONG_P_X_SETPASSWORD_ERROR = "tong_p_x_setpassword_error";
    public static final String TONG_P_X_CHANGEPASSWORD_ERROR = "tong_p_x_changePassword_error";
    public static final String TONG_P_X_DELETEACCOUNT_ERROR = "tong_p_x_deleteAccount_error";
    public static final String TONG_P_X_CHANGEPHONE_ERROR = "tong_p_x_changePhone_error";
    public static final String TONG_P_X_CAPATCHIMG_SW_ERROR = " tong_p_x_CapatchImg_sw_error";
    public static final String TONE_P_X_ACCOUNT_LOGIN_SW = "tone_p_x_account_login_sw";
    public static final String TONE_P_X_ACCOUNT_CODE_SW = "tone_p_x_account_code_sw";
    public static final String TONE_P_X_PSPTSET_OK_CK = "tone_p_x_psptset_ok_ck";
    public static final String TONE_P_X_RELIEFPSPTSET_OK_CK = "tone_p_x_reliefpsptset_ok_ck";
    public static final String TONE_P_X_ACCOUNT_CARD_LOGIN_SW = "tone_p_x_account_card_login_sw";
    public static final String TONE_P_X_ACCOUNT_FULL_LOGIN_SW = "tone_p_x_account_full_login_sw";
    public static final String TONE_P_X_PSWD_LOGIN_CK = "tone_p_x_pswd_login_ck";
    public static final String TONE_P_X_CODE_AUTOLOGIN_CK = "tone_p_x_code_autologin_ck";
    public static final String TONE_P_X_VCODE_SMS_ATGET = "tone_p_x_vcode_sms_atget";

    public static final String LOGIN_LAW_SW = "login_law_sw";
    public static final String LOGIN_LAW_SURE_CK = "login_law_sure_ck";
    public static final String LOGIN_LAW_CANCEL_CK = "login_law_cancel_ck";

    //一键登录
    public static final String ONE_LOGIN_JUMP_BTN_CK="one_login_jump_btn_ck";
    public static final String TONE_USER_UNIFY_LOGIN_SDK="use_unify_login_sdk";//是否使用新登录

    public static final String LOGIN_SHOWPASSWORD_BTN="login_showPassWord_btn";//明文密码按钮点击
    // 新手机号登录
    public static final String PHONE_CHANGE_CK = "phone_change_ck";
    public static final String LOGNP_KNOW_CK = "lognp_know_ck";

    public static final String SAFE_LOGOFF_CK = "safe_logoff_ck";
    public static final String SAFE_PHONE_CK = "safe_phone_ck";

    // 离线code
    public static final String OFFMESCODE_OFF_CK = "offmescode_off_ck";
    public static final String OFFMESCODE_GET_CK = "offmescode_get_ck";
    public static final String OFFMESCODE_AGAIN_CK = "offmescode_again_ck";
    public static final String OFFCODE_POPUP_SW = "offcode_popup_sw";
    public static final String OFFCODE_CLOSE_CK = "offcode_close_ck";

    public static final String LOGOFF_LOGOFF_CK = "logoff_logoff_ck";
    public static final String LOGOFFNO_FAIL_SW = "logoffno_fail_sw";
    public static final String LOGOFFSUC_POPUP_SW = "logoffsuc_popup_sw";

    public static final String CONLOGOFF_POPUP_SW = "conlogoff_popup_sw";
    public static final String CONLOGOFF_OK_CK = "conlogoff_ok_ck";
    public static final String CONLOGOFF_CANCEL_CK = "conlogoff_cancel_ck";
    //新手机号登录
    public static final String CHPHONE_NEXT_CK = "chphone_next_ck";
    public static final String CHPHONE_POPUP_SW = "chphone_popup_sw";

    //新密码登录
    public static final String NEWPSWD_FAIL_SW = "newpswd_fail_sw";
    public static final String NEWPSWD_CLEAR_CK = "newpswd_clear_ck";

    public static final String DIDI_REFRESH_TOKEN = "didi_refresh_token";
    public static final String KD_REFRESH_TOKEN = "kd_refresh_token";
    public static final String KD_REFRESH_TOKEN_Fail = "kd_refresh_token_Fail";
    public static final String DIDI_LOGIN_OUT = "didi_login_out";
}
