/*
 * Stand-in for the car-management web SDK's web page screen (com.xiaojukeji.saas.carmgt.app.web.activity.BaseFusionWebActivity):
 * it shows the page of the extra "key_url" (title "key_title") in the subclass's layout, is the hybrid container of
 * the page's modules, and hands UI requests of the modules (title, buttons, back) to updateUi.
 */
package com.xiaojukeji.saas.carmgt.app.web.activity;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.FragmentActivity;

import com.didi.onehybrid.container.FusionWebView;
import com.didi.onehybrid.container.HybridContainer;
import com.didi.onehybrid.container.UpdateUIHandler;

public abstract class BaseFusionWebActivity extends FragmentActivity implements HybridContainer {

    /** printf-style log lines of the page screen. */
    protected static class WebLogger {
        public void d(String format, Object... args) {
            try {
                Log.d("FusionWeb", String.format(format, args));
            } catch (RuntimeException e) {
                Log.d("FusionWeb", format);
            }
        }
    }

    protected final WebLogger logger = new WebLogger();
    protected FusionWebView webView;
    protected String url;
    protected String title;
    private WebJsBridge jsBridge;

    private final UpdateUIHandler updateUIHandler = new UpdateUIHandler() {
        @Override
        public void updateUI(String target, Object... args) {
            updateUi(target, args);
        }
    };

    protected abstract int getLayoutId();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        url = getIntent().getStringExtra("key_url");
        title = getIntent().getStringExtra("key_title");
        setContentView(getLayoutId());
        webView = getWebView();
        if (webView != null) {
            webView.setUpdateUIHandler(updateUIHandler);
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                    BaseFusionWebActivity.this.onReceivedError(view, errorCode, description, failingUrl);
                }
            });
        }
        initView();
    }

    protected void initView() {
    }

    public void setJsBridge(WebJsBridge bridge) {
        this.jsBridge = bridge;
    }

    public WebJsBridge getJsBridge() {
        return jsBridge;
    }

    @Override
    public abstract FusionWebView getWebView();

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public UpdateUIHandler getUpdateUIHandler() {
        return updateUIHandler;
    }

    /** A module's UI request: "web_title" sets the title, "target_finish" closes the page. */
    public void updateUi(String uiTarget, Object... values) {
        if ("web_title".equals(uiTarget) && values != null && values.length > 0 && values[0] instanceof String) {
            setTitle((String) values[0]);
        } else if ("target_finish".equals(uiTarget)) {
            finish();
        }
    }

    public void setTitle(String title) {
        super.setTitle(title);
    }

    public void showTitleBar() {
    }

    public void showCloseButton() {
    }

    public void hideCloseButton() {
    }

    public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
    }
}
