/*
 * Shows a bank card payment page in a web view and reports success to the caller by setting
 * RESULT_CODE_SUCCESS as the result. onCreate binds the views and calls initView, which configures
 * the web settings, installs a WebSpecialCallback, initialises the web view and then calls
 * loadPayPage; that method clears cookies and loads the URL from the EXTRA_PAY_URL extra. Success
 * is detected in two ways: a bridge call to initCmbSignNetPay with pay_status "2", or navigation
 * to a URL starting with REDIRECT_URL_PREFIX. A load error hides the web view behind an error
 * view, and for most errors tapping it reloads the current URL, with loadingDialog shown before
 * each load.
 */
package com.didi.galrotra.common.pay;

import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import cmb.pb.util.CMBKeyboardFunc;

import com.didi.galrotra.common.R;
import com.didi.carmate.common.base.ui.BtsBaseActivity;
import com.didi.galrotra.common.utils.ResourceStrings;
import com.didi.carmate.common.widget.SafeClickListener;
import com.didi.galrotra.framework.ui.dialog.BtsDialog;
import com.didi.galrotra.framework.ui.dialog.BtsDialogFactory;
import com.didi.galrotra.framework.web.BridgeWebView;
import com.didi.carmate.framework.web.BtsWebView;
import com.didi.galrotra.framework.web.ShareItem;
import com.didi.carmate.framework.web.WebSpecialCallback;
import com.didi.sdk.util.ResourcesHelper;
import com.didi.sdk.view.titlebar.CommonTitleBar;

import org.json.JSONObject;

public class BtsBankCardPayActivity extends BtsBaseActivity {
    /**
     * Set only when payment is detected as successful; closing by back or the title bar leaves the
     * result unset.
     */
    public static final int RESULT_CODE_SUCCESS = 0x1111;
    public static final int REQUEST_CODE = 0x0312;
    public static final String REDIRECT_URL_PREFIX = "http://www.passenger-app.example";
    /**
     * Intent extra key for the payment page URL that loadPayPage reads.
     */
    public static final String EXTRA_PAY_URL = "bankcard_pay";
    private CommonTitleBar titleBar;
    private BtsWebView webView;

