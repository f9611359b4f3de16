/*
 * Keeps the MiPush alias in step with login state. After the base class handles login or logout,
 * changePhoneForMPush registers MiPush again. It then sets the alias to the phone number when a
 * user is logged in, or to the device IMEI otherwise.
 */
package com.didi.sdk.push;

import android.content.Context;

import com.didi.one.login.LoginFacade;
import com.didi.sdk.util.SingletonHolder;
import com.didi.sdk.util.SystemUtil;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.util.List;

public class DPushHelper extends BaseDPushHelper {

    private DPushHelper() {

    }

    /**
     * Returns the instance kept by SingletonHolder; the constructor is private.
     */
    public static DPushHelper getInstance() {
        return SingletonHolder.getInstance(DPushHelper.class);
    }

    @Override
    protected void loginSuccessNotify(Context context) {
        super.loginSuccessNotify(context);
        changePhoneForMPush(context);
    }

    @Override
    protected void loginOutNotify(Context context) {
        super.loginOutNotify(context);
        changePhoneForMPush(context);
    }

    public void changePhoneForMPush(Context context) {
        MiPushClient.registerPush(context, PushComponent.XIAOMI_APP_ID, PushComponent.XIAOMI_APP_KEY);
        // When logged in, every existing alias is removed first so that only the current phone
        // remains. The logged-out branch sets the IMEI alias without removing earlier ones.
        if (LoginFacade.isLoginNow()) {
            List<String> oldAliasList = MiPushClient.getAllAlias(context);
            if (oldAliasList != null && oldAliasList.size() > 0) {
                for (String oldAlias : oldAliasList) {
                    MiPushClient.unsetAlias(context, oldAlias, null);
                }
            }

            MiPushClient.setAlias(context, LoginFacade.getPhone(), null);
        } else {
            MiPushClient.setAlias(context, SystemUtil.getIMEI(context), null);
        }
    }
}
