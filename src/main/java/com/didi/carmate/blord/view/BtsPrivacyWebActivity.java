/*
 * Full-screen page that shows one web page in a bare WebView with no bridge attached. WebLauncher
 * packs the url and title into an Intent; onCreate reads them back, sets the window title and
 * loads the url; onDestroy releases the WebView.
 */
package com.didi.carmate.blord.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;

import androidx.fragment.app.FragmentActivity;

/**
 * 隐私协议全文页: 同意之前只展示协议网页, 不接入任何桥
 */
public class BtsPrivacyWebActivity extends FragmentActivity {
    private static final String EXTRA_URL = "url";
    private static final String EXTRA_TITLE = "title";
    private static final String EXTRA_FROM = "from";
    private static final String EXTRA_PARAMS = "params";

    private WebView webView;

    public static class WebLauncher {
        public static void launch(Context context, String url, String title, String from, String params) {
            // A null context or an empty url starts nothing, so the page is not opened blank.
            if (context == null || TextUtils.isEmpty(url)) {
                return;
            }
            Intent intent = new Intent(context, BtsPrivacyWebActivity.class);
            intent.putExtra(EXTRA_URL, url);
            intent.putExtra(EXTRA_TITLE, title);
            intent.putExtra(EXTRA_FROM, from);
            intent.putExtra(EXTRA_PARAMS, params);
            context.startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The WebView is the whole content view; no layout file is inflated.
        webView = new WebView(this);
        setContentView(webView);
        String title = getIntent().getStringExtra(EXTRA_TITLE);
        if (!TextUtils.isEmpty(title)) {
            setTitle(title);
        }
        String url = getIntent().getStringExtra(EXTRA_URL);
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
    }

    @Override
    protected void onDestroy() {
        // Released before super.onDestroy(), so the WebView's resources go with the page.
        if (webView != null) {
            webView.destroy();
        }
        super.onDestroy();
    }
}
