/*
 * Receives IM broadcasts and routes each by its action. A push parses the message extra into a
 * BtsPushMsg in a background task and hands the result to PushManager2. A share-position message
 * posts its raw content on the event bus, the count action posts an empty event, and a location
 * request opens a transparent activity. Any other action is ignored.
 */
package com.didi.carmate.common.im;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.didi.beatles.im.event.IMEventDispatcher;
import com.didi.galrotra.common.events.EmptyEvent;
import com.didi.galrotra.common.map.BtsTransparentActivity;
import com.didi.galrotra.common.push.PushManager2;
import com.didi.galrotra.common.push.model.BtsPushMsg;
import com.didi.galrotra.framework.thread.IoThreader;
import com.didi.galrotra.framework.utils.LogUtils2;

import org.simple.eventbus.EventBus;

public class BtsIMControllerMsgReceiver extends BroadcastReceiver {
    public static final String PUSH_ACTION = "beatles_push";
    public static final String SC_NUM_ACTION = "beatles_sc_num";
    public static final String SHARE_POS_ACTION = "beatles_sharepos_10000";

    public static final String LOCATION_REQUEST_ACTION = "im_action_location_request";

    @Override
    public void onReceive(final Context context, Intent intent) {
        LogUtils2.info("BtsPush", "BtsIMControllerMsgReceiver onReceive -->" + intent.getAction());
        if (PUSH_ACTION.equals(intent.getAction())) {
            // Declared final so the background task can still read it after onReceive returns.
            final String imMessage = intent.getStringExtra(IMEventDispatcher.IM_MESSAGE_EXTRA);
            LogUtils2.info("BtsPush", "onReceive content -->" + imMessage);

            // Parsing runs in doInBackground and dispatch in onResult, so PushManager2 receives
            // whatever parseFromImPush produced.
            IoThreader.executeTask(new IoThreader.BackgroundTask<BtsPushMsg>() {
                @Override
                protected BtsPushMsg doInBackground() {
                    return parsePushMsg();
                }

                @Override
                protected void onResult(BtsPushMsg pushMsg) {
                    dispatchPushMsg(pushMsg);
                }

                protected BtsPushMsg parsePushMsg() {
                    return BtsPushMsg.parseFromImPush(imMessage);
                }

                protected void dispatchPushMsg(BtsPushMsg pushMsg) {
                    PushManager2.getInstance().handleImMsg(context, pushMsg);
                }
            });
        } else if (SHARE_POS_ACTION.equals(intent.getAction())) {
            String content = intent.getStringExtra(IMEventDispatcher.IM_MESSAGE_EXTRA);
            LogUtils2.info("BtsPush", "onReceive content -->" + content);
            // Posted under the tag "handle_share_msg"; content is null when the intent lacks the
            // extra.
            EventBus.getDefault().post(content, "handle_share_msg");
        } else if (SC_NUM_ACTION.equals(intent.getAction())) {
            EventBus.getDefault().post(new EmptyEvent(), "BTS_SOCIAL_GET_PUSH_COUNT");
        } else if (LOCATION_REQUEST_ACTION.equals(intent.getAction())) {
            Intent activityIntent = new Intent(context, BtsTransparentActivity.class);
            //要附加上FLAG_ACTIVITY_NEW_TASK, 不然提示 Calling startActivity() from outside of an Activity context requires
            activityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(activityIntent);
        }
    }
}
