/*
 * Hosts the settings page as a full-screen activity. start() packs the order id, source, type,
 * scene id and extra params into the intent, and onCreate reads them back and hands them to an
 * AutoAcceptController bound to the window's decor view. The activity serves as the controller's
 * AutoAcceptView for the network-error view and the bottom buttons, and forwards resume, pause and
 * destroy to it. It closes itself when a submit result arrives or the return arrow is tapped.
 */
package com.didi.carmate.common.widget.autoaccept;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.didi.carmate.common.base.ui.BtsBaseActivity;
import com.didi.carmate.common.ResIds;
import com.didi.carmate.common.utils.ResUtils;
import com.didi.carmate.common.widget.SafeClickListener;
import com.didi.carmate.widget.ui.BtsLineArrowView;
import com.didi.galrotra.common.widget.BtsNetStateView;
import com.didi.carmate.widget.ui.BtsScreenAction;
import com.didi.carmate.widget.ui.dialog.CommonDialog;
import com.didi.carmate.widget.ui.dialog.DialogFactory;
import com.didi.commoninterfacelib.statusbar.StatusBarUtil;

/**
 * 自动接单设置页Activity
 */
public class BtsAutoAcceptActivity extends BtsBaseActivity implements AutoAcceptView {

    /**
     * Created in onCreate with this activity passed both as Context and as AutoAcceptView;
     * lifecycle events and button submits all go through it.
     */
    private AutoAcceptController controller;

    /**
     * These views are looked up in initViews, which runs after controller.onCreate(). A view
     * callback made during controller start-up finds them null and is skipped by the null checks
     * below.
     */
    private BtsNetStateView netStateView;
    private BtsScreenAction screenAction;
    private BtsLineArrowView returnView;

    /**
     * Read from intent extras in onCreate and reused when tracking the return click.
     */
    private String orderId;
    private String fromSource;
    private String sceneId;

    /**
     * Created lazily by showLoading and dropped by dismissLoading, so each loading cycle gets a
     * fresh dialog.
     */
    private CommonDialog loadingDialog;


