/*
 * Handles pushes about order notice changes, shown as a white-text card whose body is changeText.
 * When the push arrives, executeExtraAction runs handleOrderPushMsg. If changeText is empty, it
 * asks BtsEventCenter for the latest notice, and the callback writes the first usable tip text
 * into this same object and reposts it through BtsMsgManager. TTS is handled separately on the
 * same path. Notification and float window are offered only while changeText has text, so an empty
 * push stays hidden until the fetch fills it.
 */
package com.didi.carmate.common.push.model;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.didi.galrotra.framework.AppContext;
import com.didi.carmate.common.BtsEventCenter;
import com.didi.carmate.common.ResIds;
import com.didi.carmate.common.dispatcher.Dispatcher;
import com.didi.carmate.common.message.BtsMsgManager;
import com.didi.carmate.common.model.order.BtsNoticeModel;
import com.didi.carmate.common.model.order.OrderNotice;
import com.didi.carmate.common.tts.TtsPlayer;
import com.didi.carmate.common.utils.CollectionUtil;
import com.didi.carmate.common.utils.ResUtils;
import com.didi.carmate.framework.AppContextHolder;
import com.didi.carmate.widget.ui.MessageCardBuilder;
import com.google.gson.annotations.SerializedName;

/**
 * 订单消息动态推送处理
 */
public class BtsOrderNoticeUpdateMsg2 extends BtsBaseMsg {
    @SerializedName("order_id")
    public String orderId;
    @SerializedName("role")
    public int role;
    @SerializedName("change_text")
    public String changeText;
    @SerializedName("show")
    public int show;
    @SerializedName("carpool_id")
    public String carpoolId;
    @SerializedName("route_id")
    public String routeId;
    @SerializedName("jump_url")
    public String url;

    @Override
    public View getView(Context context) {
        // Card title is a fixed resource string and the body is changeText, drawn at 0.6 alpha.
        return new MessageCardBuilder(context)
                .setTitle(ResUtils.getString(ResIds.string.bts_order_push_title))
                .setAlpha(0.6F)
                .setTitleColor(ResIds.color.bts_white_color)
                .setContent(changeText)
                .setContentColor(ResIds.color.bts_white_color)
                .build();
    }

    @Override
    public void onMessageClick(int sourceType) {
        super.onMessageClick(sourceType);
        // The base click handling runs first, then the jump url is dispatched only if it is
        // non-empty.
        if (!TextUtils.isEmpty(url)) {
            Dispatcher.getInstance().dispatch(AppContextHolder.getContext(), url);
        }
    }

    @Override
    public String getContent() {
        return changeText;
    }

    public boolean orderIdIsEquals(String id) {
        return TextUtils.equals(id, orderId);
    }

    /**
     * 只在详情显示
     */
    public boolean isOnlyShowInDetail() {
        // A value of 1 marks the notice as detail-only, and dealNewMessage then drops any fetched
        // text.
        return show == 1;
    }

    @Override
    public boolean showNotification() {
        // getContent returns changeText, so this matches showFloatWindow.
        return !TextUtils.isEmpty(getContent());
    }

    @Override
    public boolean showFloatWindow() {
        return !TextUtils.isEmpty(changeText);
    }

    @Override
    public void executeExtraAction(Context context) {
        super.executeExtraAction(context);
        handleOrderPushMsg(this);
    }

    private void handleOrderPushMsg(BtsOrderNoticeUpdateMsg2 push) {
        if (push == null) {
            return;
        }
        // An empty push triggers a fetch, but the TTS check below still runs on the same push.
        if (TextUtils.isEmpty(push.changeText)) {
            requestNewMsg();
        }

        // TTS plays only when text exists and the app is in the foreground or playing in the
        // background is allowed.
        if (push.tts != null && !TextUtils.isEmpty(push.tts.text)
                && (CollectionUtil.isAppForeground() || push.tts.isPlayInBack)) {
            TtsPlayer.play(AppContext.getContext(), push.tts.text, push.tts.speech, push.tts.priority,
                    push.tts.isForcePlay);
        }
    }

    private void requestNewMsg() {
        // The request needs all three ids; if any one is empty, nothing is fetched.
        if (TextUtils.isEmpty(orderId) || TextUtils.isEmpty(carpoolId) ||
                TextUtils.isEmpty(routeId)) {
            return;
        }
        BtsEventCenter.getInstance().requestNotice(BtsOrderNoticeUpdateMsg2.this,
                orderId, carpoolId, routeId, role,
                new BtsEventCenter.BtsEventListener() {
                    @Override
                    public void onNoticeReceived(BtsOrderNoticeUpdateMsg2 msg, BtsNoticeModel model) {
                        // The callback updates this instance, not the msg argument it receives.
                        dealNewMessage(BtsOrderNoticeUpdateMsg2.this, model);
                    }

                    @Override
                    public void onNoticeReceivedForOrder(String id, BtsNoticeModel model) {

                    }
                });
    }

    public void requestNewMsgByDetail(String orderId) {
        // From the detail screen a refresh happens only for the same order and only if this
        // message already has text.
        if (TextUtils.equals(this.orderId, orderId) && !TextUtils.isEmpty(changeText)) {
            requestNewMsg();
        }
    }

    /**
     * 消息处理
     */
    public static void dealNewMessage(BtsOrderNoticeUpdateMsg2 oldMsg, BtsNoticeModel model) {
        // Detail-only messages are never updated or reposted here.
        if (oldMsg.isOnlyShowInDetail()) {
            return;
        }
        OrderNotice msg = getHasContentModel(model);
        if (msg == null || msg.desc == null) {
            return;
        }
        // The same object is mutated in place and posted again, so holders of oldMsg see the new
        // text.
        oldMsg.changeText = msg.desc.message;
        BtsMsgManager.getInstance().postMsg(oldMsg);
    }

    private static OrderNotice getHasContentModel(BtsNoticeModel model) {
        if (model != null && model.msgTips != null && !model.msgTips.isEmpty()) {
            // Returns the first tip in list order with a non-empty message; for tips with messages
            // "", "A" and "B", the result is the tip with "A".
            for (int i = 0; i < model.msgTips.size(); i++) {
                OrderNotice msg = model.msgTips.get(i);
                if (msg.desc != null && !TextUtils.isEmpty(msg.desc.message)) {
                    return msg;
                }
            }
        }
        return null;
    }

    @Override
    public int getViewHeightInDp() {
        // The card sizes to its text instead of using a fixed dp height.
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }
}
