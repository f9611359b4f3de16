/*
 * Receives broadcasts from the Getui push SDK and branches on the action code in the extras. Code
 * 10001 carries a JSON payload, which is tracked and dispatched through IPushComponent, and its
 * p_id is reported back to the server. Code 10002 carries a client id. When that id changed, the
 * new one is saved and an upload is scheduled on mHandler 15 seconds later.
 */
package com.didi.sdk.push.getui;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.didi.sdk.component.protocol.IPushComponent;
import com.didi.sdk.log.Logger;
import com.didi.sdk.push.PushConfig;
import com.didi.sdk.push.getui.handle.GCommHandler;
import com.didi.sdk.push.http.UploadPushId;
import com.didi.sdk.push.manager.DPushBody;
import com.didi.sdk.push.manager.DPushType;
import com.didi.share.spi.TheOneComponentManager;
import com.didichuxing.omega.sdk.init.OmegaSDK;
import com.igexin.sdk.PushManager;

import org.json.JSONException;
import org.json.JSONObject;

public class GetuiPushReceiver extends BroadcastReceiver {

    private String TAG = "GetuiPushReceiver";

    /**
     * Set on every broadcast. mHandler reads it when its delayed upload fires, so the upload uses
     * the most recent context.
     */
    private Context mContext;

    /**
     * Created with the no-argument constructor, so it is bound to the looper of the thread that
     * creates the receiver. Any message it receives starts the push id upload.
     */
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            UploadPushId.upload(mContext);

        }
    };

    @Override
    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    public void onReceive(Context context, Intent intent) {
        mContext = context;
        Bundle data = intent.getExtras();
        // The payload is logged here and read again in case 10001. Both use the platform default
        // charset.
        if(data.getByteArray("payload") != null) {
            Logger.t("getuitag").normalLog("收到getui消息:"+new String(data.getByteArray("payload")));
        }

        switch (data.getInt("action")) {
            // pass-through message data
            case 10001: {
                byte[] payload;
                try {
                    payload = data.getByteArray("payload");
                    // A null payload, or a RuntimeException while reading it, ends the case with
                    // nothing dispatched.
                    if (payload == null) {
                        break;
                    }
                } catch (RuntimeException e) {
                    break;
                }
                Logger.t("getuitag").normalLog("playload: data---："+new String(payload));

                String playloadStr = new String(payload);
                if(!TextUtils.isEmpty(playloadStr)){
                    try {
                        // A payload that is not a JSON object throws JSONException, which is
                        // caught below, so nothing is tracked, dispatched or reported.
                        JSONObject json = new JSONObject(playloadStr);
                        DPushBody pushBody = new DPushBody();
                        pushBody.setData(payload);
                        OmegaSDK.trackEvent("tone_p_x_push_message_to", "", GetuiUtil.getMapFromJson(json));//给推送添加Omega点
                        String p_id = json.optString("p_id","");
                        // The action reported with p_id is 3 when the payload has lt and 2 when it
                        // does not.
                        int action = 3;
                        // The lt value is passed as a string, so an lt of 5 dispatches with "5".
                        // If lt is not numeric, getInt throws after the event was already tracked,
                        // and both the dispatch and the report are skipped.
                        if(json.has("lt")){
                            int lt = json.getInt("lt");
                            TheOneComponentManager.getInstance().getComponent(IPushComponent.class).dispatcherPush(DPushType.GEITUI_PUSH.getName(), pushBody, lt + "");
                        }else{
                            // Without lt, the push is dispatched under "try_driver" and is also
                            // given to the shared GCommHandler.
                            action  = 2;
                            TheOneComponentManager.getInstance().getComponent(IPushComponent.class).dispatcherPush(DPushType.GEITUI_PUSH.getName(), pushBody, "try_driver");
                            GPushHandleFactory.getInstance(GCommHandler.class).handleMessage(payload, context);
                        }

                        if(!TextUtils.isEmpty(p_id)){
                            UploadPushId.uploadBackToServer(mContext,action,p_id,null);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
            }
            // client id received
            case 10002:
                // When no id is stored or the stored id differs from the broadcast id, the value
                // saved is the one currently returned by PushManager, not the broadcast's
                // clientid. For example, stored "a" and received "b" cause a save and an upload.
                String oldCid = PushConfig.getPushId(context, "getui_key");
                String newCid = data.getString("clientid");

                Log.d("getuitag", " oldCid: " + oldCid);
                Log.d("getuitag", " newCid: " + newCid);

                if (TextUtils.isEmpty(oldCid) || !oldCid.equals(newCid)) {
                    PushConfig.addPushId(context, "getui_key", PushManager.getInstance().getClientid(context));
                    Logger.t("getuitag").normalLog("save :onReceive clientid---："+PushConfig.getPushId(context, "getui_key"));
                    mHandler.sendEmptyMessageDelayed(102,15 * 1000);// 延迟15秒更新服务器的个推id

                }
                Logger.t("getuitag").normalLog("playload:onReceive clientid---："+PushManager.getInstance().getClientid(context));

                break;
            default:
                break;
        }
    }
}
