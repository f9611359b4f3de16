/*
 * Shows a confirm dialog built from a route alert model and reports user actions to an optional
 * listener. Each call to show builds a new dialog from the same model.
 */
package com.didi.carmate.list.a.widget;

import android.app.Activity;

import com.didi.carmate.common.dispatcher.Dispatcher;
import com.didi.carmate.common.richinfo.BtsRichInfo;
import com.didi.carmate.list.a.model.BtsListADrvRouteAlertInfo;
import com.didi.carmate.widget.ui.dialog.CommonDialog;
import com.didi.carmate.widget.ui.dialog.DialogFactory;

/**
 * 临时路线的提示弹窗：规则若干行，确认按钮为链接
 */
public class RouteAlertDialog {

    private final Activity activity;
    private final BtsListADrvRouteAlertInfo info;
    private ActionListener listener;

    public RouteAlertDialog(Activity activity, BtsListADrvRouteAlertInfo info) {
        this.activity = activity;
        this.info = info;
    }

    public void setActionListener(ActionListener listener) {
        this.listener = listener;
    }

    public void show() {
        StringBuilder message = new StringBuilder();
        if (info.rules != null) {
            for (BtsRichInfo rule : info.rules) {
                // The separator is added only before the second and later rules. For example,
                // rules A and B give A, a newline, then B, with no newline at either end.
                message.append(message.length() > 0 ? "\n" : "").append(rule.message);
            }
        }
        // Null when there is no link. The same value is the confirm label and the name passed to
        // every listener callback.
        final String action = info.link != null ? info.link.message : null;
        DialogFactory.createAlert(activity, info.title, message.toString(), action, null,
                new CommonDialog.CommonDialogListener() {
                    @Override
                    public void onConfirm() {
                        String url = info.link != null ? info.link.msgUrl : null;
                        // Dispatches before telling the listener, so the listener sees the click
                        // after navigation has been requested.
                        Dispatcher.getInstance().dispatch(activity, url);
                        // The listener field is read at click time, so a listener set after show
                        // still receives clicks. onShow below reaches only a listener set before
                        // show.
                        if (listener != null) {
                            listener.onPositiveClick(action, url);
                        }
                    }

                    @Override
                    public void onCancel() {
                        if (listener != null) {
                            listener.onNegativeClick(action);
                        }
                    }

                    @Override
                    public void onClose() {
                        if (listener != null) {
                            listener.onCloseClick(action);
                        }
                    }
                }).show("route_alert");
        if (listener != null) {
            listener.onShow(action);
        }
    }

    public interface ActionListener {
        void onNegativeClick(String actionName);

        void onCloseClick(String actionName);

        void onPositiveClick(String actionName, String url);

        void onShow(String actionName);
    }
}
