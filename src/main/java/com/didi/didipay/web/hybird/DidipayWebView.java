/*
 * A WebView that is also the hybrid container for JS bridge modules. At construction it turns on
 * JavaScript and caching, extends the user agent, creates one DidipayJSBridgeAdapter bound to
 * itself, and installs the page and chrome clients. The adapter later calls
 * getExportModuleInstance to get the object that receives a non-static exported call. That method
 * creates one instance per class and caches it in this view, so all calls from the page share it.
 */
package com.didi.didipay.web.hybird;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.didi.didipay.pay.IBizParam;
import com.didi.didipay.pay.UserManager;
import com.didi.didipay.pay.util.SystemUtil;
import com.didi.didipay.web.hybird.config.DidipayJSBridgeAdapter;
import com.didi.didipay.web.hybird.config.DidipayWebChromeClient;
import com.didi.didipay.web.hybird.config.DidipayWebViewClient;
import com.didichuxing.omega.sdk.analysis.OmegaWebViewClient;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Map;

/**
 * 支持与H5交互的WebView,详情请看{@link DidipayJSBridgeAdapter}
 *
 */
public class DidipayWebView extends WebView implements DidipayHybirdContainer {

    private DidipayJSBridgeAdapter jsAdapter;
    /**
     * Cache of module instances keyed by class; holds one instance per class for the life of this
     * view.
     */
    private HashMap<Class, Object> exportModuleInstances = new HashMap<Class, Object>();

    public DidipayWebView(Context context) {
        super(context);

        // Both constructors share the same setup, so a view inflated from XML behaves the same as
        // one built in code.
        initWebView();
    }

    public DidipayWebView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initWebView();
    }

    private void initWebView() {
        WebSettings webSetting = this.getSettings();

        webSetting.setAppCacheEnabled(true);
        // The cache lives in a "didipayCache" folder under the app's private files directory.
        webSetting.setAppCachePath(this.getContext().getFilesDir().getAbsolutePath() + "/didipayCache/");
        webSetting.setJavaScriptEnabled(true);
        webSetting.setUseWideViewPort(true);
        webSetting.setDefaultTextEncodingName("UTF-8");
        webSetting.setJavaScriptCanOpenWindowsAutomatically(false);

        setUserAgent(webSetting);

        // On API 19 and below, the system WebView registers these JavaScript interfaces by itself;
        // they are removed here so pages cannot reach them.
        if (Build.VERSION.SDK_INT <= 19) {
            this.removeJavascriptInterface("searchBoxJavaBridge_");
            this.removeJavascriptInterface("accessibility");
            this.removeJavascriptInterface("accessibilityTraversal");
        }

        // The adapter is created before the clients, so it already exists when the clients are
        // built and when modules ask for getJSAdapter.
        jsAdapter = new DidipayJSBridgeAdapter(this);
        // The SDK's own page client is wrapped in the imported analytics client, so page events
        // pass through both.
        this.setWebViewClient(new OmegaWebViewClient(new DidipayWebViewClient(this)));
        this.setWebChromeClient(new DidipayWebChromeClient(this));
    }

    /**
     * Appends tokens to the system user agent. Example: "<ua> DiDiPaySDK/0.5.3 pkg/1.2" plus "
     * k/v" for each extra param entry k=v.
     */
    private void setUserAgent(WebSettings webSetting) {
        String userAgent = webSetting.getUserAgentString();

        String didipayUA = " DiDiPaySDK/0.5.3";
        Context context = getContext();
        if (context != null) {
            // The package token is added only when a Context is present; the version comes from
            // SystemUtil.
            didipayUA += (" " + context.getPackageName() + "/" + SystemUtil.getVersionName(context));
        }
        StringBuilder userAgentBuilder = new StringBuilder();
        userAgentBuilder.append(userAgent);
        userAgentBuilder.append(didipayUA);

        IBizParam bizParam = UserManager.getBizParam();
        if (bizParam != null) {
            Map<String, String> extraParams = bizParam.extraParams();
            if (extraParams != null) {
                StringBuilder builder = new StringBuilder();
                // Each extra param becomes a space-led "key/value" token, in the map's iteration
                // order.
                for (Map.Entry<String, String> item: extraParams.entrySet()) {
                    builder.append(" ").append(item.getKey()).append("/").append(item.getValue());
                }

                userAgentBuilder.append(builder.toString());
            }
        }

        webSetting.setUserAgentString(userAgentBuilder.toString());
    }

    @Override
    public Activity getActivity() {
        // Assumes the view was built with an Activity context; any other Context fails this cast.
        return (Activity) getContext();
    }

    @Override
    public Object getExportModuleInstance(Class exportClass) {
        // Returns the cached instance for the class if there is one; otherwise it makes and caches
        // a new one.
        Object instance = exportModuleInstances.get(exportClass);

        // 只有instance为null的时候，才需要新建
        if (instance == null) {
            try {
                // The module class needs a public constructor that takes a DidipayHybirdContainer;
                // this view is passed in as that container.
                Constructor consructor = exportClass.getConstructor(DidipayHybirdContainer.class);
                instance = consructor.newInstance(DidipayWebView.this);
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            }

            // Failed creation is not cached, so the next call tries again; until it succeeds the
            // caller receives null.
            if (instance != null) {
                exportModuleInstances.put(exportClass, instance);
            }
        }

        return instance;
    }

    @Override
    public DidipayJSBridgeAdapter getJSAdapter() {
        return jsAdapter;
    }

    @Override
    public DidipayWebView getWebView() {
        return this;
    }

}
