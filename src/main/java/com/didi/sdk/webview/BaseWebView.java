package com.didi.sdk.webview;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebViewClient;

import com.didi.onehybrid.container.FusionWebView;
import com.didi.onehybrid.container.HybridContainer;
import com.didi.onehybrid.container.HybridableContainer;
import com.didi.sdk.fusionbridge.module.FusionBridgeModule;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Map;

/**
 * The app's web view: JavaScript on, the page's bridge ({@link FusionBridgeModule}) exposed to the
 * page as {@code window.Fusion}, and the native modules the page exports, one instance of each per
 * view, made on first use.
 */
public class BaseWebView extends FusionWebView implements HybridContainer {

    /** The name under which the page finds the bridge. */
    public static final String BRIDGE_NAME = "Fusion";

    private final FusionBridgeModule fusionBridge;
    private final Map<Class<?>, Object> exportModules = new HashMap<>();

    public BaseWebView(Context context) {
        this(context, null);
    }

    public BaseWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        fusionBridge = new FusionBridgeModule(this);
        getSettings().setJavaScriptEnabled(true);
        addJavascriptInterface(fusionBridge, BRIDGE_NAME);
        setWebViewClient(new WebViewClientEx(this));
    }

    @Override
    public Activity getActivity() {
        return getContext() instanceof Activity ? (Activity) getContext() : null;
    }

    public FusionBridgeModule getFusionBridge() {
        return fusionBridge;
    }

    /** The container's web view: this view. */
    @Override
    public FusionWebView getWebView() {
        return this;
    }

    /**
     * The view's instance of a module class, made with its (HybridableContainer) constructor, or
     * its (HybridContainer) one, on first use; null when the class can't be made so.
     */
    public Object getExportModuleInstance(Class<?> exportClass) {
        if (exportClass == null) {
            return null;
        }
        Object instance = exportModules.get(exportClass);
        if (instance == null) {
            try {
                Constructor<?> constructor;
                try {
                    constructor = exportClass.getConstructor(HybridableContainer.class);
                } catch (NoSuchMethodException e) {
                    constructor = exportClass.getConstructor(HybridContainer.class);
                }
                instance = constructor.newInstance(this);
                exportModules.put(exportClass, instance);
            } catch (ReflectiveOperationException e) {
                return null;
            }
        }
        return instance;
    }

    /** Applies the page's settings: JavaScript as the model asks. */
    public void setWebViewSetting(WebViewModel model) {
        if (model != null) {
            getSettings().setJavaScriptEnabled(model.isSuportJs);
        }
    }

    /** Drops the module instances; called after destroy(). */
    public void onDestory() {
        exportModules.clear();
    }

    /**
     * The client the app's pages start from: it keeps the view's pages in the view.
     */
    public static class WebViewClientEx extends WebViewClient {
        protected final BaseWebView webView;

        public WebViewClientEx(BaseWebView webView) {
            this.webView = webView;
        }

        /** The container is the web view itself (a BaseWebView), or nothing. */
        public WebViewClientEx(HybridableContainer container) {
            this(container instanceof BaseWebView ? (BaseWebView) container : null);
        }
    }
}
