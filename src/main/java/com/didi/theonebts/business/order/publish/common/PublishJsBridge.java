/*
 * Handles calls that a page in a BridgeWebView makes by function name with JSON parameters.
 * Depending on the name, it closes the publish screen, shows a two-button alert whose confirm tap
 * is reported back to the page, stores comment fields in the passenger publish store, or opens a
 * message edit picker for a custom mark. The picker built by customMarkInput is kept in a field so
 * that onClose can reset and release it when the bridge closes.
 */
package com.didi.theonebts.business.order.publish.common;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.Nullable;
import android.view.View;

import com.didi.galrotra.common.h5.H5Utils;
import com.didi.galrotra.common.h5.communicate.H5CommunicateListener;
import com.didi.galrotra.common.h5.model.H5EventMessage;
import com.didi.galrotra.framework.FrameworkServiceCache;
import com.didi.galrotra.framework.api.app.AppBridge;
import com.didi.galrotra.framework.ui.dialog.BtsDialog;
import com.didi.galrotra.framework.ui.dialog.BtsDialogFactory;
import com.didi.galrotra.framework.web.BridgeWebView;
import com.didi.theonebts.business.order.publish.BtsPubDrvActivity;
import com.didi.theonebts.business.order.publish.BtsPubPsgActivity;
import com.didi.theonebts.business.order.publish.PublishListenerHub;
import com.didi.theonebts.business.order.publish.picker.other.MessageEditPicker;
import com.didi.theonebts.business.order.publish.picker.other.MessageEditPickerData;
import com.didi.theonebts.business.order.publish.store.BtsPubPsgStore;

import org.json.JSONObject;

public class PublishJsBridge implements H5CommunicateListener {

    private MessageEditPicker customMarkPicker;

    @Override
    public void handle(final BridgeWebView webView, String func, @Nullable JSONObject params, View arg) {
        // Every function is ignored when the page sends no JSON object, including closeBtsPub,
        // which reads no parameters.
        if (params == null) {
            return;
        }
        switch (func) {
            case "closeBtsPub": {
                Context context = webView.getContext();
                AppBridge bridge = FrameworkServiceCache.loadImpl(AppBridge.class);
                // When the app bridge owns the current activity, closing goes through the listener
                // hub. Otherwise only the passenger or driver publish activities are finished, and
                // any other context stays open.
                if (bridge.canHandleActivity(context)) {
                    PublishListenerHub.getInstance().dispatchFinish();
                } else if (context instanceof BtsPubPsgActivity
                        || context instanceof BtsPubDrvActivity) {
                    ((Activity) context).finish();
                }
            }
            break;
            case "openAlert": {
                JSONObject alertObj = params.optJSONObject("alert");
                if (alertObj == null) {
                    break;
                }
                String msg = alertObj.optString("msg");
                String confirm = alertObj.optString("confirmText");
                String cancel = alertObj.optString("cancelText");
                // optInt yields 0 when data is absent. The value is echoed back unchanged in the
                // alertResponse event, so the page receives what it sent.
                final int data = params.optInt("data");
                // The web view's context must be an Activity because it is cast for the dialog.
                // The cancel button sends nothing back to the page.
                BtsDialogFactory.showTwoButtonDialog(((Activity) webView.getContext()), msg, confirm, cancel, new BtsDialog.DialogActionListener() {
                    @Override
                    public void onPositive() {
                        H5EventMessage message = new H5EventMessage();
                        message.eventKey = "alertResponse";
                        message.putBody("data", data);
                        H5Utils.dispatch(webView, message);
                    }

                    @Override
                    public void onNegative() {
                    }
                }).show("delete_open_alert");
            }
            break;
            case "submitComment": {
                // optString turns a missing key into an empty string, so all three values reach
                // the store on every submit.
                BtsPubPsgStore.getInstance().setExtraInfo(params.optString("user_mark"),
                        params.optString("extra_special"),
                        params.optString("custom_mark"));
            }
            break;
            case "customMarkInput": {
                MessageEditPickerData data = new MessageEditPickerData();
                data.message = params.optString("custom_mark");
                data.webInfo = webView;
                data.callback = params.optString("callback");
                // Each call builds a fresh picker and replaces the field, so onClose can only
                // reach the most recent one.
                customMarkPicker = new MessageEditPicker(webView.getContext());
                customMarkPicker.setModel(data);
            }
            break;
            default:
                break;
        }
    }

    @Override
    public void onClose() {
        // Only a still-valid picker is reset, but the field is cleared either way, so a second
        // close does nothing.
        if (customMarkPicker != null && customMarkPicker.isValid()) {
            customMarkPicker.onReset();
        }
        customMarkPicker = null;
    }
}
