/*
 * Hosts a web page in a hybrid web view with a title bar, a loading-progress overlay and an error
 * view that doubles as a retry button. initView, after the base class's own setup, binds the
 * views, configures the WebView, attaches the JS bridge, chrome client and analytics script, then
 * loads the inherited url through loadUrl's connectivity check. Back handling first offers the
 * event to backHandler, then steps back through web history before leaving the page, showing a
 * close button only while history remains. start packs url, title and an optional bundle into the
 * launching intent.
 */
package com.didi.saga.videoalarm.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Arrays;

import com.didi.onehybrid.b.c_2;
import com.didi.onehybrid.container.FusionWebView;
import com.didi.saga.videoalarm.AppResources;
import com.didi.saga.videoalarm.api.BridgeWebChromeClient;
import com.didi.sdk.util.q;
import com.didi.sdk.util.z;
import com.didichuxing.omega.sdk.init.OmegaSDK;
import com.xiaojukeji.saas.carmgt.app.web.CommonTitleBar;
import com.xiaojukeji.saas.carmgt.app.web.activity.BaseFusionWebActivity;
import com.xiaojukeji.saas.carmgt.app.web.activity.WebJsBridge;

public class SagaFusionWebActivity extends BaseFusionWebActivity {
    protected CommonTitleBar titleBar;
    /**
     * Checked by interceptBack before back and close; when non-null it takes over the event
     * completely.
     */
    private c_2 backHandler = null;
    private LinearLayout errorView;
    private TextView progressText;
    private View progressBar;

