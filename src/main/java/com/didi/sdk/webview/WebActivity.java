package com.didi.sdk.webview;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import androidx.fragment.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.didi.onehybrid.container.HybridableContainer;
import com.didi.onehybrid.jsbridge.CallbackFunction;
import com.didi.sdk.fusionbridge.module.FusionBridgeModule;

/**
 * The app's web container: shows {@link WebViewModel#url} (with its custom parameters) in a
 * {@link BaseWebView} under a {@link WebTitleBar} with the model's title. The model comes as the
 * "web_view_model" extra; without one or without a url the activity closes. The page's own title
 * replaces the model's when the model allows it.
 */
public class WebActivity extends FragmentActivity {

    public static final String KEY_WEB_VIEW_MODEL = "web_view_model";

    protected WebViewModel mFusionWebModel;
    private BaseWebView mWebView;
    private WebTitleBar mTitleBar;
    private DiDiWebViewClient mPageListener;

    /**
     * Told of the page's loading, through {@link #reSetWebViewClient}. Every step does nothing here.
     */
    public static class DiDiWebViewClient {
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
        }

        public void onPageFinished(WebView view, String url) {
        }

        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        }
    }

    /**
     * The page client of this activity: it tells the listener of {@link #reSetWebViewClient} about
     * the page's loading and takes the page's title when the model allows it.
     */
    public class ToneWebViewClient extends BaseWebView.WebViewClientEx {
        public ToneWebViewClient(HybridableContainer container) {
            super(container instanceof BaseWebView ? container : mWebView);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            if (mPageListener != null) {
                mPageListener.onPageStarted(view, url, favicon);
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            if (mFusionWebModel != null && mFusionWebModel.canChangeWebViewTitle && mTitleBar != null
                    && !TextUtils.isEmpty(view.getTitle()) && !TextUtils.equals(view.getTitle(), url)) {
                mTitleBar.setTitleName(view.getTitle());
            }
            if (mPageListener != null) {
                mPageListener.onPageFinished(view, url);
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            if (mPageListener != null) {
                mPageListener.onReceivedError(view, errorCode, description, failingUrl);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Object model = getIntent().getSerializableExtra(KEY_WEB_VIEW_MODEL);
        mFusionWebModel = model instanceof WebViewModel ? (WebViewModel) model : null;
        if (mFusionWebModel == null || TextUtils.isEmpty(mFusionWebModel.url)) {
            finish();
            return;
        }
        mTitleBar = new WebTitleBar(this);
        if (!TextUtils.isEmpty(mFusionWebModel.title)) {
            setTitle(mFusionWebModel.title);
            mTitleBar.setTitleName(mFusionWebModel.title);
        }
        mTitleBar.setOnBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        mWebView = new BaseWebView(this);
        mWebView.setWebViewSetting(mFusionWebModel);
        mWebView.setWebViewClient(new ToneWebViewClient(mWebView));
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(mTitleBar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        root.addView(mWebView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);
        onLoadUrl(appendQueryParams(mFusionWebModel.url));
    }

    /** The url with the model's custom parameters appended. */
    protected String appendQueryParams(String url) {
        if (mFusionWebModel == null || TextUtils.isEmpty(mFusionWebModel.customparams) || TextUtils.isEmpty(url)) {
            return url;
        }
        int hash = url.indexOf('#');
        String base = hash >= 0 ? url.substring(0, hash) : url;
        String fragment = hash >= 0 ? url.substring(hash) : "";
        return base + (base.contains("?") ? "&" : "?") + mFusionWebModel.customparams + fragment;
    }

    /** Loads the page's url; subclasses see each url here first. */
    protected void onLoadUrl(String url) {
        if (mWebView != null) {
            mWebView.loadUrl(url);
        }
    }

    public BaseWebView getWebView() {
        return mWebView;
    }

    public WebTitleBar getWebTitleBar() {
        return mTitleBar;
    }

    public FusionBridgeModule getFusionBridge() {
        return mWebView != null ? mWebView.getFusionBridge() : null;
    }

    /** The listener of the page's loading; null stops telling. */
    public void reSetWebViewClient(DiDiWebViewClient listener) {
        mPageListener = listener;
    }

    /**
     * Shows the title bar's right entry; a tap hands arg to the page's callback.
     */
    protected void showEntrance(final CallbackFunction h, final String arg) {
        if (mTitleBar == null) {
            return;
        }
        ImageView entrance = mTitleBar.getRightImage();
        entrance.setVisibility(View.VISIBLE);
        entrance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                invokeEntrance(h, arg);
            }
        });
    }

    /** Hands arg to the page's callback of the right entry. */
    protected void invokeEntrance(CallbackFunction h, String arg) {
        if (h != null) {
            h.onCallBack(arg);
        }
    }

    public void hideEntrance() {
        if (mTitleBar != null) {
            mTitleBar.getRightImage().setVisibility(View.GONE);
        }
    }

    @Override
    public void onBackPressed() {
        if (mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
            return;
        }
        if (mFusionWebModel != null && !TextUtils.isEmpty(mFusionWebModel.redirectClassName)) {
            Intent intent = new Intent();
            intent.setClassName(this, mFusionWebModel.redirectClassName);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        if (mWebView != null) {
            mWebView.destroy();
            mWebView.onDestory();
        }
        super.onDestroy();
    }
}
