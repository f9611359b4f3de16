/*
 * Hosts the passenger publish screen: a title bar on top and one BtsPubPsngerFragment in the
 * content container. start opens the screen with a bundle. onCreate and onNewIntent both set up
 * the title bar and pass the extras to startFragment, which reuses the fragment found by tag or
 * creates a new one. The fragment reports back through PsngerListener, and its calls change the
 * title bar text or close the page.
 */
package com.didi.carmate.publish.psnger;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.didi.carmate.common.analysis.Analytics;
import com.didi.carmate.common.base.ui.BtsBaseActivity;
import com.didi.carmate.common.dispatcher.Dispatcher;
import com.didi.carmate.common.utils.ResUtils;
import com.didi.carmate.framework.utils.LogBuilder;
import com.didi.carmate.microsys.Logger;
import com.didi.carmate.publish.PublishR;
import com.didi.carmate.publish.PublishManager;
import com.didi.carmate.publish.core.PublishTrack;
import com.didi.carmate.publish.psnger.view.BtsPubPsngerFragment;
import com.didi.carmate.publish.widget.BtsPublishTitleBar;
import com.didi.carmate.widget.ui.BuiltDrawable;
import com.didi.carmate.widget.ui.DrawableBuilder;
import com.didi.commoninterfacelib.statusbar.StatusBarUtil;

/**
 * Description: 乘客发单页面入口
 */

public class BtsPubPsngerActivity extends BtsBaseActivity {

    private static final String TAG = "BtsPubPsngerActivity";

    private BtsPubPsngerFragment psngerFragment = null;
    private BtsPublishTitleBar titleBar;

    /**
     * Starts a named analytics trace before launching. Android needs FLAG_ACTIVITY_NEW_TASK to
     * start an activity from a context that is not an Activity.
     */
    public static void start(Context context, Bundle bundle) {
        Analytics.startTrace("pub_psnger");
        Analytics.getTrace("pub_psnger").addStep("launch_pub_psnger");
        Intent intent = new Intent(context, BtsPubPsngerActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The status bar color is set before the intent checks, so it applies even when the page
        // stays empty.
        StatusBarUtil.setStatusBarColor(this, true, getResources().getColor(android.R.color.white));

        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        Bundle extras = intent.getExtras();

        // Without an intent or extras the method returns before setContentView, so no layout,
        // title bar or fragment is created.
        if (extras == null) {
            return;
        }
        Logger.get().info(TAG, "[onCreate]");
        setContentView(PublishR.Layout.bts_activity_pub_psnger);

        initTitleBar();
        startFragment(extras);
    }

    private void initTitleBar() {
        titleBar = findViewById(PublishR.Id.bts_passenger_title_bar);
        titleBar.setTitle(ResUtils.getString(PublishR.String.bts_pub_psnger_title));
        BuiltDrawable builtDrawable = new DrawableBuilder(this)
                .setType(0)
                .setWidth(28.0F, true)
                .setHeight(28.0F, true)
                .setColorRes(PublishR.Color.bts_color_172C37)
                .setStrokeWidth(2.0F, true)
                .build();
        titleBar.setLeftImg(builtDrawable);
        titleBar.setTitleClickListener(new BtsPublishTitleBar.TitleBarListener() {
            @Override
            public void onLeftClick() {
                finishPage();
            }

            @Override
            public void onImStateChanged(Object orderId, Object unReadCount) {
                // The trace service is null while no fragment is held.
                PublishTrack.trackImState(orderId, unReadCount,
                        psngerFragment != null ? psngerFragment.getTraceService() : null);
            }

            @Override
            public void onReceiptClick() {
                // Nothing happens unless the fragment has tip info. A tip without msgUrl is still
                // tracked but opens nothing.
                if (psngerFragment.getTipInfo() != null) {
                    if (psngerFragment.getTipInfo().msgUrl != null) {
                        Dispatcher.getInstance().dispatch(getContext(), psngerFragment.getTipInfo().msgUrl);
                    }
                    PublishTrack.trackReceiptClick(psngerFragment.getTraceService());
                }
            }
        });
    }

    /**
     * The fragment is added under this fixed tag, so the same instance is found again after
     * recreation or a new intent.
     */
    private String getFragmentTag() {
        return BtsPubPsngerFragment.class.getSimpleName() + "#pub";
    }

    public void startFragment(Bundle extras) {
        // Reuses a fragment restored after recreation. The arguments are set only on a freshly
        // created one; the callback on each, as a restored one comes back without it.
        if (getSupportFragmentManager().findFragmentByTag(getFragmentTag()) != null) {
            this.psngerFragment =
                    (BtsPubPsngerFragment) getSupportFragmentManager().findFragmentByTag(getFragmentTag());
        }

        if (this.psngerFragment == null) {
            this.psngerFragment = new BtsPubPsngerFragment();
            this.psngerFragment.setArguments(extras);
        }
        this.psngerFragment.setResultCallback(
                new BtsPubPsngerFragment.PsngerListener() {
                    @Override
                    public void onErrorText(String text) {
                        if (titleBar != null) {
                            titleBar.setTitle(text);
                        }
                    }

                    @Override
                    public void onMessageText(String message) {
                        if (titleBar != null) {
                            titleBar.setRightText(message);
                        }
                    }

                    @Override
                    public void onTitleRes(int title) {
                        if (titleBar != null) {
                            titleBar.setTitle(ResUtils.getString(title));
                        }
                    }

                    @Override
                    public void onFinishRequest(boolean success) {
                        finishPage();
                    }
                });

        // A fragment that is already added, as after onNewIntent, gets the new extras through
        // setPendingArguments and is shown. Otherwise it is added under the tag so that later
        // lookups find it.
        if (this.psngerFragment.isAdded()) {
            this.psngerFragment.setPendingArguments(extras);
            getSupportFragmentManager().beginTransaction()
                    .show(this.psngerFragment)
                    .commit();
            Logger.get().debug(TAG, "@startPsgPubFragment when added!!!");

        } else {
            getSupportFragmentManager().beginTransaction()
                    .add(PublishR.Id.content_container, this.psngerFragment, getFragmentTag())
                    .commit();
            Logger.get().debug(TAG, "@startPsgPubFragment by add!!!");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // titleBar is still null when onCreate returned early for lack of extras.
        if (titleBar != null) {
            titleBar.refreshImEnter();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return this intent instead of the one the activity
        // was created with.
        setIntent(intent);

        if (intent == null) {
            return;
        }

        Bundle extras = intent.getExtras();
        if (extras == null) {
            return;
        }
        // The title bar is set up again, which replaces its title and listener, before the
        // fragment gets the new extras.
        initTitleBar();
        // The logged flag is true when no fragment is held.
        Logger.get().debug(TAG, LogBuilder.obtain()
                .append("onNewIntent() source=")
                .append(",fragment=" + (psngerFragment == null))
                .toString());
        startFragment(extras);
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so the default back handling never runs and the page
        // always closes through finishPage.
        Logger.get().debug(TAG, "onBackPressed");
        finishPage();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Logger.get().debug(TAG, "onDestroy");
        if (titleBar != null) {
            titleBar.onCreateHook();
        }
        // The reference is dropped after the title bar hook runs, so no callback can reach the old
        // fragment through this field.
        psngerFragment = null;
    }

    /**
     * Back press, the title bar's left button and the fragment's finish request all end here, so
     * each of them clears the publishing flag in PublishManager before the activity finishes.
     */
    private void finishPage() {
        Logger.get().debug(TAG, "finishAC: ");
        PublishManager.setPublishing(false);
        finish();
    }

    @Override
    public String getFromSource() {
        return "200";
    }
}