    //headView点击事件
    private View.OnClickListener closeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Unlike onBackPressed, the close button skips web history and finishes the activity
            // outright once backHandler has declined.
            if (interceptBack()) {
                return;
            }
            finish();
        }
    };

    @Override
    protected int getLayoutId() {
        return AppResources.LayoutRes.video_alarm_fusion_web_activity_layout;
    }

    /**
     * progressBar is assigned in initView, so this must only be called after initView has run.
     */
    public void setProgressVisible(boolean visible) {
        progressBar.setVisibility(visible ? View.VISIBLE : View.GONE);
    }


    /**
     * The value is shown as given with a percent sign, e.g. 42 becomes "42%"; no range check is
     * applied.
     */
    public void setLoadingProgress(int progress) {
        progressText.setText(progress + "%");
    }

    @Override
    protected void initView() {
        super.initView();
        View decorView = getWindow().getDecorView();
        // ORs the light-status-bar flag into the existing flags so the other system UI flags are
        // kept.
        decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        getWindow().setNavigationBarColor(Color.BLACK);
        titleBar = (CommonTitleBar) findViewById(AppResources.IdRes.mTitleBar);
        errorView = (LinearLayout) findViewById(AppResources.IdRes.web_error_view);
        progressBar = findViewById(AppResources.IdRes.progress_bar_container);
        progressText = (TextView) findViewById(AppResources.IdRes.tv_progress);

        // JS bridge for the web view
        setJsBridge(new WebJsBridge(webView));

        // Keep the text zoom at 100%
        WebSettings settings = webView.getSettings();
        // A fixed text zoom of 100 keeps the page layout independent of the system font scale.
        if (settings != null) {
            settings.setTextZoom(100);
        }
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setDomStorageEnabled(true);
        settings.setDefaultTextEncodingName("UTF-8");
        settings.setAllowContentAccess(true);
        settings.setAllowFileAccess(true);
        settings.setAllowFileAccessFromFileURLs(true);
        // File-scheme pages may read other file URLs, but not content from other origins.
        settings.setAllowUniversalAccessFromFileURLs(false);
        settings.setJavaScriptEnabled(true);
        settings.setSupportZoom(true);
        // getWebView() looks the view up by id, while the settings above are applied to the
        // inherited webView field.
        webView.setWebChromeClient(new BridgeWebChromeClient(getWebView()));
        OmegaSDK.addJsOmegaSDK(webView);
        loadUrl(url);

        errorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The error view acts as a retry button: tapping it reloads url when the Context
                // overload of q.a returns true, and otherwise calls the Activity overload instead.
                boolean netEnable = q.a((Context) SagaFusionWebActivity.this);
                if (netEnable) {
                    loadUrl(url);
                } else {
                    q.a(SagaFusionWebActivity.this);
                }
            }
        });

        logger.d("title===%s", title);
        // A null title is shown as an empty string.
        setTitle(title == null ? "" : title);

        if (titleBar != null) {
            titleBar.setLeftBackListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Routing the arrow through onBackPressed makes it follow the same interceptor
                    // and history rules as the system back key.
                    onBackPressed();
                }
            });
        }
        // The close button starts hidden and is later shown or hidden by onBackPressed according
        // to the remaining history.
        titleBar.setLeftCloseVisible(View.GONE);
    }

    public void setTitle(String title) {
        if (titleBar != null) {
            titleBar.setTitle(title);
        }
    }

    /**
     * When the check passes and url is non-empty, the error view is hidden and the page loads;
     * with an empty url or null webView nothing changes. When the check fails, the title bar is
     * hidden and the error view shown, and nothing in this method shows the title bar again.
     */
    public void loadUrl(String url) {
        new q();
        boolean netEnable = q.a((Context) this);
        if (netEnable) {
            if (webView != null && !TextUtils.isEmpty(url)) {
                errorView.setVisibility(View.GONE);
                webView.loadUrl(url);
            }
        } else {
            hideTitleBar();
            errorView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public FusionWebView getWebView() {
        // Performs a fresh findViewById lookup on each call instead of caching the view.
        return (FusionWebView) findViewById(AppResources.IdRes.web_view);
    }

    @Override
    public void updateUi(String uiTarget, Object... values) {
        super.updateUi(uiTarget, values);
        logger.d("updateUI uiTarget==%s,value=%s", uiTarget, Arrays.toString(values));
    }

    /**
     * Hide title bar
     */
    public void hideTitleBar() {
        if (titleBar != null) titleBar.setVisibility(View.GONE);
    }

    /**
     * Show title bar
     */
    @Override
    public void showTitleBar() {
        if (titleBar != null) titleBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void onBackPressed() {
        if (interceptBack()) {
            return;
        }
        // canGoBack is read before goBack, so it decides whether to step back in history or leave
        // the page.
        final boolean canGoBack = webView.canGoBack();
        logger.d("onBackPressed canGoBack==%s", canGoBack);

        if (canGoBack) {
            webView.goBack();
            // The follow-up check is wrapped in a Runnable passed to z.a and re-reads canGoBack
            // when it runs. For example, with three pages in history, going back from page 3 to
            // page 2 leaves history, so the close button is shown; going back from page 2 to page
            // 1 hides it.
            z.a(new Runnable() {
                @Override
                public void run() {
                    if (webView.canGoBack()) {
                        showCloseButton();
                    } else {
                        hideCloseButton();
                    }
                }
            });
        } else {
            // With no web history left, the base class's back handling applies.
            super.onBackPressed();
        }
    }

    /**
     * Show left close button on the title bar
     */
    @Override
    public void showCloseButton() {
        if (titleBar != null) titleBar.showLeftClose(null, closeClickListener);
    }

    /**
     * Hide left close button on the title bar
     */
    @Override
    public void hideCloseButton() {
        if (titleBar != null) {
            titleBar.setLeftCloseVisible(View.GONE);
        }
    }

    @Override
    public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
        // Any reported load error shows the error view; the error code, description and failing
        // URL are not used.
        errorView.setVisibility(View.VISIBLE);
    }

    /**
     * Returns true when backHandler consumed the event, so callers return without doing anything
     * else.
     */
    private boolean interceptBack() {
        if (backHandler != null) {
            backHandler.a();
            return true;
        }
        return false;
    }

    /**
     * The bundle extra is added only when non-null, and the intent is started from the given
     * activity without extra flags.
     */
    public static void start(Activity activity, String url, String title,  Bundle bundle){
        Intent intent = new Intent(activity, SagaFusionWebActivity.class);
        intent.putExtra("key_url", url);
        intent.putExtra("key_title", title);
        if (bundle != null) {
            intent.putExtra("key_bundle", bundle);
        }
        activity.startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Delegates unchanged to the base class, as does the permission-result override below.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

}
