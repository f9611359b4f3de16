/*
 * Puts a user action behind login, driver authentication and a valid base account state.
 * checkAuthOrLogin sends an expired session to login. Otherwise handleUnauthorized either shows a
 * dialog offering driver registration or opens the web login page. The boolean result tells the
 * caller whether the flow was diverted, so the action should stop. The web pages get from_action
 * and user_bts_role values built by buildWebUrl.
 */
package com.didi.theonebts.business.profile.user;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.didi.galrotra.common.net.anticheat.CommonParams;
import com.didi.carmate.common.user.BtsUserInfoStore;
import com.didi.galrotra.common.utils.ResourceStrings;
import com.didi.galrotra.common.utils.login.LoginUtils;
import com.didi.galrotra.framework.ui.dialog.BtsDialogFactory;
import com.didi.galrotra.framework.ui.dialog.BtsDialog.DialogActionListener;
import com.didi.galrotra.framework.web.BtsWebActivity;
import com.didi.carmate.profile.R;

import java.util.HashMap;

public class BtsAuthHelper {

  /**
   * Returns true when login, the auth dialog or web login was started, and false when the action
   * may go ahead, including when the check throws.
   */
  public static boolean checkAuthOrLogin(Context context, boolean authenticate, int actionId) {
    if (LoginUtils.isLoginExpired()) {
      //如果未登录，则直接登录
      LoginUtils.goToLogin(context);
      return true;
    } else {
      try {
        return handleUnauthorized(context, authenticate, actionId);
      } catch (Exception e) {
        // Any exception lets the action go ahead instead of blocking it.
        return false;
      }
    }
  }

  private static boolean handleUnauthorized(final Context context, final boolean authenticate,
      final int actionId) {
    boolean authOrLogin = false;
    // The dialog needs an Activity, so any other context skips every check and returns false.
    if (!(context instanceof Activity)) return false;
    // Authentication is checked only when the caller asks for it; otherwise only the base state
    // decides.
    if (authenticate && !BtsUserInfoStore.getInstance().hasDriverAuth()) {//未认证
      authOrLogin = true;
      String authTips = ResourceStrings.getString2(R.string.bts_order_auth_tips);
      String leftStr = ResourceStrings.getString2(R.string.bts_order_auth_ok);
      String rightStr = ResourceStrings.getString2(R.string.bts_order_auth_cancel);
      // actionId picks the prompt: 1, 2, 3 and 4 each have their own tip, and any other value
      // keeps the default text.
      if (actionId == 3) {
        authTips = ResourceStrings.getString2(R.string.bts_order_auth_tips_im);
      }
      if (actionId == 4) {
        authTips = ResourceStrings.getString2(R.string.bts_order_auth_tips_phone);
      }
      if (actionId == 2) {
        authTips = ResourceStrings.getString2(R.string.bts_order_auth_tips_strive);
      }
      if (actionId == 1) {
        authTips = ResourceStrings.getString2(R.string.bts_order_auth_tips_publish);
      }
      BtsDialogFactory.showTwoButtonDialog((Activity) context, authTips, leftStr, rightStr, new DialogActionListener() {
        @Override public void onPositive() {
          // Without a config, the positive button closes the dialog and opens nothing.
          if (BtsUserInfoStore.getInstance().getWxConfig() != null) {
            String url = BtsUserInfoStore.getInstance().getWxConfig().driverRegisterUrl;
            // Passes true because this branch runs only when authenticate was true.
            openWebPage(context, url, actionId, true);
          }
        }

        @Override public void onNegative() {
        }
      }).show("auth");
    } else if (!BtsUserInfoStore.getInstance().isBaseStateValid()
        && BtsUserInfoStore.getInstance().getWxConfig() != null) {
      // Reached when authentication was not asked for or is already held, but the base state is
      // invalid; with no config, nothing opens and false is returned.
      authOrLogin = true;
      String url = BtsUserInfoStore.getInstance().getWxConfig().weixinLoginUrl;
      openWebPage(context, url, actionId, authenticate);
    }
    return authOrLogin;
  }

  private static void openWebPage(Context context, String url, int actionId, boolean authenticate) {
    // An empty URL opens nothing, though handleUnauthorized has already returned true.
    if (!TextUtils.isEmpty(url)) {
      String urlWithCommonParam = buildWebUrl(url, actionId, authenticate);
      new BtsWebActivity.LaunchBuilder(context, urlWithCommonParam).setSupportCache(false).launch();
    }
  }

  private static String buildWebUrl(String url, int actionId, boolean authenticate) {
    HashMap<String, Object> paramsMap = new HashMap<>(4);
    // For example, actionId 3 with authenticate true gives from_action "3" and user_bts_role "1",
    // which buildUrl then combines with the url.
    CommonParams.putParam(paramsMap, "from_action", actionId + "");
    if (authenticate) {
      CommonParams.putParam(paramsMap, "user_bts_role", "1");
    } else {
      CommonParams.putParam(paramsMap, "user_bts_role", "0");
    }
    return CommonParams.buildUrl(url, paramsMap);
  }
}
