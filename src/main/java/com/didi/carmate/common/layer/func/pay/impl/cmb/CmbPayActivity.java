/*
 * Hosts a bank payment web page and reports the result through a PayCallback that the caller hands
 * over in the static pendingCallback before starting. onCreate takes that callback, sets up the
 * WebView, a JavaScript bridge and page callbacks, clears cookies, then loads the URL from the
 * "bankcard_pay" extra. Success comes from a "pay_status" of "2" through the bridge, or from a
 * navigation to the return URL. The back arrow and the back key report a cancel. A loading dialog
 * shows while pages load, and load errors swap the web view for an error view.
 */
package com.didi.carmate.common.layer.func.pay.impl.cmb;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;
import android.widget.ImageView;
import android.widget.TextView;

import cmb.pb.util.CMBKeyboardFunc;

import com.didi.carmate.common.base.ui.BtsBaseActivity;
import com.didi.carmate.common.ResIds;
import com.didi.carmate.common.utils.ResUtils;
import com.didi.carmate.common.widget.SafeClickListener;
import com.didi.carmate.hybrid.CouponSelectCallback;
import com.didi.carmate.hybrid.FlexBox;
import com.didi.carmate.webkit.PageCallback;
import com.didi.carmate.framework.web.BtsWebView;
import com.didi.carmate.gear.GearConfig;
import com.didi.carmate.widget.ui.dialog.CommonDialog;
import com.didi.carmate.widget.ui.dialog.DialogFactory;
import com.didi.carmate.widget.ui.toast.ToastUtils;
import com.didi.sdk.util.ResourcesHelper;
import com.didi.sdk.view.titlebar.CommonTitleBar;

import org.json.JSONObject;

public class CmbPayActivity extends BtsBaseActivity {
    /**
     * Static handoff slot. onCreate moves it into callback and clears it, so a later launch cannot
     * reuse a stale callback.
     */
    static PayCallback pendingCallback;
    private PayCallback callback;

    private BtsWebView webView;
    private CommonTitleBar titleBar;
    private View errorView;
    private ImageView errorImage;
    private TextView errorText;

