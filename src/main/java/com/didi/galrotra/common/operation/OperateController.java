/*
 * Shows one operation per Activity, either as a full-screen H5 dialog (type "0") or an image ad
 * popup (type "1"). Show counts are kept in a private preferences table. Call setOperateModel
 * first, then show or showWithClick; each show dismisses any current popup, checks the count,
 * opens the popup for the model type and records one show. release or onDestroy3 clears the
 * activity, prefs, model and store, after which show and canShow return false.
 */
package com.didi.galrotra.common.operation;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.View;
import android.widget.PopupWindow;

import com.didi.galrotra.common.R;
import com.didi.galrotra.common.dispatcher.DispatchRouter;
import com.didi.galrotra.common.net.service.BtsMisReportRequest;
import com.didi.galrotra.common.operation.model.BtsOperateModel;
import com.didi.galrotra.common.operation.model.BtsOrderFinishAd;
import com.didi.carmate.common.widget.FullWebViewDialog;
import com.didi.galrotra.framework.utils.LogUtils2;
import com.didi.galrotra.framework.utils.lifecycle.LifecycleCallback;

public final class OperateController implements LifecycleCallback {

    /**
     * Preference file shared by every controller, so show counts persist across activities and app
     * launches.
     */
    private static final String TABLE_NAME = "operate_data_table";

    private FullWebViewDialog h5Popup;
    private BtsOperateModel model;
    private BtsOperateStore store;
    private Activity activity;
    private SharedPreferences prefs;

    private OrderFinishAdPopup adPopup;

    public OperateController(Activity activity) {
        this.activity = activity;
        prefs = activity.getSharedPreferences(TABLE_NAME, Context.MODE_PRIVATE);
    }

    public void setOperateModel(BtsOperateModel model) {
        this.model = model;
        // A new store is created for each model, and the limit is written to prefs at once.
        this.store = new BtsOperateStore(model);

        if (prefs != null) {
            store.initShowTimes(prefs);
        }
    }

    public boolean hasModel() {
        return model != null;
    }

    public boolean canShow(BtsOperateModel model) {
        // Checks any candidate model without replacing the current one; returns false after
        // onDestroy3 because prefs is null.
        return prefs != null && BtsOperateStore.isShowable(prefs, model);
    }

    public boolean isShowing() {
        return (h5Popup != null && h5Popup.isShowing())
                || (adPopup != null && adPopup.isShowing());
    }

    public BtsOperateModel getShowingModel() {
        // Returns the model only while one of this controller's popups is visible.
        if (isShowing()) {
            return model;
        } else {
            return null;
        }
    }

    public boolean show() {
        return showWithClick(null);
    }
    /**
     * 显示并跳转
     */
    public boolean showWithClick(final View.OnClickListener listener) {
        boolean canShow = false;
        if (model != null && activity != null && prefs != null) {
            // Dismisses the current popup before the count check, so calling show again closes it
            // even when the new show is refused.
            dismiss();
            if (!store.isShowable(prefs)) {
            } else {
                // Becomes true whenever the count allows, even for a type that is neither "0" nor
                // "1" and shows nothing; that show is still recorded.
                canShow = true;
                //h5 类型
                if ("0".equals(model.type)) {
                    h5Popup = new FullWebViewDialog(activity, model.h5Url);
                    h5Popup.show();
                    // Reports event 2 when the dialog appears; the dismiss callback reports 3.
                    BtsMisReportRequest.tryReportMisData(model, 2);
                    h5Popup.setDismissListener(new FullWebViewDialog.DismissCallback() {
                        @Override
                        public void onDismiss3() {
                            BtsMisReportRequest.tryReportMisData(model, 3);
                        }
                    });
                    //图片类型
                } else if ("1".equals(model.type)) {
                    BtsOrderFinishAd adBean = new BtsOrderFinishAd();
                    // Picks the image by screen density through the store.
                    adBean.imgUrl = store.getImageUrl(activity);
                    adBean.text = model.btnText;
                    adBean.hideClose = model.hideClose;
                    adPopup = new OrderFinishAdPopup(activity);
                    adPopup.show(adBean, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // A caller listener replaces the default navigation entirely. Without
                            // one, the image opens resUrl and the text button opens btnUrl; an
                            // empty URL does nothing.
                            if (listener != null) {
                                listener.onClick(v);
                            } else {
                                String targetUrl = "";
                                if (v.getId() == R.id.bts_ad_img) {
                                    targetUrl = model.resUrl;
                                } else if (v.getId() == R.id.bts_more) {
                                    targetUrl = model.btnUrl;
                                }

                                if (!TextUtils.isEmpty(targetUrl)) {
                                    DispatchRouter.getInstance().openUrl(activity, targetUrl);
                                }
                            }

                        }
                    });
                }

                store.recordShown(prefs);
            }
        }

        return canShow;
    }

    public final void setOnDismissListener(final PopupWindow.OnDismissListener listener) {
        if (adPopup != null) {
            adPopup.setOnDismissListener(listener);
        }

        if (h5Popup != null) {
            // Replaces the dismiss callback set in showWithClick, so it must report 3 itself; it
            // affects only popups that already exist, so call it after show.
            h5Popup.setDismissListener(new FullWebViewDialog.DismissCallback() {
                @Override
                public void onDismiss3() {
                    BtsMisReportRequest.tryReportMisData(model, 3);
                    if (listener != null) {
                        listener.onDismiss();
                    }
                }
            });
        }
    }

    /**
     * 移除Operate界面
     */
    public void dismiss() {
        // Dismisses at most one visible popup, but both references are cleared either way.
        if (h5Popup != null && h5Popup.isShowing()) {
            h5Popup.dismiss();
        } else if (adPopup != null && adPopup.isShowing()) {
            adPopup.dismiss();
        }
        h5Popup = null;
        adPopup = null;
    }

    /**
     * 页面销毁时释放（同onDestroy3）
     */
    public void release() {
        onDestroy3();
    }

    @Override
    public void onCreate2() {}

    @Override
    public void onResume3() {}

    @Override
    public void onPause3() {}

    @Override
    public void onDestroy3() {
        LogUtils2.info("BtsOperateController onDestroy");
        // The H5 dialog is dismissed without an isShowing check, unlike in dismiss().
        if (h5Popup != null) {
            h5Popup.dismiss();
        }
        if (adPopup != null && adPopup.isShowing()) {
            adPopup.dismiss();
        }
        // Nulling these makes later showWithClick and canShow calls return false.
        activity = null;
        prefs = null;
        model = null;
        store = null;
    }
}
