/*
 * Hosts the driver route-publishing screen. start begins a timing trace and launches the activity.
 * onCreate sets up the white status bar and the title bar, then attaches one tagged
 * BtsPubDriverFragment that carries the intent extras. A later intent arriving through onNewIntent
 * reuses that same fragment, handing it the new extras and showing it rather than adding a second
 * copy. The fragment can rename the title bar through its callback, and both the back key and the
 * title bar's back arrow finish the activity and send an exit trace built from the fragment's
 * trace service.
 */
package com.didi.carmate.publish.driver;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.didi.carmate.common.analysis.BtsTimeTracer;
import com.didi.carmate.common.base.ui.BtsBaseActivity;
import com.didi.carmate.common.utils.ResUtils;
import com.didi.carmate.framework.utils.LogBuilder;
import com.didi.carmate.microsys.Logger;
import com.didi.carmate.publish.R;
import com.didi.carmate.publish.driver.view.BtsPubDriverFragment;
import com.didi.carmate.publish.trace.PubTraceHelper;
import com.didi.commoninterfacelib.statusbar.StatusBarUtil;
import com.didi.sdk.view.titlebar.CommonTitleBar;

/**
 * 司机发布路线页面
 */
public class BtsPubDriverActivity extends BtsBaseActivity {

    private static final String TAG = "BtsPubDriverActivity";

    private CommonTitleBar titleBar;

    private BtsPubDriverFragment fragment = null;

    /**
     * 发布入口
     */
    public static void start(Context context, Bundle bundle) {
        // The "pub_driver" timer starts before the intent is sent, so the "launch_pub_driver" mark
        // records the moment the caller asked for the screen.
        BtsTimeTracer.start("pub_driver");
        BtsTimeTracer.get("pub_driver").mark("launch_pub_driver");
        Intent i = new Intent(context, BtsPubDriverActivity.class);
        // startActivity from a non-Activity context, such as the application context, needs
        // FLAG_ACTIVITY_NEW_TASK or it throws.
        if (!(context instanceof Activity)) {
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        i.putExtras(bundle);
        context.startActivity(i);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setStatusBar(this, true, getResources().getColor(android.R.color.white));
        Logger.get().info(TAG, "[onCreate]");
        Intent i = getIntent();
        // Without extras there is nothing to publish, so the activity closes at once; the return
        // keeps the layout, title bar and fragment from being set up.
        if (i == null || i.getExtras() == null) {
            finish();
            return;
        }
        setContentView(R.layout.bts_activity_pub_driver);
        initTitleBar();
        startDriverPubFragment(i.getExtras());
    }

    private void initTitleBar() {
        titleBar = (CommonTitleBar) findViewById(R.id.bts_driver_publish_bar);
        titleBar.setTitle(ResUtils.getString(R.string.bts_pub_driver_title));
        titleBar.setLeftBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                // The fragment field is null before the fragment is created and again after
                // onDestroy, and in those cases null is passed to the trace.
                PubTraceHelper.traceExit(fragment != null ? fragment.getTraceService() : null);
            }
        });
    }

    private String getFragmentTag() {
        // A fixed tag lets findFragmentByTag find the fragment that the FragmentManager restored
        // or that an earlier call added.
        return BtsPubDriverFragment.class.getSimpleName() + "#pub";
    }

    public void startDriverPubFragment(Bundle bundle) {
        // After recreation the FragmentManager restores the fragment under this tag while the
        // field is still null; reusing it avoids stacking a second fragment in content_container.
        if (getSupportFragmentManager().findFragmentByTag(getFragmentTag()) != null) {
            fragment = (BtsPubDriverFragment) getSupportFragmentManager().findFragmentByTag(getFragmentTag());
        }
        if (fragment == null) { // 准备新起一个
            fragment = new BtsPubDriverFragment();
            fragment.setArguments(bundle);
            // Only a newly created fragment gets the title callback; a fragment restored by tag
            // keeps whatever listener it already has.
            fragment.setListener(new BtsPubDriverFragment.SugCallback() {
                @Override
                public void onTitleChanged(String name) {
                    // 动态设置title
                    if (titleBar != null) {
                        titleBar.setTitle(name);
                    }
                }
            });
        }
        if (fragment.isAdded()) { // 已经添加, 更新参数后显示
            // New extras go through setPendingArguments rather than setArguments, which a Fragment
            // rejects once its state has been saved.
            fragment.setPendingArguments(bundle);
            getSupportFragmentManager().beginTransaction()
                    .show(fragment)
                    .commit();
            Logger.get().info(TAG, "@startDrvPubFragment when added!!!");
        } else { // 尚未添加, 首次添加到容器
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.content_container, fragment, getFragmentTag())
                    .commit();
            Logger.get().info(TAG, "@startDrvPubFragment by add!!!");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return this intent instead of the one that first
        // launched the activity.
        setIntent(intent);
        if (intent == null) {
            return;
        }
        Bundle bundle = intent.getExtras();
        if (bundle == null) {
            return;
        }
        Logger.get().info(TAG, LogBuilder.create().append("onNewIntent() source=")
                .append(",fragment=" + (fragment == null))
                .toString()
        );
        startDriverPubFragment(bundle);
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called; finish closes the screen and the exit trace is sent
        // as with the title bar arrow.
        finish();
        PubTraceHelper.traceExit(fragment != null ? fragment.getTraceService() : null);
        Logger.get().info(TAG, "onBackPressed");

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        fragment = null;
    }


    @Override
    public String getFromSource() {
        // This is the from_source value for which BtsPubDriverSugActivity.start also copies route
        // extras from its uri.
        return "300";
    }

    @Override
    public String getPageTag() {
        return "/beatles/driver_publishroute";
    }
}
