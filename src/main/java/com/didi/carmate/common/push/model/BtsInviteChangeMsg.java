/*
 * Models a carpool invite status push. It needs an account and always shows a system notification
 * titled from notificationInfo, and a tap dispatches notificationInfo's scheme. On in-app receipt
 * it may play a bundled invite sound and report the result. It then sends an invite receipt to the
 * server when the message is a passenger's newly received invite (role 0, STATUS_RECEIVE); an
 * out-of-app push sends the same receipt. handleDefaultDialog shows a dedicated new-match dialog
 * for that same case and a generic alert dialog otherwise. Lookup helpers return ids only when the
 * role and invite status match.
 */
package com.didi.carmate.common.push.model;

import android.content.Context;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.didi.carmate.common.R;
import com.didi.carmate.common.dispatcher.Dispatcher;
import com.didi.carmate.common.model.BtsGsonStruct;
import com.didi.carmate.common.model.order.BtsAlertInfo;
import com.didi.carmate.common.net.model.BtsBaseObject;
import com.didi.carmate.common.push.model.common.BtsNotificationInfo;
import com.didi.carmate.common.push.request.InviteReceiptRequest;
import com.didi.carmate.common.utils.SoundPoolUtil;
import com.didi.galrotra.common.widget.AlertDialogHelper;
import com.didi.carmate.common.widget.BtsNewMatchDialog;
import com.didi.carmate.common.widget.DialogShower;
import com.didi.carmate.microsys.Logger;
import com.didi.carmate.microsys.services.net.BtsNetCallback;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import com.didi.galrotra.common.push.model.BtsPushMsg;

public class BtsInviteChangeMsg extends BtsPushMsg {
    private static final String TAG = "BtsInviteChangeMsg";

    @SerializedName("invite_info")
    public InviteInfo inviteInfo;

    @SerializedName("message_info")
    public MessageInfo messageInfo;

    @SerializedName("alert_info")
    public BtsAlertInfo alertInfo;

    @SerializedName("notification_info")
    public BtsNotificationInfo notificationInfo;

    /**
     * Declared here directly, since this class extends BtsPushMsg rather than BtsBaseMsg; Gson
     * fills it from "tts_info" in the same payload.
     */
    @SerializedName("tts_info")
    public BtsTtsInfo tts;

    /**
     * Default reported by getInviteStatus when no messageInfo was delivered; the other STATUS_
     * values are compared against messageInfo.inviteStatus.
     */
    public static final int STATUS_NONE = 0;

    //收到拼车邀约
    public static final int STATUS_RECEIVE = 1;

    //拼车达成
    public static final int STATUS_TOGETHER = 2;

    //订单发布超时
    public static final int STATUS_TIME_OUT = 3;

    //邀约失效
    public static final int STATUS_INVALID = 4;

    //取消邀约
    public static final int STATUS_CANCEL = 5;

    //拒绝邀约
    public static final int STATUS_REFUSE = 6;

    /**
     * Meant for comparison with getBtnType, which reports 0 when messageInfo is missing.
     */
    public static final int BTN_TYPE_PAY_FAILED = 2; //付款失败

    /**
     * 邀约的状态
     */
    public int getInviteStatus() {
        if (messageInfo == null) {
            return STATUS_NONE;
        }
        return messageInfo.inviteStatus;
    }

    @Override
    public String getContent() {
        if (notificationInfo == null) {
            return "";
        }
        return notificationInfo.title;
    }

    @Override
    public boolean isRelatedWithAccount() {
        return true;
    }

    @Override
    public boolean showNotification() {
        return true;
    }

    @Override
    public boolean startRedirectActivity(Context context) {
        if (context != null && notificationInfo != null) {
            String scheme = notificationInfo.scheme;
            Dispatcher.getInstance().dispatch(context, scheme);
            return true;
        }
        return false;
    }

    @Override
    public void executeExtraAction(final Context ctx) {
        super.executeExtraAction(ctx);
        // 延迟语音优化
        if (tts != null && !TextUtils.isEmpty(tts.audioName)) {
            try {
                Logger.log().info(TAG, "LazyAudioTask: SoundPool start playing");
                Logger.trace().event("tech_galrotra_lazy_audio_play_start").report();
                // Playback is asynchronous, so the result is traced from the callback: 1 with zero
                // codes on success, 0 with the player's codes on error.
                SoundPoolUtil.playSound(ctx, R.raw.bts_receive_invite, new SoundPoolUtil.PlayCallback() {
                    @Override
                    public void onError(int errorCode, int errorExtra) {
                        reportLazyAudioPlayResult(0, errorCode, errorExtra);
                    }

                    @Override
                    public void onPlayed() {
                        reportLazyAudioPlayResult(1, 0, 0);
                    }
                });
            } catch (NullPointerException e) {
                Logger.log().error(TAG, "触达优化语音播放错误", e);
            }
        }
        // Sent whether or not a sound was attempted; the request itself fires only for a
        // passenger's newly received invite.
        reportNewInvitePushReceipt();
    }