    private View errorView; // 网页错误提示视图
    private ImageView errorImage; // 提示视图图标
    private TextView errorText; // 提示语
    /**
     * Created lazily by showRefreshingDialog and set back to null on dismiss, so each load builds
     * a new dialog.
     */
    private BtsDialog loadingDialog; // 加载对话框

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.bts_bankcard_pay);

        webView = (BtsWebView) findViewById(R.id.pay_webview);
        titleBar = (CommonTitleBar) findViewById(R.id.taxi_bankpay_titlebar);

        errorView = findViewById(R.id.web_error_view);
        errorImage = (ImageView) findViewById(R.id.web_error_image);
        errorText = (TextView) findViewById(R.id.web_error_text);

        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        webView.onDestroy();
    }

    /**
     * 初始化UI
     */
    public void initView() {
        titleBar.setTitle(ResourceStrings.getString(R.string.bts_pay_way_zs_bank));
        titleBar.setLeftBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // JavaScript must be enabled for the initCmbSignNetPay bridge handler to be called; form
        // data and passwords are not saved, and zoom is off.
        WebSettings webSettings = webView.getWebView().getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSaveFormData(false);
        webSettings.setSavePassword(false);
        webSettings.setSupportZoom(false);
        webView.setSpecialCallback(new WebSpecialCallback() {

            @Nullable
            @Override
            public ShareItem[] getJsItems(final BridgeWebView bridgeWebView) {
                return new ShareItem[] {
                    new ShareItem("initCmbSignNetPay", new ShareItem.Handler() {
                        @Override
                        public JSONObject handle(JSONObject data) {
                            // A missing pay_status reads as an empty string, so only an explicit
                            // "2" counts as success; any other value leaves the page open.
                            String pay_status = data.optString("pay_status", "");
                            if ("2".equals(pay_status)) {
                                setResult(RESULT_CODE_SUCCESS);
                                // setResult runs first so the result is already recorded when the
                                // delayed finish runs 500 ms later.
                                webView.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        finish();
                                    }
                                }, 500);
                            }
                            return null;
                        }
                    })
                };
            }

            @Override
            public void onPageStarted(BridgeWebView view, String url) {
                super.onPageStarted(view, url);
                // Network images stay blocked while a page loads and are unblocked in
                // onPageFinished, so image fetching waits until the page has finished loading.
                webView.getWebView().getSettings().setBlockNetworkImage(true);
            }

            @Override
            public void onPageFinished(BridgeWebView view, String url) {
                super.onPageFinished(view, url);

                webView.getWebView().getSettings().setBlockNetworkImage(false);

                // Closes the dialog shown before loadUrlAt; dismissing nulls loadingDialog, so a
                // later load creates a new one.
                dismissRefreshingDialog();

                String title = webView.getWebView().getTitle();
                // The title bar changes only when the page has a real title and a current URL
                // exists; if that title contains the URL's host, the app name is shown instead.
                if (title != null && !TextUtils.equals(title, "about:blank") && !TextUtils.isEmpty(webView.getURL())) {
                    Uri uri = Uri.parse(webView.getURL());
                    // 当网页的title包含域名时，将title设置为客户端的appname
                    if (uri.getHost() != null && title.contains(uri.getHost())) {
                        title = ResourcesHelper.getString(BtsBankCardPayActivity.this, R.string.app_name);
                    }
                    titleBar.setTitle(title);
                }
            }

            @Override
            public boolean onReceivedError(BridgeWebView view, int errorCode, int desc, @Nullable String failingUrl) {
                int errImageId = R.drawable.icon_webview_error_connectfail;
                int errStringId = R.string.bts_webview_error_connectfail;
                View.OnClickListener clickListener = retryClickListener;

                // Codes -14 and -8 each get their own image and text and no click listener, so
                // tapping the error view does nothing; every other code shows the connect-fail
                // image and retries on tap.
                if (desc == -14) {
                    errImageId = R.drawable.icon_webview_error_notfound;
                    errStringId = R.string.bts_webview_error_notfound;
                    clickListener = null;
                } else if (desc == -8) {
                    errImageId = R.drawable.icon_webview_error_busy;
                    errStringId = R.string.bts_webview_error_busy;
                    clickListener = null;
                }
                dismissRefreshingDialog();
                webView.setVisibility(View.GONE);
                errorView.setVisibility(View.VISIBLE);
                errorImage.setImageResource(errImageId);
                errorText.setText(errStringId);
                errorView.setOnClickListener(clickListener);
                return true;
            }

            @Override
            public boolean shouldOverrideUrlLoading(BridgeWebView view, WebView webview, String url) {
                // CMBKeyboardFunc gets the first chance to consume the URL; the redirect prefix is
                // checked only if it declines, and default handling applies only if both decline.
                CMBKeyboardFunc mCMBKeyboard = new CMBKeyboardFunc(BtsBankCardPayActivity.this);
                if (mCMBKeyboard.HandleUrlCall(webView.getWebView(), url) || handleRedirectUrl(url)) {
                    return true;
                }
                return super.shouldOverrideUrlLoading(view, webview, url);
            }
        });

        webView.init();

        loadPayPage();
    }

    /**
     * 处理重定向链接
     * @return 是否拦截该链接
     */
    private boolean handleRedirectUrl(String url) {
        // A null or empty URL is never intercepted.
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        // Reaching the redirect prefix counts as payment success: the result is set and the
        // activity closes without loading that URL.
        if (url.startsWith(REDIRECT_URL_PREFIX)) {
            setResult(RESULT_CODE_SUCCESS);
            finish();
            return true;
        }
        return false;
    }

    /**
     * 显示正在刷新的对话框
     */
    private void showRefreshingDialog() {
        if (loadingDialog == null) {
            loadingDialog = BtsDialogFactory.showProgressDialog(this, ResourceStrings.getString(R.string.bts_webview_refreshing), false);
        }
        loadingDialog.show("bank_pay_refreshing_dialog");
    }

    /**
     * 隐藏正在刷新的对话框
     */
    private void dismissRefreshingDialog() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    /**
     * 加载银行卡支付的页面
     */
    private void loadPayPage() {
        showRefreshingDialog();
        // If the extra is missing, url is null and is passed to loadUrlAt as is.
        String url = getIntent().getStringExtra(EXTRA_PAY_URL);
        try {// 清除cookie
            // Cookies are cleared before every pay page load so no earlier session carries into
            // it; an exception here is ignored and the load still goes ahead.
            CookieSyncManager.createInstance(getApplicationContext());
            CookieManager mCookieManager = CookieManager.getInstance();
            mCookieManager.removeAllCookie();
            CookieSyncManager.getInstance().sync();
        } catch (Exception e) {
        }
        webView.loadUrlAt(url, -1);
    }

    /**
     * 监听系统返回按钮, 阻止点击返回按钮时,跳出网页
     */
    @Override
    public void onBackPressed() {
        // History is cleared and the activity closes, so back never steps through web pages; the
        // result stays as it was before back was pressed.
        webView.getWebView().clearHistory();
        finish();
    }


    // ----------  listener ----------
    private View.OnClickListener retryClickListener = new SafeClickListener() {
        @Override
        public void onSafeClick(View view) {

            // Retry acts only when the web view still holds a URL; it shows the web view, reloads,
            // and hides the error view.
            String currentUrl = webView.getURL();
            if (!TextUtils.isEmpty(currentUrl)) {
                showRefreshingDialog();
                webView.setVisibility(View.VISIBLE);
                webView.loadUrlAt(currentUrl, -1);
                errorView.setVisibility(View.GONE);
            }
        }
    };
}
