/*
 * Activity used as a push entry point. It registers a Xiaomi push listener on "shanghai_topic".
 * When it was started with a MiPushMessage extra, it passes the intent to MiPushReceiver and
 * finishes. The listener parses the push data as JSON, reads "link_content" as a second JSON
 * document, and if that holds "url" it makes sure the SDK main activity is running, then opens
 * WebActivity with a WebViewModel for that URL. The listener unregisters itself after handling a
 * body with data, and onDestroy unregisters it again.
 */
package com.didi.frame;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.didi.sdk.app.ActivityLifecycleManager;
import com.didi.sdk.component.protocol.IPushComponent;
import com.didi.sdk.event.DefaultEvent;
import com.didi.sdk.event.EventReceiver;
import com.didi.sdk.log.Logger;
import com.didi.sdk.push.manager.DPushBody;
import com.didi.sdk.push.manager.DPushLisenter;
import com.didi.sdk.push.manager.DPushType;
import com.didi.sdk.push.xiaomi.MiPushReceiver;
import com.didi.sdk.webview.WebActivity;
import com.didi.sdk.webview.WebViewModel;
import com.didi.share.spi.TheOneComponentManager;
import com.xiaomi.mipush.sdk.MiPushMessage;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends Activity {

    /**
     * Kept so onDestroy can unregister the same listener object it registered.
     */
    private DPushLisenter mPushListener;

    @EventReceiver
    public void onReceive(DefaultEvent event) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered even when the activity finishes right after below; onDestroy then removes it.
        registerPushListener();

        Intent currentIntent = getIntent();
        if (currentIntent == null) {
            finish();

            return;
        }
        try {
            // If "key_message" holds another Serializable type, the cast throws and the catch
            // below swallows it. Without a MiPushMessage the activity is not finished and stays
            // open.
            MiPushMessage miPushMessage = (MiPushMessage) currentIntent.getSerializableExtra("key_message");
            if (miPushMessage != null) {
                dispatchPush(currentIntent);
                finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void registerPushListener() {
        DPushLisenter lisenter = new DPushLisenter() {
            @Override
            public DPushType pushType() {
                return DPushType.XIAOMI_PUSH;
            }

            @Override
            public String topic() {
                return "shanghai_topic";
            }

            @Override
            public void pushBody(DPushBody pushBody) {
                // This return happens before the try, so the finally block does not run and the
                // listener stays registered.
                if (pushBody.getData() == null) {
                    return;
                }
                Logger.easylog("MPush", "fuck  () called with: body = [" + pushBody + "]");
                try {
                    // Bytes are decoded with the platform default charset.
                    JSONObject obj = new JSONObject(new String(pushBody.getData()));
                    if (obj != null && obj.has("link_content")) {
                        JSONObject contentOuter = new JSONObject(obj.optString("link_content"));
                        if (contentOuter != null && contentOuter.has("url")) {
                            // The main activity is started before WebActivity, so the web page
                            // opens above a running main UI.
                            ensureMainActivityRunning();
                            String url = contentOuter.optString("url");
                            WebViewModel webViewModel = new WebViewModel();
                            webViewModel.url = url;
                            Intent intent = new Intent(MainActivity.this, WebActivity.class);
                            intent.putExtra("web_view_model", webViewModel);
                            startActivity(intent);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } finally {
                    // Inside the anonymous class, "this" is the listener itself. It unregisters
                    // after a handled body or a JSON error, so it handles at most one body with
                    // data.
                    TheOneComponentManager.getInstance().getComponent(IPushComponent.class).unregisterPush(this);
                }
            }
        };
        mPushListener = lisenter;
        TheOneComponentManager.getInstance().getComponent(IPushComponent.class).registerPush(lisenter);
    }

    @Override
    protected void onDestroy() {
        // Reset to null so a second onDestroy pass does not unregister again.
        if (mPushListener != null) {
            TheOneComponentManager.getInstance().getComponent(IPushComponent.class).unregisterPush(mPushListener);
            mPushListener = null;
        }
        super.onDestroy();
    }

    private void dispatchPush(Intent intent) {
        MiPushReceiver.dispatcherMiPush(intent);
    }

    /**
     * Starts the SDK main activity only if the lifecycle manager reports it is not running.
     * SINGLE_TOP reuses an instance already at the top of the task.
     */
    private void ensureMainActivityRunning() {
        if (!ActivityLifecycleManager.getInstance().isMainActivityRunning()) {
            Logger.easylog("MainActivity", "MainActivity is not running, start it.");
            Intent intent = new Intent(this, com.didi.sdk.app.MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
        }
    }
}
