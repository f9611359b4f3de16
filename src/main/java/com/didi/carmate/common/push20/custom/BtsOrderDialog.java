/*
 * Shows an order-status alert dialog from a push payload whose JSON maps onto OrderInfo. handle
 * acts only when given an Activity. showOrderAlert inflates the alert layout, has bindAlertView
 * fill its title, time, start, end and note rows from the payload, and picks a one- or two-button
 * dialog from the alert's button type. A wrapping listener records the alert's tracking keys on
 * confirm or cancel, and on confirm it also dispatches the alert's URL.
 */
package com.didi.carmate.common.push20.custom;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import com.didi.galrotra.framework.AppContext;
import com.didi.carmate.common.ResIds;
import com.didi.carmate.common.dispatcher.Dispatcher;
import com.didi.carmate.common.model.BtsGsonStruct;
import com.didi.carmate.common.model.order.BtsAlertInfo;
import com.didi.carmate.common.richinfo.BtsRichInfo;
import com.didi.carmate.common.utils.BtsNumberUtil;
import com.didi.carmate.common.utils.ResUtils;
import com.didi.carmate.common.utils.ViewUtils;
import com.didi.carmate.common.widget.BtsTagsLayout;
import com.didi.carmate.framework.utils.StringUtils2;
import com.didi.carmate.microsys.Logger;
import com.didi.carmate.widget.ui.BtsTextView;
import com.didi.carmate.widget.ui.dialog.CommonDialog;
import com.didi.carmate.widget.ui.dialog.DialogFactory;
import com.didi.sdk.util.collection.CollectionUtils;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public final class BtsOrderDialog extends BtsActionHandler<BtsOrderDialog.OrderInfo> {

    @Override
    protected boolean handle(Context context, OrderInfo data) {
        // Only an Activity can host the dialog, so any other Context returns false. For an
        // Activity the result is true even when showOrderAlert shows nothing because the payload
        // has no alert data.
        if (context instanceof Activity) {
            // This caller-side listener has empty callbacks; the only call made on it is
            // onDismiss, from the cancel path of the tracking listener built in showOrderAlert.
            showOrderAlert((Activity) context, data, new CommonDialog.CommonDialogListener() {
                @Override
                public void onCancel() {
                }

                @Override
                public void onConfirm() {
                }
            });
            return true;
        }
        return false;
    }

    /**
     * show cueing alert
     */
    private void showOrderAlert(Activity activity, OrderInfo orderInfo, final CommonDialog.CommonDialogListener listener) {

        Logger.log().debug(StringUtils2.format("BtsDrvOrderStatusChangedMsg ---> orderInfo = " + orderInfo));
        // A finishing Activity, a null payload or a payload without alert info is ignored, and no
        // dialog is created.
        if (activity != null && !activity.isFinishing() && orderInfo != null && orderInfo.alertInfo != null) {
            final BtsAlertInfo alert = orderInfo.alertInfo;
            // Button type arrives as text in the payload and is parsed to an int. Only 1 and 2
            // lead to a dialog; any other value ends the method with nothing shown.
            int buttonType = BtsNumberUtil.parseInt(alert.btnType);
            // Inflated with no parent; the view becomes the dialog content passed to DialogFactory
            // below.
            View alertView = LayoutInflater.from(activity).inflate(ResIds.Layout.bts_order_info_alert_content_view, null);
            // Rows are filled before the dialog is created. If messageInfo is null, the layout is
            // left as inflated and the dialog still shows.
            bindAlertView(alertView, orderInfo);
            // Wraps tracking around the caller's listener. Each empty key is skipped, so an alert
            // without tracking keys records nothing.
            final CommonDialog.CommonDialogListener trackingListener = new CommonDialog.CommonDialogListener() {
                @Override
                public void onCancel() {
                    if (!TextUtils.isEmpty(alert.cancelKey)) {
                        Logger.tracker().trackEvent(alert.cancelKey);
                    }
                    if (listener != null) {
                        listener.onDismiss();
                    }
                }

                @Override
                public void onClose() {
                }

                @Override
                public void onConfirm() {
                    if (!TextUtils.isEmpty(alert.confirmKey)) {
                        Logger.tracker().trackEvent(alert.confirmKey);
                    }
                    // goUrl is dispatched with the application context from AppContext rather than
                    // with the dialog's Activity.
                    if (!TextUtils.isEmpty(alert.goUrl)) {
                        Dispatcher.getInstance().dispatch(AppContext.getContext(), alert.goUrl);
                    }
                }
            };
            // There is an OK button
            if (buttonType == 1) {
                DialogFactory.create(activity, alertView, ResUtils.getString(ResIds.StringRes.bts_common_dlg_i_got_it), null, null, true, trackingListener, 1)
                        .show("BtsDrvOrderStatusChangedMsg");

            } else if (buttonType == 2) { // There are confirmation buttons and cancellation buttons
                DialogFactory.create(activity,
                        alertView, ResUtils.getString(ResIds.StringRes.bts_common_btn_check_detail)
                        , ResUtils.getString(ResIds.StringRes.bts_common_dlg_i_got_it), null, true, trackingListener, 1)
                        .show("BtsDrvOrderStatusChangedMsg");
            }

        }
    }

    /**
     * Each row is shown only when its source value is present and non-empty, otherwise it is
     * hidden, so an absent field collapses its row instead of showing an empty one. Nothing is
     * touched unless both messageInfo and alertInfo exist.
     */
    private void bindAlertView(View alertView, OrderInfo orderInfo) {
        if (alertView != null && orderInfo != null && orderInfo.messageInfo != null && orderInfo.alertInfo != null) {
            BtsTextView titleView = alertView.findViewById(ResIds.Id.bts_order_info_alert_title);
            BtsTextView timeTxt = alertView.findViewById(ResIds.Id.bts_order_detail_info_time_txt);
            BtsTextView startTxt = alertView.findViewById(ResIds.Id.bts_order_detail_info_start_address_txt);
            BtsTextView endtTxt = alertView.findViewById(ResIds.Id.bts_order_detail_info_end_address_txt);
            BtsTagsLayout tagsContainer = alertView.findViewById(ResIds.Id.bts_order_detail_info_tags_container);

            if (!TextUtils.isEmpty(orderInfo.alertInfo.title)) {
                ViewUtils.show(titleView);
                titleView.setText(orderInfo.alertInfo.title);
            } else {
                ViewUtils.hide(titleView);
            }

            // Rich-text fields are bound through BtsRichInfo.bindView. The null check must come
            // before isEmpty, because Gson leaves fields missing from the JSON as null.
            if (orderInfo.messageInfo.setupTimeText != null && !orderInfo.messageInfo.setupTimeText.isEmpty()) {
                ViewUtils.show(timeTxt);
                orderInfo.messageInfo.setupTimeText.bindView(timeTxt);
            } else {
                ViewUtils.hide(timeTxt);
            }

            if (orderInfo.messageInfo.fromName != null && !orderInfo.messageInfo.fromName.isEmpty()) {
                ViewUtils.show(startTxt);
                orderInfo.messageInfo.fromName.bindView(startTxt);
            } else {
                ViewUtils.hide(startTxt);
            }

            if (orderInfo.messageInfo.toName != null && !orderInfo.messageInfo.toName.isEmpty()) {
                ViewUtils.show(endtTxt);
                orderInfo.messageInfo.toName.bindView(endtTxt);
            } else {
                ViewUtils.hide(endtTxt);
            }

            if (!CollectionUtils.isEmpty(orderInfo.messageInfo.noteInfo)) {
                ViewUtils.show(tagsContainer);
                // All notes share one tags row. For example, notes A and B go to setTags together
                // with " · " as the separator between them.
                tagsContainer.setTags(orderInfo.messageInfo.noteInfo, " \u00b7 ");
            } else {
                ViewUtils.hide(tagsContainer);
            }
        }
    }


    /**
     * Gson model of the push data: the alert part drives the dialog buttons, tracking and link,
     * and the message_info part drives the rows bound in bindAlertView.
     */
    public static class OrderInfo implements BtsGsonStruct {
        @SerializedName("alert")
        public BtsAlertInfo alertInfo;
        @SerializedName("message_info")
        public MessageInfo messageInfo;

        public static class MessageInfo implements BtsGsonStruct {

            @SerializedName("setup_time_text")
            public BtsRichInfo setupTimeText;
            @SerializedName("from_name")
            public BtsRichInfo fromName;
            @SerializedName("to_name")
            public BtsRichInfo toName;
            /**
             * Optional list; null or empty hides the tags row.
             */
            @SerializedName("note_infos")
            public List<BtsRichInfo> noteInfo;

        }

    }

}
