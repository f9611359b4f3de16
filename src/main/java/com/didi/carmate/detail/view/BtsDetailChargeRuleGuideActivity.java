/*
 * Shows a guide screen explaining the charge rules, with all texts taken from string resources,
 * and reports the user's choice back to the caller as the activity result. onCreate reads the
 * "url" and "gray" extras before building the views, because initViews uses the gray flag and the
 * url decides whether the rule link is shown at all. Accept finishes with RESULT_OK and the close
 * control with RESULT_CANCELED. Taps on accept and on the rule link, and every onStart, send
 * tracking events carrying the user id.
 */
package com.didi.carmate.detail.view;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.didi.carmate.common.base.ui.BtsBaseActivity;
import com.didi.carmate.common.utils.ResUtils;
import com.didi.carmate.common.widget.SafeClickListener;
import com.didi.carmate.detail.DetailResources;
import com.didi.carmate.common.dispatcher.Dispatcher;
import com.didi.carmate.microsys.Logger;
import com.didi.carmate.gear.login.LoginHelperFactory;
import com.didi.carmate.gear.GearConfig;
import com.didi.carmate.widget.ui.ArrowDrawableBuilder;
import com.didi.carmate.widget.ui.BtsCloseView;

/**
 * 费用规则引导
 */
public class BtsDetailChargeRuleGuideActivity extends BtsBaseActivity {

    /**
     * Target of the rule link; stays null when there is no intent or no "url" extra, which hides
     * the link.
     */
    private String ruleUrl = null;
    /**
     * Read from the "gray" extra, false by default; when true the second description block is
     * shown.
     */
    private boolean grayStyle = false;

    private BtsCloseView closeView;
    private TextView ruleView;
    private TextView acceptButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(DetailResources.Layout.bts_detail_charge_guide_act);

        // Must come before initViews, which reads grayStyle to choose the visibility of the second
        // description.
        if (getIntent() != null) {
            ruleUrl = getIntent().getStringExtra("url");
            grayStyle = getIntent().getBooleanExtra("gray", false);
        }

        initViews();

        // A null or empty url hides the rule text completely, so no click listener is attached to
        // it.
        if (TextUtils.isEmpty(ruleUrl)) {
            ruleView.setVisibility(View.GONE);
        } else {
            ruleView.setOnClickListener(new SafeClickListener() {
                @Override
                public void onSafeClick(View v) {
                    // self() supplies this activity as the context for the dispatcher.
                    Dispatcher.getInstance().openUrl(self(), ruleUrl);

                    // 打开费用规则
                    Logger.getTracker().event("beat_d_safe_appopen_navrule_ck")
                            .param("uid", LoginHelperFactory.getInstance().getUid())
                            .send();
                }
            });
        }


        acceptButton.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                // The result is set before finish so the caller receives RESULT_OK; finish only
                // schedules the close, so the tracking events below are still sent.
                setResult(Activity.RESULT_OK);
                finish();
                Logger.getTracker().event("beat_d_safe_appopen_rule_sw")
                        .param("uid", LoginHelperFactory.getInstance().getUid())
                        .param("from_source", 3)
                        .send();

                Logger.getTracker().event("beat_d_safe_appopen_nav_ck")
                        .param("uid", LoginHelperFactory.getInstance().getUid())
                        .send();
            }

        });

        closeView.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                // Closing reports RESULT_CANCELED to the caller and sends no tracking event.
                setResult(Activity.RESULT_CANCELED);
                finish();
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();

        // onStart runs each time the screen becomes visible again, so this event can be sent
        // several times for one instance.
        Logger.getTracker().event("beat_d_safe_appopen_nav_sw")
                .param("uid", LoginHelperFactory.getInstance().getUid())
                .send();
    }

    /**
     * Looks up the views and fills their texts; it needs the layout set by setContentView and
     * assigns ruleView and acceptButton, which onCreate uses right after it returns.
     */
    private void initViews() {
        closeView = (BtsCloseView) findViewById(DetailResources.Id.close_btn);

        TextView titleView = (TextView) findViewById(DetailResources.Id.title);
        TextView subTitleView = (TextView) findViewById(DetailResources.Id.sub_title);
        TextView desc1View = (TextView) findViewById(DetailResources.Id.desc1);
        View desc2Container = findViewById(DetailResources.Id.desc2_container);
        TextView desc2View = (TextView) findViewById(DetailResources.Id.desc2_tv);
        ruleView = (TextView) findViewById(DetailResources.Id.rule);
        acceptButton = (TextView) findViewById(DetailResources.Id.button);

        titleView.setText(ResUtils.getString(DetailResources.StringRes.bts_charge_guide_title));
        // A gear type of 2 selects the alternative sub-title string; every other value uses the
        // default one.
        if (GearConfig.getType() == 2) {
            subTitleView.setText(ResUtils.getString(DetailResources.StringRes.bts_charge_guide_sub_title_blord));
        } else {
            subTitleView.setText(ResUtils.getString(DetailResources.StringRes.bts_charge_guide_sub_title));
        }
        desc1View.setText(ResUtils.getString(DetailResources.StringRes.bts_charge_guide_desc_1));

        // The second description is only filled when it is visible; otherwise its whole container
        // is removed from layout.
        if (grayStyle) {
            desc2Container.setVisibility(View.VISIBLE);
            desc2View.setText(ResUtils.getString(DetailResources.StringRes.bts_charge_guide_desc_2));
        } else {
            desc2Container.setVisibility(View.GONE);
        }
        ruleView.setText(ResUtils.getString(DetailResources.StringRes.bts_charge_guide_rule));

        Drawable arrowDrawable = new ArrowDrawableBuilder(getContext())
                .setSize(5.0F, true)
                .setThickness(10.0F, true)
                .setColor(DetailResources.Color.bts_color_128BCB)
                .build();
        // A drawable given to setCompoundDrawables needs explicit bounds or it draws at zero size;
        // here they equal its minimum width and height.
        arrowDrawable.setBounds(0, 0, arrowDrawable.getMinimumWidth(), arrowDrawable.getMinimumHeight());
        ruleView.setCompoundDrawables(null, null, arrowDrawable, null);
        acceptButton.setText(ResUtils.getString(DetailResources.StringRes.bts_charge_guide_accept));

    }
}
