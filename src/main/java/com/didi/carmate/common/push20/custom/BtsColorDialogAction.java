/*
 * Push action that shows a new-style match dialog. It copies the payload's title, confirm button,
 * driver nick, description and tag into dialog data, adds a header image for invite-type payloads,
 * and shows the dialog through a wrapper on an Activity. For invite payloads it also tracks the
 * show and each click. When the context is not an Activity it returns false and nothing is shown.
 */
package com.didi.carmate.common.push20.custom;

import android.app.Activity;
import android.content.Context;

import com.didi.carmate.common.R;
import com.didi.carmate.common.model.BtsGsonStruct;
import com.didi.carmate.common.widget.BtsDialogWrapper;
import com.didi.carmate.common.widget.BtsNewMatchDialog;
import com.didi.carmate.microsys.Logger;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public final class BtsColorDialogAction extends BtsActionHandler<BtsColorDialogAction.NewStyleDialogData> {

    @Override
    protected boolean handle(final Context context, final NewStyleDialogData data) {
        BtsNewMatchDialog.Data theData = new BtsNewMatchDialog.Data();
        theData.setTitle(data.title);
        theData.setConfirmBtn(data.confirmBtn, data.confirmUrl);
        theData.setContent(data.drvNick, data.desc, data.tag);
        // invite_type and is_invite are separate flags: the first only picks the header image, and
        // the second only turns on tracking.
        if (isInviteType(data)) {
            theData.setTopImage(R.drawable.bts_psg_match_header_no_time);
        }

        if (context instanceof Activity) {
            BtsNewMatchDialog dialog = new BtsNewMatchDialog();
            BtsDialogWrapper wrapper = new BtsDialogWrapper((Activity) context, dialog.setData(theData));
            if (isInvite(data)) {
                // The click listener is attached before wrapper.show, and only for invite
                // payloads.
                dialog.setListener(new BtsNewMatchDialog.ActionListener() {
                    @Override
                    public void onClick(int actionId) {
                        trackInvitePopClick(data.orderId, actionId);
                    }
                });
            }
            wrapper.show("BtsInviteChangeMsg");
            // The shown event is sent after show returns, and only when is_invite is "1".
            if (isInvite(data)) {
                trackInvitePopShown(data.orderId);
            }
            return true;
        }

        return false;
    }

    private boolean isInvite(NewStyleDialogData data) {
        // Only the exact string "1" counts: null, "0" or "true" give false. The same holds for
        // invite_type below.
        return "1".equals(data.isInvite);
    }

    /**
     * 是否是邀约类型新版匹配弹窗
     */
    private boolean isInviteType(NewStyleDialogData data) {
        return "1".equals(data.inviteType);
    }

    // 邀约
    private void trackInvitePopShown(String orderId) {
        Logger.tracker().event("beat_p_inv_pop_sw").put("order_id", orderId).send();
    }

    private void trackInvitePopClick(String orderId, int actionId) {
        // actionId is passed through as ck_op, exactly as the dialog reports it.
        Logger.tracker().event("beat_p_inv_pop_ck").put("order_id", orderId).put("ck_op", actionId).send();
    }

    public static class NewStyleDialogData implements BtsGsonStruct, Serializable {
        @SerializedName("title")
        public String title;

        @SerializedName("confirm_btn")
        public String confirmBtn;

        @SerializedName("confirm_url")
        public String confirmUrl;

        @SerializedName("view_tag")
        public String tag;

        @SerializedName("driver_nick")
        public String drvNick;

        @SerializedName("desc")
        public String desc;

        // 1--邀约
        @SerializedName("is_invite")
        public String isInvite;

        @SerializedName("order_id")
        public String orderId;

        @SerializedName("invite_type")
        public String inviteType;

    }

}
