package com.didi.sdk.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * What SchemeDispatcher hands on to the push and pay side: push schemes and clicks, push-id
 * reports, the pay ids that come back from an installed app, and the no-password guide sign.
 * SchemeDispatcherHandler is the provider.
 */
public interface ISchemeDispatcherHandler {

    void handleSchemeOfPush(Intent intent, Activity activity);

    void handleClickOfPush(String extMessage, Activity activity);

    void uploadBackToServer(Context context, int action, String p_id, String extMessage);

    void resetPay(Context context, String wx, String qq);

    boolean getNewGuideSign();
}
