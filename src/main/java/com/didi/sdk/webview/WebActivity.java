package com.didi.sdk.webview;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * The app's web container: shows {@link WebViewModel#url} (with its custom parameters) in a
 * WebView and shows the model's title. The model comes as the "web_view_model" extra; without one
 * or without a url the activity closes.
 */
public class WebActivity extends Activity {

    public static final String KEY_WEB_VIEW_MODEL = "web_view_model";

    private WebViewModel mWebViewModel;
    private WebView mWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Object model = getIntent().getSerializableExtra(KEY_WEB_VIEW_MODEL);
        mWebViewModel = model instanceof WebViewModel ? (WebViewModel) model : null;
        if (mWebViewModel == null || TextUtils.isEmpty(mWebViewModel.url)) {
            finish();
            return;
        }
        if (!TextUtils.isEmpty(mWebViewModel.title)) {
            setTitle(mWebViewModel.title);
        }
        mWebView = new WebView(this);
        mWebView.getSettings().setJavaScriptEnabled(mWebViewModel.isSuportJs);
        mWebView.setWebViewClient(new WebViewClient());
        setContentView(mWebView);
        mWebView.loadUrl(buildUrl(mWebViewModel));
    }

    /** The model's url with its custom parameters appended. */
    static String buildUrl(WebViewModel model) {
        String url = model.url;
        if (TextUtils.isEmpty(model.customparams)) {
            return url;
        }
        return url + (url.contains("?") ? "&" : "?") + model.customparams;
    }

    public WebView getWebView() {
        return mWebView;
    }

    @Override
    public void onBackPressed() {
        if (mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
            return;
        }
        if (mWebViewModel != null && !TextUtils.isEmpty(mWebViewModel.redirectClassName)) {
            Intent intent = new Intent();
            intent.setClassName(this, mWebViewModel.redirectClassName);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        if (mWebView != null) {
            mWebView.destroy();
        }
        super.onDestroy();
    }
}
