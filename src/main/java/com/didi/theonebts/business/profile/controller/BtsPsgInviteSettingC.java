/*
 * Drives the passenger invite-setting screen by binding the activity's title, subtitle, back
 * button, settings list and load view, then filling them from the settings info passed to
 * applySettings. The constructor sets the model type and reads the order id from the launching
 * intent before calling initViews, so views are bound once per controller. Each onStart calls
 * requestNotificationPermission. Detail clicks show a loading spinner, and switch clicks show an
 * error whose retry repeats that same call.
 */
package com.didi.theonebts.business.profile.controller;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.didi.carmate.common.utils.ViewUtils;
import com.didi.carmate.common.widget.SafeClickListener;
import com.didi.carmate.common.widget.list.SpaceItemDecoration;
import com.didi.carmate.common.widget.solidlist.view.SolidRecyclerView;
import com.didi.carmate.common.widget.touchsetting.controller.BtsPsgInviteSettingBaseC;
import com.didi.carmate.common.widget.touchsetting.model.BtsPsgAlertSettingsInfo;
import com.didi.carmate.res.R;
import com.didi.carmate.widget.ui.BtsLineArrowView;
import com.didi.galrotra.common.widget.BtsNetStateView;
import com.didi.theonebts.business.profile.activity.BtsPsgInviteSettingActivity;

/**
 * 邀请设置
 */
public class BtsPsgInviteSettingC extends BtsPsgInviteSettingBaseC {

    private TextView titleView;
    private TextView titleDescView;

    private BtsLineArrowView backView;

    private SolidRecyclerView settingListView;

    private BtsNetStateView loadView;

    public BtsPsgInviteSettingC(BtsPsgInviteSettingActivity activity) {
        super(activity);
        settingModel.setType(0);
        orderId = activity.getIntent().getStringExtra("order_id");
        initViews();
    }

    @Override
    protected void applySettings(BtsPsgAlertSettingsInfo info) {
        // The load view is hidden first, so any spinner or error left by onDetailClick or
        // onSwitchClick is cleared whenever settings arrive.
        loadView.stopLoading();
        loadView.setVisibility(View.GONE);

        // An empty or null title or subtitle leaves the text the views already show.
        if (!TextUtils.isEmpty(info.title)) {
            titleView.setText(info.title);
        }
        if (!TextUtils.isEmpty(info.subTitle)) {
            titleDescView.setText(info.subTitle);
        }
        // The settings are passed to reportSettings only when the list is non-null.
        if (info.settings != null) {
            reportSettings(info.settings);
        }
    }

    @Override
    protected void onDetailClick() {
        loadView.setVisibility(View.VISIBLE);
        loadView.startLoading();
    }

    @Override
    protected void onSwitchClick() {
        loadView.setVisibility(View.VISIBLE);
        loadView.setRetryListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                // Retry repeats the same call that onStart makes.
                requestNotificationPermission();
            }
        });
        loadView.showError();
    }

    @Override
    public void onStart() {
        super.onStart();
        requestNotificationPermission();
    }

    protected void initViews() {
        titleView = activity.findViewById(R.id.bts_psg_invite_title_tv);
        titleDescView = activity.findViewById(R.id.bts_psg_invite_title_desc_tv);

        backView = activity.findViewById(R.id.bts_psg_invite_setting_back);
        backView.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                activity.finish();
            }
        });

        settingListView = activity.findViewById(R.id.bts_psg_invite_setting_list);
        settingListView.setLayoutManager(new LinearLayoutManager(activity));
        // The 4 dp spacing is converted to pixels for the current screen density.
        settingListView.addItemDecoration(new SpaceItemDecoration(
                ViewUtils.dp2px(activity, 4.0F), true));
        settingListView.setItemAnimator(new DefaultItemAnimator());
        settingListView.setAdapter(createAdapter());

        // The load view is bound last. applySettings and both click handlers dereference it, so
        // they depend on the constructor having finished initViews.
        loadView = activity.findViewById(R.id.bts_load_view);
    }
}
