/*
 * Dialog that shows a driver a passenger safety card. Its title, descriptions, tip and button
 * labels come from string resources, and the verify code comes from SafeCardInfo. The left button
 * opens the card's complaint URL through the Dispatcher when one is present, while the right
 * button only closes the dialog. Both buttons dismiss and report the same click event, told apart
 * by ck_op "1" or "2". Each show reports a separate exposure event, and every event carries the
 * order and route ids given to the constructor. All view lookups and listener wiring happen in
 * onInitView, once the layout from getLayoutId is inflated.
 */
package com.didi.carmate.detail.view.widget;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.didi.carmate.common.dispatcher.Dispatcher;
import com.didi.carmate.common.model.BtsGsonStruct;
import com.didi.carmate.common.trace.TraceCommonParams;
import com.didi.carmate.common.utils.CollectionUtil;
import com.didi.carmate.common.utils.ResUtils;
import com.didi.carmate.common.widget.SafeClickListener;
import com.didi.carmate.detail.DetailResources;
import com.didi.carmate.microsys.Logger;
import com.didi.carmate.widget.ui.BtsDialog;
import com.google.gson.annotations.SerializedName;

@SuppressWarnings("FieldCanBeLocal")
public final class BtsDriverCheckCardMenu extends BtsDialog {
    private TextView leftBtn;
    private TextView rightBtn;
    private TextView desc1Tv;
    private TextView desc2Tv;
    private TextView tipTv;
    private TextView verifyCodeTv;

    /**
     * Its fields are read without null checks when the view is built and on a left click, so this
     * must not be null.
     */
    private final SafeCardInfo safeCardInfo;
    private final Object orderId;
    private final String routeId;

    public BtsDriverCheckCardMenu(final Activity topActivity, final SafeCardInfo safeCardInfo, final String orderId,
                                  final String routeId) {
        super(topActivity, false, true, false);
        this.safeCardInfo = safeCardInfo;
        this.orderId = orderId;
        this.routeId = routeId;
    }

    @Override
    protected int getLayoutId() {
        return DetailResources.Layout.bts_drv_check_psnger_card;
    }

    @Override
    protected boolean onInitView(View contentView) {
        // Must come first, because every statement below uses the fields it fills.
        initViews();

        setTexts(new CharSequence[]{ResUtils.getString(DetailResources.StringRes.bts_safe_verify_drv_pop_title)});

        desc1Tv.setText(ResUtils.getString(DetailResources.StringRes.bts_safe_verify_drv_pop_desc1));
        desc2Tv.setText(ResUtils.getString(DetailResources.StringRes.bts_safe_verify_drv_pop_desc2));
        tipTv.setText(ResUtils.getString(DetailResources.StringRes.bts_safe_verify_verify_tip));

        leftBtn.setText(ResUtils.getString(DetailResources.StringRes.bts_safe_verify_not_access));
        rightBtn.setText(ResUtils.getString(DetailResources.StringRes.bts_common_dlg_i_got_it));

        leftBtn.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                // A null or empty url skips navigation, but the dialog still closes and the click
                // is still reported.
                if (!TextUtils.isEmpty(safeCardInfo.url)) {
                    Dispatcher.getInstance().dispatch(getContext(), safeCardInfo.url);
                }
                dismiss();

                // ck_op "1" marks this complaint button, so the report can be told apart from the
                // acknowledge button's "2".
                Logger.getTraceService()
                        .createEvent("beat_d_safecard_op_ck")
                        .addParams(TraceCommonParams.build(CollectionUtil.fromContext(getContext())))
                        .add("order_id", orderId)
                        .add("route_id", routeId)
                        .add("ck_op", "1")
                        .report();

            }
        });
        // Acknowledge button: it only closes the dialog and reports ck_op "2" with the same order
        // and route ids.
        rightBtn.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                dismiss();

                Logger.getTraceService()
                        .createEvent("beat_d_safecard_op_ck")
                        .addParams(TraceCommonParams.build(CollectionUtil.fromContext(getContext())))
                        .add("order_id", orderId)
                        .add("route_id", routeId)
                        .add("ck_op", "2")
                        .report();
            }
        });

        // The verify code from the payload is shown as given, with no formatting.
        verifyCodeTv.setText(safeCardInfo.verifyCode);

        return true;
    }

    private void initViews() {
        leftBtn = (TextView) findView(DetailResources.Id.left_btn);
        rightBtn = (TextView) findView(DetailResources.Id.right_btn);
        desc1Tv = (TextView) findView(DetailResources.Id.desc_1_tv);
        desc2Tv = (TextView) findView(DetailResources.Id.desc_2_tv);
        tipTv = (TextView) findView(DetailResources.Id.tip_tv);
        verifyCodeTv = (TextView) findView(DetailResources.Id.verify_code);
    }

    @Override
    public void show() {
        // The exposure event is sent after super.show, once per call, and carries no ck_op.
        super.show();
        // 埋点
        Logger.getTraceService()
                .createEvent("beat_d_safecard_op_sw")
                .addParams(TraceCommonParams.build(CollectionUtil.fromContext(getContext())))
                .add("order_id", orderId)
                .add("route_id", routeId)
                .report();
    }

    /**
     * Gson-mapped card payload: complain_url feeds the left button's navigation and verify_code
     * feeds the code text.
     */
    public static class SafeCardInfo implements BtsGsonStruct {
        @SerializedName("complain_url")
        public String url;
        @SerializedName("verify_code")
        public String verifyCode;
    }
}
