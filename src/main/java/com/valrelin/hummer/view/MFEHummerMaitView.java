/*
 * Hosts a Hummer page whose JS bundle is delivered through the Mait SDK. render checks the page,
 * stores the listener, config and provider, then builds the Hummer render object and starts
 * loadBundle. A test page is loaded straight from its url; otherwise Mait is started with a
 * callback that calls fetchRemoteBundle, and a Handler timer calls the same fetch through
 * retryFetch. The bundleLoaded flag is shared by the Mait callback, the timer and the fetch
 * result. Once the fetched JS has been evaluated the flag is set, and later fetches and
 * evaluations are skipped. getHmContext and getJsContext return null until render has built the
 * render object.
 */
package com.valrelin.hummer.view;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.didi.hummer.d_2;
import com.didi.hummer.render.style.HummerLayout;
import com.didi.mait.sdk.Mait;
import com.didi.mait.sdk.bean.BundleConfig;
import com.didi.mait.sdk.bean.BundleResult;
import com.valrelin.bridge.hummer.regist.clazz.MFETracker;
import com.valrelin.hummer.api.RegisterProvider;
import com.valrelin.hummer.api.RenderConfig;
import com.valrelin.hummer.api.RenderListener;
import com.valrelin.hummer.bean.MFEMaitNavPage;

import java.util.HashMap;

public class MFEHummerMaitView extends HummerLayout {

    protected d_2 hummerRender;
    protected RegisterProvider registerProvider;
    protected RenderListener renderListener;
    protected RenderConfig hummerConfig;
    protected MFEMaitNavPage page;
    /**
     * Becomes true only after a fetched bundle's JS has been evaluated; nothing resets it, so a
     * view instance evaluates remote JS through this path once.
     */
    private boolean bundleLoaded = false;

    public MFEHummerMaitView(Context context) {
        super(context);
    }

    public MFEHummerMaitView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MFEHummerMaitView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void render(MFEMaitNavPage page, RenderListener renderListener, RenderConfig hummerConfig, RegisterProvider registerProvider) {
        // A page missing any of the app id, Mait url, version or assets path is rejected with the
        // same "page is null" message that a null page gets.
        if (isPageInvalid(page)) {
            if (renderListener != null) {
                renderListener.onParamError(new RuntimeException("page is null"));
            }
            return;
        }
        // The fields are assigned before initPage because initHummerRender and loadBundle read
        // them rather than taking parameters.
        this.page = page;
        this.renderListener = renderListener;
        this.hummerConfig = hummerConfig;
        this.registerProvider = registerProvider;
        initPage();
    }

    private void initPage() {
        initHummerRender();
        loadBundle();
    }

    /**
     * Without a config, the render object gets an empty namespace and no dev tools config.
     */
    protected void initHummerRender() {
        hummerRender = new d_2(this,
                hummerConfig == null ? "" : hummerConfig.getNamespace(),
                hummerConfig == null ? null : hummerConfig.getDevToolsConfig());
        if (registerProvider != null) {
            // The provider receives the same context object that getHmContext later returns, so
            // registrations happen before any JS is evaluated.
            registerProvider.initHummerRegister(hummerRender.a());
        }
        hummerRender.a(page);
        // Both callbacks forward to renderListener and check it for null at call time, so a null
        // listener silently drops render results.
        hummerRender.a(new d_2.a_2() {
            @Override
            public void a(com.didi.hummer.context.a_2 hmContext, com.didi.hummer.core.engine.c_2 jsContext) {
                if (renderListener != null) {
                    renderListener.onPageRenderSucceed(hmContext, jsContext);
                }
            }

            @Override
            public void a(Exception e) {
                if (renderListener != null) {
                    renderListener.onPageRenderFailed(e);
                }
            }
        });
    }

    protected void loadBundle() {
        // loadBundle is protected and can be reached without render, so the page is checked again
        // here.
        if (isPageInvalid(page)) {
            return;
        }
        // A test page bypasses Mait and the timeout entirely.
        if (page.isTestPage) {
            loadPageUrl();
            return;
        }

        Mait.ExtConfig extConfig = new Mait.ExtConfig.a_2()
                .a(new com.didi.mait.sdk.c.b_2() {

                    @Override
                    public void b(int code, BundleConfig bundleConfig) {
                        Mait.a(page.maitAppId, config -> { });
                        // If a bundle has already been evaluated, this callback does not start
                        // another fetch.
                        if (bundleLoaded) {
                            return;
                        }
                        fetchRemoteBundle();
                    }

                    @Override
                    public void a(int code, BundleConfig bundleConfig) {

                    }
                })
                .a();
        // Mait is given the app id, version and assets path together with the ExtConfig that
        // carries the callback above; the delayed retry below uses the looper of the thread that
        // runs loadBundle, and its delay is in milliseconds.
        Mait.a(getContext(), page.maitAppId, page.version,
                page.assetsPath,
                extConfig);
        // Fall back to the remote bundle if nothing has been loaded before the timeout.
        new Handler().postDelayed(this::retryFetch, page.remoteRequestMaxTimeOut);
    }

