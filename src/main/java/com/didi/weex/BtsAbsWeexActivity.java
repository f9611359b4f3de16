/*
 * Base activity that hosts a Weex page. onCreate creates a WXSDKInstance with this activity as its
 * render listener, and subclasses then call renderByUrl. That method resolves the template URL,
 * fetches the template through BtsWeexEngine and renders it asynchronously, with the caller's map
 * under a query key. The activity forwards resume, pause, stop and destroy to the instance, puts
 * the rendered view into a container or the whole window, and reports render and load durations.
 * An empty template or a Weex exception hands the URL to the engine's degradeToH5 and finishes the
 * activity.
 */
package com.didi.weex;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.didi.carmate.common.base.ui.BtsBaseActivity;
import com.didi.galrotra.common.utils.OmegaTracker;
import com.didi.galrotra.framework.utils.LogUtils2;
import com.didi.hotpatch.Hack;
import com.taobao.weex.IWXRenderListener;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.common.WXRenderStrategy;

import java.util.HashMap;
import java.util.Map;

public abstract class BtsAbsWeexActivity extends BtsBaseActivity implements IWXRenderListener {

    private static final String TAG = "bts_weex_debug";

    public static final String WEEX_INSTANCE_URL = "url";

    /**
     * Null before onCreate and after destoryWeexInstance, which is why the lifecycle callbacks
     * check it.
     */
    protected WXSDKInstance mWeexInstance;
    /**
     * When null, the rendered view replaces the whole content view.
     */
    protected ViewGroup mContainer;
    private String currentUrl;
    /**
     * Derived from currentUrl; also the key whose pending engine callback is cleared in onDestroy.
     */
    private String weexTemplateUrl;
    /**
     * Set in onCreate, so the load time covers everything from activity creation to render
     * success.
     */
    private long startTimeMillis;
    /**
     * Set when render starts, so the render time excludes fetching the template.
     */
    private long renderStartTime;

    public BtsAbsWeexActivity() {
        // never runs; only keeps a reference to Hack
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable ignored) {
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startTimeMillis = System.currentTimeMillis();
        createWeexInstance();
    }

    /**
     * Call only after onCreate, since it uses mWeexInstance. query may be null; it is still stored
     * under the query key.
     */
    protected void renderByUrl(@NonNull String url, final Map<String, Object> query) {
        onPreRender();
        currentUrl = url;
        weexTemplateUrl = BtsWeexUtil.parseWeexUrl(url);
        mWeexInstance.addUserTrackParameter(WEEX_INSTANCE_URL, currentUrl);
        BtsWeexEngine.getInstance(this).getWeexTemplate(weexTemplateUrl, new BtsWeexEngine.TemplateCallback() {
            {
                if (Boolean.FALSE) {
                    try {
                        System.out.println(Hack.class);
                    } catch (Throwable ignored) {
                    }
                }
            }

            @Override
            public void onLoaded(String weexTemplate) {
                // With a null or empty template there is nothing to show, so the page falls back
                // and the activity closes.
                if (TextUtils.isEmpty(weexTemplate)) {
                    degradeAndFinish();
                } else {
                    Map<String, Object> renderData = new HashMap<>();
                    renderData.put("query", query);
                    render(weexTemplate, renderData);
                }
            }
        });
    }

    /**
     * The outcome arrives through the IWXRenderListener callbacks below.
     */
    protected void render(String weexTemplate, Map<String, Object> renderData) {
        renderStartTime = System.currentTimeMillis();
        mWeexInstance.render("bts_weex",
                weexTemplate,
                renderData,
                null,
                WXRenderStrategy.APPEND_ASYNC);
    }

    /**
     * Hook for subclasses, called before currentUrl and the template URL are set.
     */
    protected void onPreRender() {

    }

    /**
     * Hook called after the success durations have been reported.
     */
    protected void onRenderSuccess() {

    }

    private void onWeexReady() {

    }

    public void setViewContainer(ViewGroup viewContainer) {
        mContainer = viewContainer;
    }

    public ViewGroup getViewContainer() {
        return mContainer;
    }

    /**
     * Destroys any previous instance first, so at most one is bound to this activity.
     */
    private void createWeexInstance() {
        destoryWeexInstance();
        mWeexInstance = new WXSDKInstance(this);
        mWeexInstance.registerRenderListener(this);
    }

    /**
     * The listener is detached before destroy, so teardown does not call back into this activity.
     */
    protected void destoryWeexInstance() {
        if (mWeexInstance != null) {
            mWeexInstance.registerRenderListener(null);
            mWeexInstance.onActivityDestroy();
            mWeexInstance.destroy();
            mWeexInstance = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mWeexInstance != null) {
            mWeexInstance.onActivityResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mWeexInstance != null) {
            mWeexInstance.onActivityPause();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (mWeexInstance != null) {
            mWeexInstance.onActivityStop();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        destoryWeexInstance();
        // Drops the engine's pending template callback for this page, so onLoaded cannot fire on a
        // destroyed activity.
        BtsWeexEngine.getInstance(this).clearCallback(weexTemplateUrl);
    }

    @Override
    public void onViewCreated(WXSDKInstance wxsdkInstance, View view) {
        LogUtils2.debug(TAG, "onViewCreated");
        if (mContainer != null) {
            mContainer.removeAllViews();
            mContainer.addView(view);
        } else {
            setContentView(view);
        }
    }

    @Override
    public void onRenderSuccess(WXSDKInstance wxsdkInstance, int i, int i1) {
        // Both durations end now. For example, created at 1000 ms, render started at 1300 ms and
        // success at 1800 ms give a load time of 800 and a render time of 500.
        long load_time = System.currentTimeMillis() - startTimeMillis;
        long render_time = System.currentTimeMillis() - renderStartTime;

        OmegaTracker.createEventBuilder("bts_weex_container_render_time")
                .addParam("link", currentUrl)
                .addParam("duration", Long.valueOf(render_time)).report();

        OmegaTracker.createEventBuilder("bts_weex_container_load_time")
                .addParam("link", currentUrl)
                .addParam("duration", Long.valueOf(load_time)).report();


        LogUtils2.debug(TAG, "onRenderSuccess, render_time : " + render_time + "   load_time : " + load_time);
        onRenderSuccess();
    }

    @Override
    public void onRefreshSuccess(WXSDKInstance wxsdkInstance, int i, int i1) {

    }

    @Override
    public void onException(WXSDKInstance wxsdkInstance, String s, String s1) {
        // s1 is the message that is both logged and reported; the fallback runs before the report
        // is sent.
        LogUtils2.error(TAG, "onException msg = " + s1);
        degradeAndFinish();
        reportException(s1);
    }

    private void reportException(String msg) {
        OmegaTracker.createEventBuilder("bts_weex_container_exception")
                .addParam("type", Integer.valueOf(1)).addParam("link", currentUrl).addParam("info", msg).report();
    }

    /**
     * Hands currentUrl to the engine's fallback and closes this activity.
     */
    private void degradeAndFinish() {
        BtsWeexEngine.getInstance(this).degradeToH5(this, currentUrl);
        finish();
    }
}
