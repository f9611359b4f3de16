/*
 * Registered as the ISchemeDispatcherHandler service. Each method hands its call to another
 * component: push redirects to GPushRedirectImp, delivery reports to UploadPushId, and payment ids
 * to PayStore. The guide sign is read from a static flag in DIdiNoPasswordData.
 */
package com.didi.sdk.push;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.didi.sdk.app.ISchemeDispatcherHandler;
import com.didi.sdk.pay.store.PayStore;
import com.didi.sdk.payment.DIdiNoPasswordData;
import com.didi.sdk.push.getui.handle.GPushRedirectImp;
import com.didi.sdk.push.http.UploadPushId;
import com.didichuxing.foundation.spi.annotation.ServiceProvider;

@ServiceProvider(ISchemeDispatcherHandler.class)
public class SchemeDispatcherHandler implements ISchemeDispatcherHandler {

    @Override
    public void handleSchemeOfPush(Intent intent, Activity activity) {
        GPushRedirectImp.getInstance().redirect(intent, activity);
    }

    @Override
    public void handleClickOfPush(String extMessage, Activity activity) {}

    /**
     * Passes the action code, push id and extra message to the server upload unchanged.
     */
    @Override
    public void uploadBackToServer(Context context, int action , String p_id, String extMessage) {
        UploadPushId.uploadBackToServer(context, action, p_id, extMessage);
    }

    @Override
    public void resetPay(Context context, String wx, String qq) {
        PayStore.getInstance().setWxPayOpenId(context, wx);
        PayStore.getInstance().setQQPayCode(context, qq);
    }

    @Override
    public boolean getNewGuideSign() {
        return DIdiNoPasswordData.sNewGuideSign;
    }
}