    private CommonDialog loadingDialog;
    /**
     * Reloads the page that failed. It does nothing when the web view has no current URL, and it
     * hides the error view only after the reload has started.
     */
    private View.OnClickListener retryListener = new SafeClickListener() {
        @Override
        public void onSafeClick(View arg0) {
            String url = webView.getCurrentURL();
            if (!TextUtils.isEmpty(url)) {
                showLoading();
                webView.setVisibility(View.VISIBLE);
                webView.loadUrl(url, -1);
                errorView.setVisibility(View.GONE);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResIds.Layout.bts_bankcard_pay);
        webView = (BtsWebView) findViewById(ResIds.Id.pay_webview);
        titleBar = (CommonTitleBar) findViewById(ResIds.Id.taxi_bankpay_titlebar);
        errorView = findViewById(ResIds.Id.web_error_view);
        errorImage = (ImageView) findViewById(ResIds.Id.web_error_image);
        errorText = (TextView) findViewById(ResIds.Id.web_error_text);
        titleBar.setTitle(ResUtils.getString(ResIds.StringRes.bts_pay_way_zs_bank));
        // Clicks can only arrive after onCreate has returned, and by then callback has been set
        // from pendingCallback.
        titleBar.setLeftBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onCancel();
                finish();
            }
        });

        // With no pending callback there is nobody to report to, so the page closes before any web
        // setup. Debug builds also show a toast.
        if (pendingCallback == null) {
            if (GearConfig.debug) {
                ToastUtils.show(this, "未设置callback");
            }
            if (callback != null) {
                callback.onFailure();
            }
            finish();
            return;
        } else {
            callback = pendingCallback;
            pendingCallback = null;
        }

        // JavaScript stays on for the bridge below. Form data and passwords are not saved, and
        // zoom is off.
        WebSettings settings = webView.getWebView().getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setSaveFormData(false);
        settings.setSavePassword(false);
        settings.setSupportZoom(false);

        // Exposes a function named "initCmbSignNetPay" to the page. A null payload or any status
        // other than "2" is ignored. For "2", success is reported and the screen closes 500 ms
        // later. The page always gets null back.
        webView.addFunction(new CouponSelectCallback() {
            @Override public String getName() {
                return "initCmbSignNetPay";
            }

            @Override public JSONObject onCall(FlexBox flexBox, JSONObject jsonObject) {
                if (jsonObject == null) {
                    return null;
                }
                String status = jsonObject.optString("pay_status", "");
                if ("2".equals(status)) {
                    callback.onSuccess();
                    webView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            finish();
                        }
                    }, 500);
                }
                return null;
            }
        });

        webView.setNormalCallback(new PageCallback() {

            @Override
            public void onPageStarted(FlexBox flexBox, String url) {
                super.onPageStarted(flexBox, url);
                // Network images are blocked while a page loads and unblocked in onPageFinished.
                webView.getWebView().getSettings().setBlockNetworkImage(true);
            }

            @Override
            public void onPageFinished(FlexBox flexBox, String url) {
                super.onPageFinished(flexBox, url);
                webView.getWebView().getSettings().setBlockNetworkImage(false);
                hideLoading();
                // The page title is used only when it is non-null, not "about:blank", and a URL is
                // loaded. If the title contains the URL's host, for example a title of
                // "pay.bank.example/sign" on host "pay.bank.example", the app name is shown
                // instead.
                String webTitle = webView.getWebView().getTitle();
                if (webTitle != null && !TextUtils.equals(webTitle, "about:blank")
                        && !TextUtils.isEmpty(webView.getCurrentURL())) {
                    Uri uri = Uri.parse(webView.getCurrentURL());
                    if (uri.getHost() == null || !webTitle.contains(uri.getHost())) {
                        titleBar.setTitle(webTitle);
                    } else {
                        // Title contains the host, so show the app name instead
                        String appName = ResourcesHelper.getString(CmbPayActivity.this, ResIds.StringRes.app_name);
                        titleBar.setTitle(appName);
                    }
                }
            }

            @Override
            public boolean onPageError(FlexBox flexBox, int errCode, int lastErrCode, String failingUrl) {
                // The default is the connect-fail error with tap-to-retry. A lastErrCode of -14 or
                // -8 picks the not-found or busy resources and sets a null listener, which also
                // removes any retry listener left from an earlier error.
                int icon = ResIds.Drawable.icon_webview_error_connectfail;
                int tips = ResIds.StringRes.bts_webview_error_connectfail;
                View.OnClickListener clickListener = retryListener;
                if (lastErrCode == -14) {
                    icon = ResIds.Drawable.icon_webview_error_notfound;
                    tips = ResIds.StringRes.bts_webview_error_notfound;
                    clickListener = null;
                } else if (lastErrCode == -8) {
                    icon = ResIds.Drawable.icon_webview_error_busy;
                    tips = ResIds.StringRes.bts_webview_error_busy;
                    clickListener = null;
                }

                hideLoading();
                webView.setVisibility(View.GONE);
                errorView.setVisibility(View.VISIBLE);
                errorImage.setImageResource(icon);
                errorText.setText(tips);
                errorView.setOnClickListener(clickListener);
                return true;
            }

            @Override
            public boolean overrideUrlLoading(FlexBox dynamicPage, String url) {
                // Order matters: the bank keyboard helper gets the URL first, then the return-URL
                // check, and only then the default handling.
                CMBKeyboardFunc myFunc = new CMBKeyboardFunc(
                        CmbPayActivity.this);
                if (myFunc.HandleUrlCall(webView.getWebView(), url)) {
                    return true;
                }
                if (interceptUrl(url)) {
                    return true;
                }
                return super.overrideUrlLoading(dynamicPage, url);
            }
        });
        webView.init();
        showLoading();

        // The loading dialog is already showing, but a missing URL just closes the screen.
        String url = getIntent().getStringExtra("bankcard_pay");
        if (url == null) {
            finish();
            return;
        }
        // Cookies are cleared before loading so the page starts without earlier cookies. Any
        // failure here is ignored and the load still goes ahead.
        try {
            CookieSyncManager.createInstance(getApplicationContext());
            CookieManager.getInstance().removeAllCookie();
            CookieSyncManager.getInstance().sync();
        } catch (Exception e) {
            // do nothing
        }
        webView.loadUrl(url, -1);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Without a callback the page closed before webView.init(), so there is nothing to destroy.
        if (callback != null) {
            webView.destroy();
        }
    }


    /**
     * A URL starting with the return address means the bank flow is done. Success is reported and
     * the screen closes, and returning true stops the web view from loading that URL.
     */
    private boolean interceptUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        if (url.startsWith("http://www.pay-return.example")) {
            callback.onSuccess();
            finish();
            return true;
        }
        return false;
    }

    /**
     * The dialog is created lazily. Because hideLoading drops the reference, each showLoading
     * after a hide builds a new dialog.
     */
    private void showLoading() {
        if (loadingDialog == null) {
            loadingDialog = DialogFactory.createLoadingDialog(this, ResUtils.getString(ResIds.StringRes.bts_webview_refreshing), false);
        }
        loadingDialog.show("bank_pay_refreshing_dialog");
    }

    private void hideLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    @Override
    public void onBackPressed() {
        // The back key never steps back through web history. It clears that history and always
        // reports a cancel.
        webView.getWebView().clearHistory();
        callback.onCancel();
        finish();
    }

    /**
     * Outcomes the launching code receives: success, failure or cancel.
     */
    interface PayCallback {

        void onSuccess();

        void onFailure();

        void onCancel();
    }
}
