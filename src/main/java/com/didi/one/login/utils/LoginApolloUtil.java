/*
 * Reads Apollo feature toggles by name; the constants name the toggles the login flow checks. The
 * defaulting methods return the caller's default when the toggle reports no name, and the
 * single-argument allow applies no default at all.
 */
package com.didi.one.login.utils;

import android.text.TextUtils;
import android.util.Log;

import com.didichuxing.apollo.sdk.Apollo;

/**
 * @Title LoginApolloUtil
 * @Description apollo 工具方法接口
 */

public class LoginApolloUtil {
    private static String TAG = "LoginApolloUtil";
    public static final String LOGIN_CLOSE_AUTO_ENTRANCE="login_close_auto_entrance";
    public static String OPEN_LAW_DIALOG="open_law_dialog";//是否展示协议弹窗
    public static String ONE_LOGIN_JUMP_BTN_PLACE="one_login_jump_btn_place";//一键翻转按钮位置
    public static String BTN_POSITION="btn_position";//一键翻转按钮位置
    public static String NEW_IS_LOGIN_NOW="new_is_login_now";
    public static String OPEN_UNIFY_LOGIN_SDK="open_unify_login_sdk";//是否打开新的登录流程

    //获取toggle开关
    public static boolean allow(String toggleName, boolean allowValue) {
       // An empty toggle name counts as an unknown toggle, so the caller's default is kept;
       // otherwise the toggle's own allow() result replaces it.
       if (TextUtils.isEmpty((CharSequence) Apollo.getToggle(toggleName).getName())){
           Log.i(TAG, "allow: "+toggleName+":"+allowValue);
       }
       else{
           Log.i(TAG, "allow: "+toggleName+":"+Apollo.getToggle(toggleName).allow());
           allowValue=Apollo.getToggle(toggleName).allow();
       }
        return allowValue;
    }

    public static boolean allow(String toggleName){
        // Unlike the two-argument form, no fallback applies here.
        return Apollo.getToggle(toggleName).allow();
    }
    //获取toggle功能
    public static int getInt(String toggleName,String funcName,int defVaule){
        // Returns defVaule when the toggle has no name or no experiment; otherwise the
        // experiment's getParam supplies the value and uses defVaule as its own fallback.
        if (TextUtils.isEmpty((CharSequence) Apollo.getToggle(toggleName).getName())){
            Log.i(TAG, "allow: "+toggleName+":"+defVaule);
        }
        else{
            int num=defVaule;
           if (Apollo.getToggle(toggleName).getExperiment()!=null){
               Log.i(TAG, "allow: "+toggleName+":"+Apollo.getToggle(toggleName).getExperiment().toString());
               num=Apollo.getToggle(toggleName).getExperiment().getParam(funcName,defVaule);
           }
            return num;
        }
        return defVaule;
    }
}
