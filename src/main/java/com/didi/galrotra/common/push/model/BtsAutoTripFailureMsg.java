/*
 * Models a push message telling the user that an automatic trip has failed or is about to fail,
 * with its fields filled by Gson through the @SerializedName keys. Both parse methods build a
 * fresh instance from the same JSON shape, so either channel yields the same fields. The parsed
 * instance then drives the UI. showFailureDialog puts the text from getContent into a two-button
 * dialog, and only the positive button calls startRedirectActivity. That call routes to the
 * one-way list page with the route id, date id and route type.
 */
package com.didi.galrotra.common.push.model;

import android.app.Activity;
import android.content.Context;

import com.didi.galrotra.common.R;
import com.didi.galrotra.common.dispatcher.DispatchRouter;
import com.didi.galrotra.common.utils.ResourceStrings;
import com.didi.galrotra.framework.ui.dialog.BtsDialogFactory;
import com.didi.galrotra.framework.ui.dialog.BtsDialog.DialogActionListener;
import com.didi.galrotra.framework.utils.JsonUtils;
import com.didi.hotpatch.Hack;
import com.google.gson.annotations.SerializedName;

import java.util.Map;

public class BtsAutoTripFailureMsg extends BtsPushMsg {

    /**
     * Route id, passed on as "routeid" when redirecting.
     */
    @SerializedName("driver_route_id")
    public String driverRouteId;
    /**
     * Forwarded unchanged as the "type" routing parameter.
     */
    @SerializedName("route_type")
    public int type;
    @SerializedName("date_id")
    public long dateId;
    @SerializedName("user_role")
    public int userRole;
    @SerializedName("status")
    public int status;
    @SerializedName("show")
    public int show;
    /**
     * Dialog body text: getContent returns it, and showFailureDialog displays it.
     */
    @SerializedName("text")
    public String content;
    @SerializedName("is_force_play_tts")
    public int isForcePlayTts;
    @SerializedName("tts_text")
    public String tts;

    // 1: common route  2: temporary route
    public static final int ROUTE_TYPE_COMMON = 1;
    public static final int ROUTE_TYPE_TEMP = 2;

    // 1: to failure  2: already failured
    public static final int AUTO_STATUS_TO_FAILURE = 1;
    public static final int AUTO_STATUS_ALREADY_FAILURED = 2;

    public BtsAutoTripFailureMsg() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e1) {}
        }
    }

    @Override
    public BtsPushMsg parseFromOutJsonString(String msg) {
        return JsonUtils.fromJson(msg, BtsAutoTripFailureMsg.class);
    }

    @Override
    public BtsPushMsg parseFromImJsonString(String msg) {
        return JsonUtils.fromJson(msg, BtsAutoTripFailureMsg.class);
    }

    @Override
    public boolean startRedirectActivity(Context context) {
        Map<String, Object> codeMapParams = getCommonParams();
        codeMapParams.put("routeid", driverRouteId);
        codeMapParams.put("dateid", dateId);
        codeMapParams.put("type", type);
        codeMapParams.put("sourceid", 3);
        DispatchRouter.getInstance().redirect(context, "/beatles/driver_onewaylist", codeMapParams);
        return true;
    }

    @Override
    public String getContent() {
        return content;
    }

    @Override
    public String toString() {
        return "BtsAutoTripFailureMsg{" +
                "driverRouteId='" + driverRouteId + '\'' +
                ", type=" + type +
                ", dateId=" + dateId +
                ", userRole=" + userRole +
                ", status=" + status +
                ", show=" + show +
                ", content='" + content + '\'' +
                ", isForcePlayTts=" + isForcePlayTts +
                ", tts='" + tts + '\'' +
                '}';
    }

    /**
     * Does nothing for a null or non-Activity context, because the dialog factory takes an
     * Activity. The same context is captured for the positive-button redirect.
     */
    public void showFailureDialog(final Context context) {
        if (context == null || !(context instanceof Activity)) {
            return;
        }
        // Both button labels are resolved from string resources at show time. The string passed to
        // show is the tag the factory uses for this dialog.
        BtsDialogFactory.showTwoButtonDialog(
                (Activity) context,
                getContent(),
                ResourceStrings.getString2(R.string.bts_order_dlg_go),
                ResourceStrings.getString2(R.string.bts_common_dlg_cancel),
                new DialogActionListener() {
                    {
                        if (Boolean.FALSE) {
                            try {
                                System.out.println(Hack.class);
                            } catch (Throwable e1) {}
                        }
                    }

                    @Override
                    public void onPositive() {
                        // Uses the same parameters as a direct startRedirectActivity call.
                        // onNegative is empty, so cancelling takes no action in this code.
                        startRedirectActivity(context);
                    }

                    @Override
                    public void onNegative() {
                    }
                }
        ).show("push_common_confirm_dialog");
    }
}
