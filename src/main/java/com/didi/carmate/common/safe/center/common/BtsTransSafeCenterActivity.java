/*
 * Activity that opens the safety panel without transition animations. start stores the list model
 * in a static field and launches the activity in a new task. onCreate builds a
 * BtsSafeBallController from the role in that model. onResume shows the panel and finishes the
 * activity once the panel is dismissed. onPause dismisses the panel without finishing, so the
 * panel is built again on each resume. A static soft reference lets a new instance finish an older
 * one that is still held.
 */
package com.didi.carmate.common.safe.center.common;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.didi.carmate.common.base.ui.BtsBaseActivity;
import com.didi.carmate.common.event.OrderRouteEvents;
import com.didi.carmate.common.safe.center.common.controller.BtsSafeBallController;
import com.didi.carmate.common.safe.center.shero.model.BtsSheroListModel;
import com.didi.carmate.common.utils.ColorUtils;
import com.didi.carmate.common.utils.event.EventBusHelper;
import com.didi.carmate.framework.utils.StringUtils2;
import com.didi.carmate.microsys.Logger;

import java.lang.ref.SoftReference;

/**
 * 用于拉起安全中心
 */
public class BtsTransSafeCenterActivity extends BtsBaseActivity {

    /**
     * The most recent instance, held softly so it does not keep a finished activity in memory;
     * onDestroy clears it only while it still points to that instance.
     */
    private static SoftReference<BtsTransSafeCenterActivity> lastActivityRef;
    /**
     * Passed through static state because the model is not put into the Intent; a later start call
     * replaces it for any instance that is already running.
     */
    private static BtsSheroListModel sheroList;

    private BtsSafeBallController ballController;
    private SafePanel safePanel;

    public static void start(Context context, BtsSheroListModel list, String src) {
        sheroList = list;
        Intent intent = new Intent(context, BtsTransSafeCenterActivity.class);
        // FLAG_ACTIVITY_NEW_TASK lets start be called with a non-activity Context such as the
        // application.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("from_source", src);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(0, 0);
        Logger.getInstance().log("BtsTransSafeCenterActivity", "@onCreate...");
        // Without a model there is nothing to show; this happens, for example, when the system
        // re-creates the activity after the process restarted and static fields were reset.
        if (null == sheroList) {
            finish();
            return;
        }
        // Finishes an older instance before replacing the reference, so a second start call does
        // not stack two panels.
        if (null != lastActivityRef && null != lastActivityRef.get()) {
            lastActivityRef.get().finish();
        }
        lastActivityRef = new SoftReference<>(this);
        // 非法角色判断
        String role = null == sheroList ? null : sheroList.getRole();
        // The role must parse as 0 or 1. For example, "1" gives r = 1 and the controller gets
        // true, while "0" gives false; any other value is only logged and is also passed as false.
        int r = ColorUtils.parseInt(role, -1);
        if (r != 0 && r != 1) {
            Logger.getInstance().log("BtsTransSafeCenterActivity", StringUtils2.concat("role is invalid!!! role=", role));
        }
        String src = getIntent().getStringExtra("from_source");
        ballController = new BtsSafeBallController(this, null, null, r == 1, 0, src, null, 0);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (null == ballController) {
            finish();
            return;
        }
        // Built again on every resume because onPause dismisses the previous panel.
        safePanel = ballController.showSafePanel(sheroList);
        if (null == safePanel) {
            Logger.getInstance().log("BtsTransSafeCenterActivity", "showSafePanel...panel is null -> finish");
            finish();
            return;
        }
        // Dismissing the panel ends the activity; onPause removes this listener first, so leaving
        // the screen closes the panel without finishing.
        safePanel.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                Logger.getInstance().log("BtsTransSafeCenterActivity", "showSafePanel...panel is dismissed -> finish");
                finish();
            }
        });
        EventBusHelper.getInstance().post(new OrderRouteEvents.ActivityEvent(this));
    }

    @Override
    public void onPause() {
        super.onPause();
        if (null != safePanel) {
            safePanel.setOnDismissListener((DialogInterface.OnDismissListener) null);
            safePanel.dismiss();
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Repeated after super.finish so that closing also runs without a transition animation, as
        // onCreate does when opening.
        overridePendingTransition(0, 0);
        Logger.getInstance().log("BtsTransSafeCenterActivity", "@finish...");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Logger.getInstance().log("BtsTransSafeCenterActivity", "@onDestroy...");
        // Clear the reference only if it still points here, since a newer instance may already
        // have replaced it.
        if (null != lastActivityRef && lastActivityRef.get() == this) {
            lastActivityRef = null;
        }
    }
}
