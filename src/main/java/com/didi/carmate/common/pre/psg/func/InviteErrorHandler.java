/*
 * handleError returns one of the two HANDLE_ codes. In the reconfirm case it also shows the dialog
 * itself. parseOp turns the alert's confirm params into the op that the confirm button posts,
 * falling back to op 35 without ids when the params are not JSON.
 */
package com.didi.carmate.common.pre.psg.func;

import android.app.Activity;
import android.text.TextUtils;

import com.didi.carmate.common.event.OrderRouteEvents;
import com.didi.carmate.common.pre.psg.func.model.BtsPrePsgResultModel;
import com.didi.carmate.common.pre.widget.PreDialogHelper;
import com.didi.carmate.common.utils.event.EventBusHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 乘客邀请车主失败时的处理方式：1 由调用方展示错误（弹窗或 toast）；2 需要用户再次确认：
 * 这里弹出确认框，确认后发出 OrderRouteEvents.ReconfirmOpEvent（op type 35），由出错的邀请重新发起。
 */
final class InviteErrorHandler {

    static final int HANDLE_SHOW_ERROR = 1;
    static final int HANDLE_RECONFIRM = 2;
    static final int OP_REINVITE = 35;

    private InviteErrorHandler() {
    }

    /**
     * An answer whose alert carries confirm params asks for a reconfirm; the params name the op
     * ({"type":35,"order_id":...,"route_id":...}) that the confirm button sends.
     */
    static int handleError(Activity activity, int errNo, String errMsg, BtsPrePsgResultModel.AlertInfo alertInfo) {
        if (alertInfo == null || TextUtils.isEmpty(alertInfo.confirmParams)) {
            return HANDLE_SHOW_ERROR;
        }
        // The op is parsed before the dialog is built, so the confirm listener captures a ready,
        // final value.
        final OrderRouteEvents.Op op = parseOp(alertInfo.confirmParams);
        // The body text falls back from content to message to errMsg. For example, an empty
        // content with a non-empty message shows the message.
        String content = !TextUtils.isEmpty(alertInfo.content) ? alertInfo.content
                : (!TextUtils.isEmpty(alertInfo.message) ? alertInfo.message : errMsg);
        PreDialogHelper.showDialog(activity, alertInfo.title, content, null, alertInfo.confirmBtn, alertInfo.cancelBtn,
                new PreDialogHelper.PreDialogListener() {
                    @Override
                    public void onConfirm() {
                        // Only confirm posts the event, and the reinvite is carried out by whoever
                        // handles it. Cancel and close do nothing.
                        EventBusHelper.getInstance().post(new OrderRouteEvents.ReconfirmOpEvent(op));
                    }

                    @Override
                    public void onCancel() {
                    }

                    @Override
                    public void onClose() {
                    }
                });
        // This returns as soon as the dialog is shown, before the user has answered it.
        return HANDLE_RECONFIRM;
    }

    private static OrderRouteEvents.Op parseOp(String params) {
        try {
            JSONObject json = new JSONObject(params);
            // Missing keys fall back: type to 35, the ids to null. For example, params holding
            // only an order_id give type 35 with that order and no route.
            return new OrderRouteEvents.Op(json.optInt("type", OP_REINVITE), json.optString("order_id", null),
                    json.optString("route_id", null));
        } catch (JSONException e) {
            // Params that are not valid JSON still give a reinvite op, but one without order or
            // route ids.
            return new OrderRouteEvents.Op(OP_REINVITE);
        }
    }
}
