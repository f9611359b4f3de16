/*
 * Push action that carries the display part of the safe-center route-error push. With use_safe_bod
 * 0 and a URL, it opens the H5 operation page under key 20043, either at once in the foreground or
 * on the next foreground change. With use_safe_bod 1 and params, it shows the safety panel for a
 * logged-in user. It returns true whether or not anything was shown.
 */
package com.didi.carmate.common.push20.custom;

import android.content.Context;
import android.text.TextUtils;

import com.didi.carmate.common.model.BtsGsonStruct;
import com.didi.carmate.common.operation.BtsTransOperationActivity;
import com.didi.carmate.common.safe.center.common.SafeCenterManager;
import com.didi.carmate.common.utils.CollectionUtil;
import com.didi.carmate.common.utils.event.AppStateHelper;
import com.didi.carmate.framework.account.AccountManager;
import com.didi.carmate.microsys.Logger;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public final class BtsDangerSafeBoardAction extends BtsActionHandler<BtsDangerSafeBoardAction.DangerSafeBoardData> {

    @Override
    protected boolean handle(final Context context, final DangerSafeBoardData data) {
        // use_safe_bod 0 with an empty url, or any value other than 0 or 1, shows nothing.
        if (data.useSafeBoard == 0 && !TextUtils.isEmpty(data.url)) {
            if (CollectionUtil.isAppForeground()) {
                BtsTransOperationActivity.start(context, "20043", data.url);
            } else {
                AppStateHelper.register(context, new AppStateHelper.AppStateListener() {
                    @Override
                    public void onForegroundChanged(boolean isForeground) {
                        // Unregisters before starting the page, so the page opens once, on the
                        // first foreground-change callback.
                        AppStateHelper.unregister(context, this);
                        BtsTransOperationActivity.start(context, "20043", data.url);
                    }

                    @Override
                    public void onAppEvent(int event) {

                    }
                });
            }
        }

        if (data.useSafeBoard == 1 && !TextUtils.isEmpty(data.safeBoardParams)) {
            // A logged-out user gets no panel and no later retry.
            if (AccountManager.getInstance().isLoggedIn()) {
                Logger.logger().info("BtsDangerSafeBoardAction", "showSafePanel");
                SafeCenterManager.getInstance().showSafePanel(context, data.safeBoardParams, data.role, "170");
            }
        }
        return true;
    }

    public static class DangerSafeBoardData implements BtsGsonStruct, Serializable {

        @SerializedName("use_safe_bod")
        public int useSafeBoard;

        @SerializedName("safe_bod_params")
        public String safeBoardParams;

        @SerializedName("url")
        public String url;

        @SerializedName("role")
        public int role;

    }

}
