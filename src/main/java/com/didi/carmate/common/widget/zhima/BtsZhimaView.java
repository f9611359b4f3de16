/*
 * Image badge that shows a zhima icon and, when clicked, first notifies an optional external
 * listener and then may show an alert dialog built from the bound info. updateInfo must run first:
 * it stores the info, auth flag and peer uid, loads the icon and installs the click handler. On
 * confirm, the alert's goUrl opens either as a direct intent when goType is 1 or through the app
 * Dispatcher otherwise. Showing the dialog and pressing either button each report a tracking event
 * tagged with the stored flag and uid.
 */
package com.didi.carmate.common.widget.zhima;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.FragmentActivity;

import com.didi.carmate.common.R;
import com.didi.carmate.common.dispatcher.Dispatcher;
import com.didi.carmate.common.image.ImageLoader2;
import com.didi.carmate.common.utils.CollectionUtil;
import com.didi.carmate.common.utils.ResUtils;
import com.didi.carmate.common.widget.SafeClickListener;
import com.didi.carmate.microsys.Logger;
import com.didi.carmate.widget.ui.dialog.CommonDialog;
import com.didi.carmate.widget.ui.dialog.DialogFactory;
import com.didi.carmate.widget.ui.toast.ToastUtils;

public class BtsZhimaView extends AppCompatImageView {
    private BtsZhimaInfo zhimaInfo;
    private OnClickListener zhimaClickListener;
    /**
     * Defaults to true; when false, clicks still reach zhimaClickListener but no dialog is shown.
     */
    private boolean clickToShowAlert = true;

    /**
     * This field and the next are set by updateInfo and used only in the tracking events.
     */
    private boolean isAuthZhima;
    private String tongxingUid;


    public BtsZhimaView(Context context) {
        this(context, null);
    }

    public BtsZhimaView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BtsZhimaView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void updateInfo(BtsZhimaInfo zhimaInfo, boolean isAuthZhima, String tongxingUid) {
        // Null info hides the badge but returns before touching the stored fields or the click
        // handler, so earlier values stay in place.
        if (zhimaInfo == null) {
            setVisibility(View.GONE);
            return;
        }
        this.zhimaInfo = zhimaInfo;
        this.tongxingUid = tongxingUid;
        this.isAuthZhima = isAuthZhima;

        setVisibility(View.VISIBLE);
        // An empty or null URL sets the bundled drawable directly; otherwise the same drawable is
        // passed to the image loader along with the URL.
        if (TextUtils.isEmpty(zhimaInfo.iconUrl)) {
                setImageDrawable(getResources().getDrawable(R.drawable.bts_zhima_icon));
        } else {
            ImageLoader2.with(getContext()).load(zhimaInfo.iconUrl, this, R.drawable.bts_zhima_icon);
        }
        // Each update replaces the previous handler. The handler reads the fields when clicked,
        // not when installed, so a later updateInfo changes what the next click and an open dialog
        // act on.
        setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                // The external listener runs before any alert checks, so it fires even when no
                // dialog follows.
                if (zhimaClickListener != null) {
                    zhimaClickListener.onClick(v);
                }
                if (BtsZhimaView.this.zhimaInfo == null
                        || BtsZhimaView.this.zhimaInfo.alertInfo == null
                        || !clickToShowAlert) { //不弹窗
                    return;
                }
                Context context = BtsZhimaView.this.getContext();
                // The dialog needs a FragmentActivity; with any other context nothing is shown and
                // reportSwitch is not called.
                if (context instanceof FragmentActivity) {
                    DialogFactory.createAlert((FragmentActivity) context,
                            BtsZhimaView.this.zhimaInfo.alertInfo.title,
                            BtsZhimaView.this.zhimaInfo.alertInfo.message,
                            BtsZhimaView.this.zhimaInfo.alertInfo.confirmBtn,
                            BtsZhimaView.this.zhimaInfo.alertInfo.cancelBtn,
                            new CommonDialog.CommonDialogListener() {
                                @Override
                                public void onConfirm() {
                                    // Info is read and null-checked again because the fields can
                                    // change between opening the dialog and pressing a button; an
                                    // empty string is reported when the alert is gone.
                                    reportLinkClick((BtsZhimaView.this.zhimaInfo == null
                                            || BtsZhimaView.this.zhimaInfo.alertInfo == null) ? "" :
                                                    BtsZhimaView.this.zhimaInfo.alertInfo.confirmBtn);
                                    String goUrl = (BtsZhimaView.this.zhimaInfo == null
                                            || BtsZhimaView.this.zhimaInfo.alertInfo == null) ? "" :
                                                    BtsZhimaView.this.zhimaInfo.alertInfo.goUrl;
                                    // A null or empty goUrl ends the confirm after the tracking
                                    // event, with no navigation.
                                    if (TextUtils.isEmpty(goUrl)) {
                                        return;
                                    }
                                    if (BtsZhimaView.this.zhimaInfo != null && BtsZhimaView.this.zhimaInfo.isGo2Alipay()) {
                                        // Checks by package name before building the intent, and
                                        // shows a toast and stops if the app is absent.
                                        if (!CollectionUtil.isAppInstalled("com.eg.android.AlipayGphone")) {
                                            ToastUtils.show(getContext(), ResUtils.getString(R.string.bts_zhima_alipay_not_install));
                                            return;
                                        }
                                        try {
                                            // The intent carries only the parsed data URI. An
                                            // ActivityNotFoundException shows the same toast; any
                                            // other exception is caught and ignored.
                                            Intent i =  new Intent();
                                            i.setData(Uri.parse(goUrl));
                                            getContext().startActivity(i);
                                        } catch (Exception e){
                                            if(e instanceof ActivityNotFoundException) {
                                                ToastUtils.show(getContext(), ResUtils.getString(R.string.bts_zhima_alipay_not_install));
                                            }
                                        }
                                    } else {
                                        // Any goType other than 1 routes goUrl through the app
                                        // dispatcher instead of a direct intent.
                                        Dispatcher.getInstance().dispatch(getContext(), goUrl);
                                    }
                                }

                                @Override
                                public void onCancel() {
                                    reportLinkClick((BtsZhimaView.this.zhimaInfo == null
                                            || BtsZhimaView.this.zhimaInfo.alertInfo == null) ? "" :
                                            BtsZhimaView.this.zhimaInfo.alertInfo.cancelBtn);
                                }
                            })
                            .show("zhima_alert");
                    // Runs right after the dialog is shown, so it reports once for each time the
                    // dialog opens.
                    reportSwitch();
                }
            }
        });
    }

    public void setOnZhimaClickListener(OnClickListener zhimaClickListener) {
        this.zhimaClickListener = zhimaClickListener;
    }

    /**
     * Can be called before or after updateInfo, because the click handler reads the flag at click
     * time.
     */
    public void setIsClickToShowAlert(boolean isClickToShowAlert) {
        this.clickToShowAlert = isClickToShowAlert;
    }

    private void reportSwitch() {
        //埋点
        Logger.tracker()
                .event("beat_p_zhima_sw")
                .add("is_auth_zhima", isAuthZhima ? 1 : 0)
                .add("tongxing_uid", tongxingUid)
                .report();
    }

    /**
     * The op is the pressed button's label, or an empty string when the alert info is gone.
     */
    private void reportLinkClick(String op) {
        //埋点
        Logger.tracker()
                .event("beat_p_zhima_link_ck")
                .add("ck_op", op)
                .add("is_auth_zhima", isAuthZhima ? 1 : 0)
                .add("tongxing_uid", tongxingUid)
                .report();
    }

}
