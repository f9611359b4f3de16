/*
 * Receives an external launch Intent, routes it, and finishes itself in the same onCreate. When
 * BtsActivityCallback reports a current activity, dispatch waits 100 ms on the UI thread and then
 * goes through DispatchRouter. A data Uri goes to openUri with caching on; otherwise the extras
 * are parsed as a push message and handled. When there is no current activity, the Uri or parsed
 * push message is stored in BtsActivityCallback's static pending fields, and only the splash
 * activity from SidebarApi is started.
 */
package com.didi.galrotra.common.dispatcher;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.didi.carmate.common.BtsActivityCallback;
import com.didi.carmate.common.base.ui.BtsBaseActivity;
import com.didi.galrotra.common.push.model.BtsPushMsg;
import com.didi.galrotra.framework.FrameworkServiceCache;
import com.didi.galrotra.framework.api.sidebar.SidebarApi;
import com.didi.hotpatch.Hack;
import com.didi.sdk.util.UiThreadHandler;

/**
 * 启动中转Activity：分发收到的Intent后立即结束自身。
 */
public class BtsLaunchActivity extends BtsBaseActivity {

    public BtsLaunchActivity() {
        // 热补丁占位代码，永不执行
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Context context = BtsLaunchActivity.this;
        Intent intent = getIntent();

        handleIntent(context, intent);

        // finish() runs as soon as handleIntent returns, so the delayed Runnable later uses this
        // activity as its Context after finish() has already been called.
        finish();
    }

    private void handleIntent(final Context context, final Intent intent) {
        if (context == null || intent == null) {
            return;
        }

        // With a current activity the route is dispatched from here; without one, nothing is
        // routed here and the data is parked in BtsActivityCallback's static fields instead.
        if (BtsActivityCallback.getCurrentActivity() != null) {
            // 延时100ms后再分发
            UiThreadHandler.postDelayed(new Runnable() {
                {
                    if (Boolean.FALSE) {
                        try {
                            System.out.println(Hack.class);
                        } catch (Throwable e) {}
                    }
                }

                @Override
                public void run() {
                    // The data Uri takes precedence over extras, so an Intent carrying both is
                    // routed only as a Uri, and one with neither is dropped.
                    if (intent.getData() != null) {
                        DispatchRouter.getInstance().openUri(context, intent.getData(), true);
                    } else if (intent.getExtras() != null) {
                        BtsPushMsg msg = DispatchRouter.getInstance().parsePush(context, intent.getExtras());
                        DispatchRouter.getInstance().handlePush(context, msg);
                    }
                }
            }, 100);
        } else {
            if (intent.getData() != null) {
                BtsActivityCallback.pendingUri = intent.getData();
            } else if (intent.getExtras() != null) {
                BtsActivityCallback.pendingPushMsg = DispatchRouter.getInstance().parsePush(context,
                        intent.getExtras());
            }
            Intent splashIntent = new Intent(context, FrameworkServiceCache.loadImpl(SidebarApi.class)
                    .getSplashActivityClass());
            // The splash activity starts as a new task while this activity finishes.
            splashIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(splashIntent);
        }
    }

}