    /**
     * Runs when the timer fires, and starts a fetch unless a bundle has already been evaluated.
     */
    private void retryFetch() {
        if(bundleLoaded){return;}
        fetchRemoteBundle();
    }

    private void fetchRemoteBundle() {
        // The start time is taken before the request, so the reported cost covers both the fetch
        // and the JS evaluation.
        long start = System.currentTimeMillis();
        Mait.a(page.maitAppId, page.maitUrl, new com.didi.mait.sdk.d.b_2() {

            @Override
            public void a(boolean success) {

            }

            @Override
            public void a(Exception e) {
                // A request error is tracked under the same event and key as a result with no JS
                // content.
                e.printStackTrace();
                HashMap<String, Object> map = new HashMap<>();
                map.put("onJsLoaded", "tech_paycard_js_load_faild");
                MFETracker.trackEvent("", "MFE_HUMMER_EVENT_ERROR", map);
            }

            @Override
            public void a(BundleResult bundleResult) {
                // The Mait callback and the timeout may both have fetched; JS is evaluated once.
                if (bundleLoaded) {
                    return;
                }
                // A null result or empty jsContent falls through to the failure tracking below and
                // leaves bundleLoaded false, so a later fetch can still succeed.
                if (bundleResult != null && !TextUtils.isEmpty(bundleResult.jsContent)) {
                    evaluateJs(bundleResult.jsContent);
                    // onEvaluateAfter fires only when both the context and its i() value exist.
                    if (renderListener != null && getHmContext() != null && getHmContext().i() != null) {
                        renderListener.onEvaluateAfter(getHmContext(), getHmContext().i());
                    }
                    // For example, a fetch started at 1000 ms that finishes evaluating at 1350 ms
                    // reports a cost of 350.
                    long cost = System.currentTimeMillis() - start;
                    HashMap<String, Object> statisticsMap = new HashMap<>();
                    statisticsMap.put("hummer_statistics", "renderCost");
                    statisticsMap.put("cost", cost);
                    MFETracker.trackEvent("", "hummer_pay", statisticsMap);
                    // Set only after the JS ran, so later callbacks or the timeout skip fetching
                    // again, and a fetch still running skips evaluating.
                    bundleLoaded = true;
                    return;
                }
                HashMap<String, Object> map = new HashMap<>();
                map.put("onJsLoaded", "tech_paycard_js_load_faild");
                MFETracker.trackEvent("", "MFE_HUMMER_EVENT_ERROR", map);
            }
        });
    }

    /**
     * All four string fields must be non-empty; the url used for test pages is not part of this
     * check.
     */
    private boolean isPageInvalid(MFEMaitNavPage page) {
        return page == null
                || TextUtils.isEmpty(page.maitAppId)
                || TextUtils.isEmpty(page.maitUrl)
                || TextUtils.isEmpty(page.version)
                || TextUtils.isEmpty(page.assetsPath)
                ;
    }

    /**
     * An http url goes to a(), a path starting with "/" goes to c(), and anything else goes to
     * b(); for example "/sdcard/x.js" takes the c() branch.
     */
    private void loadPageUrl() {
        if (page.isHttpUrl()) {
            hummerRender.a(page.url);
        } else if (page.url.startsWith("/")) {
            hummerRender.c(page.url);
        } else {
            hummerRender.b(page.url);
        }
    }

    /**
     * Evaluation goes through the Hummer context, so initHummerRender must have run first.
     */
    private void evaluateJs(String js) {
        getHmContext().b(js);
    }

    public d_2 getHmRender() {
        return hummerRender;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Each touch-down passes this view to the input component's b() before the normal touch
        // handling runs.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            com.didi.hummer.component.input.a_2.b(this);
        }
        return super.onTouchEvent(event);
    }

    /**
     * Returns null before render has built the render object.
     */
    public com.didi.hummer.context.a_2 getHmContext() {
        return getHmRender() == null ? null : getHmRender().a();
    }

    public com.didi.hummer.core.engine.b_2 getJsContext() {
        return (getHmContext() == null
                ? null
                : getHmContext().k());
    }
}
