/*
 * Screen for the driver's notification settings. It logs an event, sets the layout and a white
 * status bar, and then hands all logic to a presenter. Each lifecycle callback forwards to the
 * presenter after the superclass call.
 */
package com.didi.carmate.common.widget.notification;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.didi.carmate.common.ResIds;
import com.didi.carmate.common.base.ui.BtsBaseOpActivity;
import com.didi.commoninterfacelib.statusbar.StatusBarUtil;

public class BtsDrvNotificationSettingActivity extends BtsBaseOpActivity {
    private NotificationSettingPresenter presenter;

    public static void start(Context context) {
        Intent intent = new Intent(context, BtsDrvNotificationSettingActivity.class);
        // NEW_TASK lets start() be called from a non-activity Context, which Android requires when
        // startActivity is not called from an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sendOpEventWithArgs("op_common_drv_remind_setting");
        setContentView(ResIds.Layout.bts_drv_notification_setting_acticity);
        StatusBarUtil.setStatusBar(this, true,
                getResources().getColor(android.R.color.white));
        // The presenter is built only after the content view is set, and the later lifecycle
        // methods expect it to be non-null.
        presenter = new NotificationSettingPresenter(this);
        presenter.onCreate();
    }

    @Override
    public void onResume() {
        super.onResume();
        presenter.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        presenter.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.onDestroy();
    }
}
