/*
 * Opens the IM chat screen for a peer by turning string ids into the numeric values the IM engine
 * expects. startChat parses the ids, gets the session id from getSessionId, optionally reports a
 * recommendation card through sendPushCard, then fills an IMBusinessParam and starts the chat
 * activity. An AppPrefs record of card and info pairs already acknowledged decides which card
 * request variant is sent.
 */
package com.didi.galrotra.common.im;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.didi.beatles.im.IMContextInfoHelper;
import com.didi.beatles.im.access.IMEngine;
import com.didi.beatles.im.module.entity.IMBusinessParam;
import com.didi.galrotra.common.R;
import com.didi.carmate.common.net.model.BtsBaseObject;
import com.didi.galrotra.common.net.anticheat.ResponseCallback;
import com.didi.galrotra.common.net.anticheat.ResponseCallbackAdapter;
import com.didi.galrotra.common.net.anticheat.RpcManager;
import com.didi.galrotra.common.prefs.AppPrefs;
import com.didi.carmate.common.utils.ParseUtils;
import com.didi.galrotra.common.utils.ResourceStrings;
import com.didi.galrotra.framework.AppContext;
import com.didi.sdk.util.ToastHelper;

/**
 * IM聊天界面进入辅助类
 */
public final class IMChatLauncher {

    /**
     * Returns false only when a NumberFormatException reaches the catch, after showing an error
     * toast. Every parse runs before the card request and the chat launch, so a malformed id
     * triggers neither.
     */
    public static boolean startChat(Context context,String uid, @Nullable String orderId,@Nullable String routeId, @Nullable String pushCardId, String secret, int source) {
        boolean enable = true;
        try {
            // An empty uid leaves 0 here, so the peer uid below is just the high bit, and
            // getSessionId also gets 0.
            long peerUidForOrderList = 0;
            if (!TextUtils.isEmpty(uid)) {
                peerUidForOrderList = ParseUtils.toLong(uid);
            }
            long sessionId = getSessionId(uid);
            long orderLong = 0;
            if(!TextUtils.isEmpty(orderId)) {
                orderLong = ParseUtils.toLong(orderId);
            }
            // An absent routeId is sent as -1, while an absent orderId is sent as 0.
            long routeLong = -1;
            if (!TextUtils.isEmpty(routeId)){
                routeLong = ParseUtils.toLong(routeId);
            }
            /*
             * 处理IM推荐卡片
             */
            if (!TextUtils.isEmpty(pushCardId)) {
                // Same value as the peer uid set below, in decimal: uid "123" gives
                // 281474976710656 | 123 = 281474976710779.
                String pushCardInfo = "" + (0x1000000000000L | peerUidForOrderList);
                sendPushCard(pushCardId,pushCardInfo);
            }

            IMBusinessParam params = new IMBusinessParam();
            params.setSessionId(sessionId);
            params.setSelfUid(IMContextInfoHelper.getUid());
            // The OR sets bit 48, which matches adding 281474976710656 only while the parsed uid
            // is below that value.
            params.setPeerUid(peerUidForOrderList | 0x1000000000000L);
            params.setBusinessId(259);
            params.setOrderId(orderLong);
            params.setRouteId(routeLong);
            params.setSourceId(source);
            params.setSecret(secret);
            IMEngine.startChatDetailActivity(context, params);
            AppPrefs.getInstance(context).clearStriveGuide(orderId);
        } catch (NumberFormatException e) {
            enable = false;
            ToastHelper.showShortError(context, ResourceStrings.getString2(R.string.bts_error_data));
        }
        return enable;
    }

    /**
     * Uses the plain numeric uid, without the bit 48 that startChat adds; an empty uid maps to 0.
     */
    public static long getSessionId(String peerUid) {
        return IMEngine.generateSessionId(259,
                TextUtils.isEmpty(peerUid) ? 0 : ParseUtils.toLong(peerUid),
                false);
    }


    /**
     * A pair not yet recorded is sent with false and recorded only in onSuccess, so after a failed
     * request the next call sends the false variant again. A recorded pair is sent with true and
     * no callback.
     */
    private static void sendPushCard(final String cardId, final String cardInfo){
        if (!TextUtils.isEmpty(cardId)) {
            if (!AppPrefs.getInstance(AppContext.getAppContext()).isImPushCardShown(cardId, cardInfo)) {
                final BtsPushCardRequest request = new BtsPushCardRequest(cardId, false, cardInfo);
                ResponseCallback listener = new ResponseCallback<BtsBaseObject>() {
                    @Override
                    public void onSuccess(@Nullable BtsBaseObject msg) {
                        AppPrefs.getInstance(AppContext.getAppContext()).markImPushCard(cardId, cardInfo);
                    }
                };
                RpcManager.getInstance().executeRequest(request, new ResponseCallbackAdapter<BtsBaseObject>(listener) {});
            } else {
                BtsPushCardRequest request = new BtsPushCardRequest(cardId, true, cardInfo);
                RpcManager.getInstance().executeRequest(request, null);
            }
        }
    }
}
