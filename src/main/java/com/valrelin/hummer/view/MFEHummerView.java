/*
 * Hosts a Hummer page whose JS bundle is read from local storage through BundleHelper. render
 * checks the page, stores its arguments and runs initPage, which builds the render object, starts
 * the local read in loadBundle and then calls fetchBundle. A successful read posts the JS to the
 * UI thread, evaluates it and reports timing. When no bundle is stored for the key, fetchBundle
 * requests one, but its callbacks only log and track the outcome; they do not evaluate anything in
 * this view. Test pages skip both bundle paths and load their url directly.
 */
package com.valrelin.hummer.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.didi.hummer.d_2;
import com.didi.hummer.render.style.HummerLayout;
import com.valrelin.bridge.hummer.apollo.BundleHelper;
import com.valrelin.bridge.hummer.apollo.BundleInfo;
import com.valrelin.bridge.hummer.apollo.log.BundleLogger;
import com.valrelin.bridge.hummer.regist.clazz.MFETracker;
import com.valrelin.hummer.api.RegisterProvider;
import com.valrelin.hummer.api.RenderConfig;
import com.valrelin.hummer.api.RenderListener;
import com.valrelin.hummer.bean.MFENavPage;

import java.util.HashMap;

public class MFEHummerView extends HummerLayout {

    protected d_2 hummerRender;
    protected RegisterProvider registerProvider;
    protected RenderListener renderListener;
    /**
     * Despite its name this field holds the RenderConfig that supplies the namespace and dev tools
     * config.
     */
    protected RenderConfig bundleCallback;
    protected MFENavPage page;

    public MFEHummerView(Context context) {
        this(context, null);
    }

    public MFEHummerView(Context context, AttributeSet attrs) {
        // Both shorter constructors chain here, passing -1 as defStyle when none is given.
        this(context, attrs, -1);
    }

    public MFEHummerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void render(MFENavPage page, RenderListener renderListener, RenderConfig bundleCallback, RegisterProvider registerProvider) {
        // The page passes if any one of url, bundleKey or bundleName is non-empty, which is a
        // looser check than the Mait view uses.
        if (isPageInvalid(page)) {
            if (renderListener != null) {
                renderListener.onParamError(new RuntimeException("page is null"));
            }
            return;
        }
        this.renderListener = renderListener;
        this.bundleCallback = bundleCallback;
        this.registerProvider = registerProvider;
        this.page = page;
        initPage();
    }

    private void initPage() {
        initHummerRender();
        loadBundle();
        // fetchBundle runs right after the read has been started, so the local read and a remote
        // fetch can both be in flight at once.
        fetchBundle();
    }

    protected void initHummerRender() {
        hummerRender = new d_2(this,
                bundleCallback == null ? "" : bundleCallback.getNamespace(),
                bundleCallback == null ? null : bundleCallback.getDevToolsConfig());
        if (registerProvider != null) {
            registerProvider.initHummerRegister(hummerRender.a());
        }
        hummerRender.a(page);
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
        if (isPageInvalid(page)) {
            return;
        }
        // The start time is taken here so the logged and tracked costs include the read, the post
        // delay and the evaluation.
        long start = System.currentTimeMillis();
        if (page.isTestPage) {
            loadPageUrl();
            return;
        }
        // The read is keyed by bundleKey and bundleName with the fixed "JsBundles" argument, and
        // its result arrives through the callback.
        BundleHelper.readJsBundle(getContext(), page.bundleKey, page.bundleName, "JsBundles", new BundleHelper.ReadCallback() {
            @Override
            public void onResult(final BundleInfo bundleInfo) {
                // A missing bundle or empty localJs is tracked as a load failure and nothing is
                // rendered; the page stays blank until render is called again.
                if (bundleInfo == null || TextUtils.isEmpty(bundleInfo.localJs)) {
                    HashMap<String, Object> map = new HashMap<>();
                    map.put("onJsLoaded", "tech_paycard_js_load_faild");
                    MFETracker.trackEvent("", "MFE_HUMMER_EVENT_ERROR", map);
                    return;
                }
                com.didi.function.base.a.a_2.c("MFE_HUMMER_UTIL", "MFEHummerView", "readJs finish, name: " + page.bundleName + ", version: " + bundleInfo.version + ", cost: " + (System.currentTimeMillis() - start) + "ms.");
                // View.post runs the evaluation on the UI thread whichever thread delivered the
                // read result; if the view is not attached yet, it runs after attachment.
                post(new Runnable() {
                    @Override
                    public void run() {
                        evaluateJs(bundleInfo.localJs);
                        if (renderListener != null && getHmContext() != null && getHmContext().i() != null) {
                            renderListener.onEvaluateAfter(getHmContext(), getHmContext().i());
                        }
                        long cost = System.currentTimeMillis() - start;
                        com.didi.function.base.a.a_2.c("MFE_HUMMER_UTIL", "MFEHummerView", "render finish, cost " + cost + "ms.");
                        HashMap<String, Object> statisticsMap = new HashMap<>();
                        statisticsMap.put("hummer_statistics", "renderCost");
                        statisticsMap.put("cost", cost);
                        MFETracker.trackEvent("", "hummer_pay", statisticsMap);
                    }
                });
            }
        });
    }

    /**
     * For example, a page with an empty url and bundleName but bundleKey "k" is accepted, and the
     * non-test path then reads with bundleKey "k" and an empty bundleName.
     */
    private boolean isPageInvalid(MFENavPage page) {
        return page == null
                || (
                TextUtils.isEmpty(page.url)
                        && TextUtils.isEmpty(page.bundleKey)
                        && TextUtils.isEmpty(page.bundleName)
        );
    }

    /**
     * The url is routed the same way as in the Mait view: http to a(), a leading "/" to c(),
     * anything else to b().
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

    private void evaluateJs(String js) {
        // This needs the context created by initHummerRender, which initPage guarantees by running
        // it before loadBundle.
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

    public com.didi.hummer.context.a_2 getHmContext() {
        return getHmRender() == null ? null : getHmRender().a();
    }

    public com.didi.hummer.core.engine.b_2 getJsContext() {
        return (getHmContext() == null
                ? null
                : getHmContext().k());
    }

    /**
     * A fetch is requested only for non-test pages when hasBundle reports nothing stored under the
     * key.
     */
    private void fetchBundle() {
        if (!page.isTestPage) {
            if (!BundleHelper.hasBundle(getContext(), page.bundleKey)) {
                BundleHelper.fetchJsBundle(getContext(), page.bundleKey, new BundleHelper.FetchCallback() {

                    @Override
                    public void onSuccess(BundleInfo bundleInfo) {
                        if (bundleInfo == null) {
                            BundleLogger.log("MFEHummerView", "fetch js bundle[" + page.bundleKey + "] fail. bundleInfo is null");
                            return;
                        }
                        BundleLogger.log("MFEHummerView", "fetch js bundle[" + page.bundleKey + "] success. version: " + bundleInfo.version);
                    }

                    @Override
                    public void onFailure(Exception e) {
                        BundleLogger.log("MFEHummerView", "fetch js bundle[" + page.bundleKey + "] failed.");
                        HashMap<String, Object> map = new HashMap<>();
                        map.put("fetchJsBundle", "BundleHelper fetchJsBundle failed, key: " + page.bundleKey);
                        MFETracker.trackEvent("", "hummer_pay", map);
                    }
                });
            }
        }
    }
}