    private void reportLazyAudioPlayResult(int hasPlayed, int errCode, int errExt) {
        Logger.trace().event("tech_galrotra_lazy_audio_task_play")
                .put("is_played", hasPlayed)
                .put("err_code", errCode)
                .put("err_ext", errExt)
                .put("playType", "MP")
                .report();
    }

    @Override
    public void executeExtraAction4OutPush() {
        super.executeExtraAction4OutPush();
        reportNewInvitePushReceipt();
    }

    public void handleDefaultDialog(FragmentActivity ctx) {
        // The new-match dialog is only for a passenger (role 0) receiving a fresh invite; every
        // other role or status falls to the generic alert.
        if (messageInfo != null && messageInfo.role == 0 && messageInfo.inviteStatus == STATUS_RECEIVE) {
            // Both pieces are needed to bind the dialog; if either is missing, nothing is shown,
            // not even the generic alert.
            if (alertInfo == null || inviteInfo == null) {
                Logger.log().debug(TAG, "alertInfo or inviteInfo is null");
                return;
            }
            BtsNewMatchDialog dlg = new BtsNewMatchDialog();
            dlg.setListener(new BtsNewMatchDialog.ActionListener() {
                @Override
                public void onClick(int type) {
                    reportInvClick(type);
                }
            });
            // The show event is traced after the dialog is handed to DialogShower, and each click
            // is traced with its type through the listener.
            new DialogShower(ctx, dlg.bindInviteInfo(alertInfo, inviteInfo)).show(TAG);
            reportInvShow();

        } else {
            if (alertInfo != null) {
                AlertDialogHelper.show(ctx, alertInfo, "invite_change");
            }
        }
    }

    /**
     * 乘客端获取相应状态的订单的oid
     *
     * @param status 具体状态
     * @return orderId
     */
    public String getPsgOrderId(int... status) {
        // Only passenger messages qualify. For example, role 0 with inviteStatus 2 and a call with
        // (STATUS_TOGETHER, STATUS_CANCEL) returns orderId; a call with no arguments returns null.
        if (messageInfo == null || messageInfo.role != 0) {
            return null;
        }
        for (int state : status) {
            if (messageInfo.inviteStatus == state) {
                return messageInfo.orderId;
            }
        }
        return null;
    }

    /**
     * 车主端获取相应状态的线路的rid
     *
     * @param status 具体状态
     * @return routeId
     */
    public String getDrvRouteId(int... status) {
        // Driver counterpart of getPsgOrderId: role must be 1, and routeId is returned on the
        // first status that matches.
        if (messageInfo == null || messageInfo.role != 1) {
            return null;
        }
        for (int state : status) {
            if (messageInfo.inviteStatus == state) {
                return messageInfo.routeId;
            }
        }
        return null;
    }

    /**
     * Unlike getPsgOrderId, returns "" rather than null when messageInfo is missing, and ignores
     * role and status.
     */
    public String getOrderId() {
        if (messageInfo == null) {
            return "";
        }
        return messageInfo.orderId;
    }

    public int getBtnType() {
        return messageInfo != null ? messageInfo.btnType : 0;
    }

    /**
     * 汇报有新邀约消息
     */
    private void reportNewInvitePushReceipt() {
        if (messageInfo != null && messageInfo.role == 0 && messageInfo.inviteStatus == STATUS_RECEIVE) {
            // The callback overrides nothing, so the server response is not acted on.
            Logger.net().send(new InviteReceiptRequest(messageInfo.orderId, messageInfo.inviteId), new BtsNetCallback<BtsBaseObject>() {
            });
        }
    }

    private void reportInvShow() {
        if (messageInfo != null) {
            Logger.trace().event("beat_p_inv_pop_sw").put("order_id", messageInfo.orderId).report();
        }
    }

    private void reportInvClick(int ckOp) {
        if (messageInfo != null) {
            Logger.trace().event("beat_p_inv_pop_ck").put("order_id", messageInfo.orderId).put("ck_op", ckOp).report();
        }
    }

    /**
     * 邀约信息
     */
    public static class InviteInfo implements BtsGsonStruct, Serializable {
        @SerializedName("view_tag")
        public String tag;

        @SerializedName("desc")
        public String desc;

        @SerializedName("driver_nick")
        public String drvNick;
    }

    /**
     * 邀约消息信息
     */
    public static class MessageInfo implements BtsGsonStruct, Serializable {

        @SerializedName("order_id")
        public String orderId;

        @SerializedName("role")
        public int role; //0 乘客 1 车主

        /**
         * Holds one of the STATUS_ codes defined above.
         */
        @SerializedName("invite_status")
        public int inviteStatus;

        /**
         * Compared by callers against BTN_TYPE_PAY_FAILED through getBtnType.
         */
        @SerializedName("btn_type")
        public int btnType;

        @SerializedName("route_id")
        public String routeId;

        @SerializedName("invite_id")
        public String inviteId;

    }
}