    /**
     * Any exception while building or starting the intent is printed and swallowed, so the caller
     * gets no signal that the page did not open.
     */
    public static void start(Context context, String orderId, String fromSource, String type, String sceneId, String extraParams) {
        try {
            Intent intent = new Intent(context, BtsAutoAcceptActivity.class);
            intent.putExtra("orderid", orderId);
            intent.putExtra("from_source", fromSource);
            intent.putExtra("type", type);
            intent.putExtra("scene_id", sceneId);
            intent.putExtra("extra_params", extraParams);

            // On Android, starting an activity from a non-Activity context such as an application
            // context requires FLAG_ACTIVITY_NEW_TASK.
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        } catch (Exception exp) {
            exp.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResIds.Layout.bts_auto_accept_setting_activity);
        StatusBarUtil.setStatusBarColor(this, true, getResources().getColor(android.R.color.white));

        // type and extraParams stay local because they are only passed on to the controller.
        String type = null;
        String extraParams = null;
        Intent intent = getIntent();
        if (intent != null) {
            fromSource = intent.getStringExtra("from_source");
            orderId = intent.getStringExtra("orderid");
            sceneId = intent.getStringExtra("scene_id");
            type = intent.getStringExtra("type");
            extraParams = intent.getStringExtra("extra_params");
        }
        // A missing or empty scene id becomes "0" before it reaches the controller or the tracker.
        // For example, an intent with no scene_id extra gives sceneId "0".
        if (TextUtils.isEmpty(sceneId)) {
            sceneId = "0";
        }

        // The controller is bound to the decor view and marked standalone before its onCreate
        // runs. The activity's own views are looked up only after that.
        controller = new AutoAcceptController(this, this, orderId, fromSource, type, sceneId, extraParams);
        controller.bindView(getWindow().getDecorView());
        controller.setStandalone(true);
        controller.onCreate();

        initViews();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (controller != null) {
            controller.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (controller != null) {
            controller.onPause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (controller != null) {
            controller.onDestroy();
        }
    }

    /**
     * The isFinishing guard stops a second close, such as a submit result arriving after the
     * return arrow was tapped, from calling finish() again.
     */
    private void closeSelf() {
        if (!isFinishing()) {
            finish();
        }
    }

    /**
     * Passed with every submit. A successful result pushes the new status into the controller
     * before closing; a failed result closes the page as well.
     */
    private AutoAcceptCallback callback = new AutoAcceptCallback() {
        @Override
        public void onResult(boolean success, int autoAcceptStatus) {
            if (success) {
                controller.updateStatus(autoAcceptStatus);
            }
            closeSelf();
        }

        @Override
        public void onShowLoading() {
            showLoading();
        }

        @Override
        public void onDismissLoading() {
            dismissLoading();
        }
    };

    private void initViews() {
        netStateView = (BtsNetStateView) findViewById(ResIds.Id.bts_auto_accept_setting_page_net_view);
        screenAction = (BtsScreenAction) findViewById(ResIds.Id.bts_auto_accept_setting_page_action);

        returnView = (BtsLineArrowView) findViewById(ResIds.Id.bts_auto_accept_setting_page_return);
        returnView.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View view) {
                // Tracking fires before the page closes, using the fixed value "1" and the ids
                // read in onCreate.
                AutoAcceptTracker.trackReturnClick("1", orderId, sceneId, fromSource);
                closeSelf();
            }
        });
    }

    @Override
    public void showNetError() {
        if (netStateView != null) {
            netStateView.show();
        }
    }

    @Override
    public void hideNetError() {
        if (netStateView != null) {
            netStateView.hide();
        }
    }

    /**
     * Registering a retry listener also makes the retry control visible.
     */
    @Override
    public void setNetRetryListener(View.OnClickListener listener) {
        if (netStateView != null) {
            netStateView.setRetryListener(listener);
            netStateView.showRetry();
        }
    }

    @Override
    public void hideNetErrorView() {
        if (netStateView != null) {
            netStateView.hide();
        }
    }

    @Override
    public void setBottomButtons(CharSequence leftStr, CharSequence righStr) {
        // Returns without change if called before initViews has found the action view.
        if (screenAction == null) {
            return;
        }
        // Both buttons submit through the same callback with the same "211" argument and differ
        // only in the boolean: true for the left button, false for the right.
        if (TextUtils.isEmpty(leftStr)) {
            // 仅右侧按钮
            screenAction.setActionStyle(1);
            screenAction.getButtonRight().setText(righStr);
            screenAction.getButtonRight().setOnClickListener(new SafeClickListener() {
                @Override
                public void onSafeClick(View view) {
                    controller.submitSetting(false, callback, "211");
                }
            });
        } else {
            // 左右两个按钮
            screenAction.setActionStyle(2);
            screenAction.getButtonLeft().setText(leftStr);
            screenAction.getButtonRight().setText(righStr);
            screenAction.getButtonLeft().setOnClickListener(new SafeClickListener() {
                @Override
                public void onSafeClick(View view) {
                    controller.submitSetting(true, callback, "211");
                }
            });
            screenAction.getButtonRight().setOnClickListener(new SafeClickListener() {
                @Override
                public void onSafeClick(View view) {
                    controller.submitSetting(false, callback, "211");
                }
            });
        }
    }

    /**
     * The dialog is created on the first call after each dismiss. The null check after creation
     * skips show() if the factory returned null.
     */
    private void showLoading() {
        if (loadingDialog == null) {
            loadingDialog = DialogFactory.createLoadingDialog(this, ResUtils.getString(ResIds.StringRes.bts_auto_accept_setting_loading), false);
        }
        if (loadingDialog != null) {
            loadingDialog.show("auto_accept_setting_loading_dialog");
        }
    }

    /**
     * Clearing the field makes a dismiss without an earlier show a no-op, and it makes the next
     * showLoading build a new dialog.
     */
    private void dismissLoading() {
        if (loadingDialog == null) {
            return;
        }
        loadingDialog.dismiss();
        loadingDialog = null;
    }
}
