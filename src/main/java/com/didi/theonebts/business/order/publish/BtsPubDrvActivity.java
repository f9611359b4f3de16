/*
 * Hosts the driver publish screen as a thin shell: lifecycle callbacks, activity results, title
 * changes and suggestion launches are passed to a single DriverPublishController. start packs the
 * launch options into the intent through the controller's buildArgs. onCreate builds the
 * controller and layout only when the intent carries extras, and otherwise closes at once. The
 * controller must exist before initTitleBar, because that method binds the controller to the
 * window's root view. init and onCreate2 then run on the already bound views.
 */
package com.didi.theonebts.business.order.publish;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;

import com.didi.carmate.common.base.ui.BtsBaseActivity;
import com.didi.carmate.common.map.sug.BtsSugLauncher;
import com.didi.carmate.publish.R;
import com.didi.sdk.view.titlebar.CommonTitleBar;
import com.didi.theonebts.business.order.publish.controller.DriverPublishController;

public class BtsPubDrvActivity extends BtsBaseActivity
        implements DriverPublishController.TitleCallback {
    private DriverPublishController controller;
    private CommonTitleBar titleBar;

    /**
     * NEW_TASK lets a non-activity context start this screen. With animOff the pending transition
     * is set to none right after launching. Any exception from the launch or the Activity cast is
     * caught and dropped, so the caller gets no failure signal.
     */
    public static void start(Context context, boolean fromCache, boolean checkRecoverable, boolean animOff
            , int originReqCode, int beatlesSixId) {
        Intent intent = new Intent(context, BtsPubDrvActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Bundle args = DriverPublishController.buildArgs(fromCache, checkRecoverable, originReqCode, beatlesSixId, animOff);
        intent.putExtras(args);
        try {
            context.startActivity(intent);
            if (animOff) {
                ((Activity) context).overridePendingTransition(0, 0);
            }
        } catch (Exception e) {
            // launch failures are ignored
        }
    }

    private void initTitleBar() {
        titleBar = (CommonTitleBar) findViewById(R.id.bts_driver_publish_bar);
        titleBar.setLeftBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Hands the controller the whole window root rather than a subview, so it sees everything
        // set by setContentView, including the title bar.
        controller.bindView(this.getWindow().getDecorView().getRootView());
    }

    @Override
    public void finish() {
        super.finish();
        // The controller is null here when onCreate finished early for lack of extras.
        if (controller != null) {
            controller.disableExitAnimation();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // Without extras there are no publish arguments to work from, so the page closes before
        // any layout or controller is created.
        if (intent != null && intent.getExtras() != null) {
            controller = new DriverPublishController(this);
            setContentView(R.layout.bts_pub_drv_activity);
            initTitleBar();
            controller.init(this, getIntent().getExtras());
            controller.onCreate2();
        } else {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A relaunch reuses the existing controller, re-running init and onCreate2 with the new
        // extras instead of building a new controller.
        controller.init(this, intent.getExtras());
        controller.onCreate2();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (controller != null) {
            controller.releaseDialogs();
            controller.onDestroy3();
        }
    }

    @Override
    protected void onResume() {
        // hideAssistView runs before super.onResume, while refreshSeats in onPause runs before
        // super.onPause.
        controller.hideAssistView();
        super.onResume();
        controller.onResume3();
    }

    @Override
    protected void onPause() {
        controller.refreshSeats();
        super.onPause();
        controller.onPause3();
    }

    @Override
    protected void onStart() {
        super.onStart();
        controller.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        controller.onStop();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        controller.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void setTitle(String title) {
        // Called by the controller through TitleCallback, and needs the titleBar assigned in
        // initTitleBar.
        titleBar.setTitle(title);
    }

    @Override
    public void onLaunch(@NonNull BtsSugLauncher launcher) {
        // The picker is launched against this activity, and any result it delivers arrives in
        // onActivityResult, which forwards it to the controller.
        launcher.setActivity(this).launch();
    }
}
