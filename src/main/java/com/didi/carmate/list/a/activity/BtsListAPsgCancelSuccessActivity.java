/*
 * Shows a full-screen result after a passenger cancels: title, suggestion and tip as rich text
 * above an animated histogram of the prediction model's list, with close and confirm buttons that
 * both finish the screen. The intent carries only the order id, so launch hands the model and
 * trace to the new instance through static fields. onCreate takes them and clears the statics, so
 * each launch's data is used by at most one instance. The screen slides up from the bottom on
 * opening and slides back down in finish. A page-show event is reported once the views are set up.
 */
package com.didi.carmate.list.a.activity;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.didi.carmate.common.base.ui.BtsBaseActivity;
import com.didi.carmate.common.richinfo.FeeRichText;
import com.didi.carmate.common.utils.ResUtils;
import com.didi.carmate.common.utils.ViewUtils;
import com.didi.carmate.common.widget.SafeClickListener;
import com.didi.carmate.list.ListResources;
import com.didi.carmate.list.a.model.BtsListAPsgPredictModel;
import com.didi.carmate.list.a.widget.histogram.BtsListAHistogramView;
import com.didi.carmate.list.spr.util.DrawableHelper;
import com.didi.carmate.microsys.Logger;
import com.didi.carmate.microsys.services.trace.TraceService;
import com.didi.commoninterfacelib.statusbar.StatusBarUtil;

public class BtsListAPsgCancelSuccessActivity extends BtsBaseActivity {

    /**
     * Handoff slots written by launch and emptied by the next onCreate. A second launch before
     * that onCreate overwrites the first launch's values.
     */
    private static BtsListAPsgPredictModel pendingPredictModel;
    private static TraceService pendingTrace;

    private BtsListAPsgPredictModel predictModel;
    private TraceService trace;

    private LinearLayout histogramContainer;
    private BtsListAHistogramView histogramView;
    private ImageView closeButton;
    private TextView titleText;
    private TextView suggestText;
    private TextView tipText;
    private TextView confirmButton;
    private String orderId;

    public static void launch(Activity fromActivity, String orderId, BtsListAPsgPredictModel model, TraceService trace) {
        // With a null model, launch returns without starting the screen.
        if (model == null) return;
        Intent intent = new Intent(fromActivity, BtsListAPsgCancelSuccessActivity.class);
        intent.putExtra("order_id", orderId);
        pendingPredictModel = model;
        pendingTrace = trace;
        fromActivity.startActivity(intent);
        fromActivity.overridePendingTransition(ListResources.Anims.bts_down_to_up_slide_in,
                ListResources.Anims.bts_cm_no_animation);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Reads and then clears the handoff slots, so the model and trace are not held statically
        // after this instance takes them.
        predictModel = pendingPredictModel;
        pendingPredictModel = null;
        trace = pendingTrace;
        pendingTrace = null;

        // If the screen is created without a pending model, for example when Android recreates it
        // in a fresh process where the statics are empty, it closes at once.
        if (predictModel == null) {
            finish();
            return;
        }

        StatusBarUtil.setStatusBar(this, true, getResources().getColor(android.R.color.white));
        setContentView(ListResources.Layouts.bts_list_a_psg_cancel_success_activity);

        orderId = getIntent().getStringExtra("order_id");

        initViews();
        reportPageShow();
    }

    private void initViews() {
        closeButton = (ImageView) findViewById(ListResources.Ids.bts_list_psg_guide_close);
        closeButton.setImageDrawable(DrawableHelper.getDrawable(this, ListResources.ColorRes.spr_list_blue_close_solid_color));
        closeButton.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                finish();
            }
        });

        histogramContainer = (LinearLayout) findViewById(ListResources.Ids.bts_histogram_container);

        titleText = (TextView) findViewById(ListResources.Ids.bts_list_psg_cancel_success_text);
        // Each text is set only when its model field is non-null; otherwise the text from the
        // layout remains.
        if (predictModel.title != null) {
            titleText.setText(new FeeRichText(predictModel.title));
        }
        suggestText = (TextView) findViewById(ListResources.Ids.bts_list_psg_cancel_success_suggest_text);
        if (predictModel.subTitle != null) {
            suggestText.setText(new FeeRichText(predictModel.subTitle));
        }
        tipText = (TextView) findViewById(ListResources.Ids.bts_list_psg_cancel_success_tip_text);
        if (predictModel.topMessage != null) {
            tipText.setText(new FeeRichText(predictModel.topMessage));
        }

        histogramView = (BtsListAHistogramView) findViewById(ListResources.Ids.bts_list_pag_cancel_success_histogram);
        // Runs when the histogram reports recPocX. It centers the tip under that bar and clamps it
        // inside 40dp side margins of the container. Example with padding 120 px, container 1080,
        // tip 300 and bar 60: recPocX 900 gives 900+30-150=780, which is above the limit
        // 1080-120-300=660, so 660 is used. recPocX 50 gives -70, which is raised to 120.
        histogramView.setRecPocListener(new BtsListAHistogramView.OnRecPocListener() {
            @Override
            public void onRecPocPositioned(int recPocX, int barWidth) {
                int barW = histogramView.getBarWidth();
                int textW = tipText.getMeasuredWidth();
                int containerW = histogramContainer.getMeasuredWidth();
                int padding = ViewUtils.dp2px(BtsListAPsgCancelSuccessActivity.this, 40.0F);
                // 提示文字居中对齐柱子，并限制在容器左右边距之内
                int textPos = recPocX + barW / 2 - textW / 2;
                if (textPos < padding) {
                    textPos = padding;
                } else if (textPos > containerW - padding - textW) {
                    textPos = containerW - padding - textW;
                }
                tipText.setTranslationX(textPos);
            }
        });
        // Keyframes are evenly spaced over 1000 ms, so the value holds at 0 for the first third,
        // reaches 0.5 at two thirds and 1 at the end. The accelerate-decelerate interpolator
        // reshapes that timing.
        ValueAnimator animator = ValueAnimator.ofFloat(0, 0, 0.5f, 1).setDuration(1000);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        histogramView.setDatas(predictModel.list, animator);

        confirmButton = (TextView) findViewById(ListResources.Ids.bts_list_psg_guide_confirm_btn);
        confirmButton.setText(ResUtils.getString(ListResources.Strings.bts_list_default_i_know));
        confirmButton.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                finish();
            }
        });
    }

    /**
     * Both buttons close through finish, so the slide-down exit animation replaces the default
     * one.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(ListResources.Anims.bts_cm_no_animation,
                ListResources.Anims.up_to_down_slide_out);
    }

    private void reportPageShow() {
        // Reports the subtitle's message, or an empty string when there is no subtitle, and
        // attaches the trace handed over by launch, which may be null.
        Logger.trace()
                .event("beat_p_cancel_page_sw")
                .add("order_id", orderId)
                .add("sug_content", predictModel.subTitle != null ? predictModel.subTitle.message : "")
                .withTrace(trace)
                .report();
    }
}
