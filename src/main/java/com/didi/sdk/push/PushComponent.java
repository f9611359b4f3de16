/*
 * Registered as the IPushComponent service. It starts both push SDKs and uploads the push id. The
 * MiPush id and key constants are also used by DPushHelper when it registers MiPush again.
 */
package com.didi.sdk.push;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.didi.sdk.component.protocol.AbsPushComponent;
import com.didi.sdk.component.protocol.IPushComponent;
import com.didi.sdk.push.http.UploadPushId;
import com.didichuxing.foundation.spi.annotation.ServiceProvider;
import com.igexin.sdk.PushManager;
import com.xiaomi.mipush.sdk.MiPushClient;

@ServiceProvider(IPushComponent.class)
public class PushComponent extends AbsPushComponent {

    /**
     * those keys are for MiPush.
     */
    public static final String XIAOMI_APP_ID = "YOUR_XIAOMI_APP_ID";
    public static final String XIAOMI_APP_KEY = "YOUR_XIAOMI_APP_KEY";

    /**
     * The SDK setup runs on the main looper 2000 ms after the base configuration. It starts the
     * PushManager push SDK, registers MiPush and then uploads the push id, in that order.
     */
    @Override
    public void initPushConfig(final Context application) {
        super.initPushConfig(application);
        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                PushManager.getInstance().initialize(application);
                MiPushClient.registerPush(application, XIAOMI_APP_ID, XIAOMI_APP_KEY);
                UploadPushId.upload(application);
            }
        }, 2000);
    }

    /**
     * Push initialization is delegated to the DPushHelper singleton.
     */
    @Override
    public void initPush(Context context) {
        DPushHelper.getInstance().initPush(context);
    }
}
