/*
 * Wraps a BtsWebView as a dynamic renderer whose creation waits on an availability check and on
 * both listeners from the host. state is 0 while the check is pending, 1 when a web view can be
 * used and 2 when it cannot. Each listener setter and the check result call createWebViewIfReady,
 * which acts only once all three are in place. Unavailability reports a downgrade; availability
 * builds the web view and observes the lifecycle, whose ON_CREATE triggers init so the host
 * attaches the view and calls render.
 */
package com.didi.carmate.common.widget.dynamic.web;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.didi.galrotra.framework.AppContext;
import com.didi.carmate.common.ResIds;
import com.didi.carmate.common.widget.dynamic.DynamicView;
import com.didi.carmate.flexbox.FlexBox;
import com.didi.carmate.framework.ServiceLocator;
import com.didi.carmate.framework.api.webview.WebViewCheckService;
import com.didi.carmate.framework.web.BtsWebView;
import com.didi.carmate.microsys.Logger;
import com.didi.carmate.widget.util.MainThreadPoster;

/**
 * {@link DynamicView} 的 {@link BtsWebView} 包装类
 */
public class BtsWebViewDynamic implements LifecycleObserver, DynamicView {

    private Lifecycle lifecycle;
    private BtsWebView webView;
    private Context context;
    private int state = 0;
    private boolean released = false;
    private InitListener initListener;
    private DegreeListener degreeListener;

    BtsWebViewDynamic(Context context, Lifecycle lifecycle) {
        this.context = context;
        this.lifecycle = lifecycle;

        // The check needs a FragmentActivity; any other context is treated as unavailable at once.
        if (context instanceof FragmentActivity) {
            ServiceLocator.get(WebViewCheckService.class).check((FragmentActivity) context, new WebViewCheckService.AvailabilityCallback() {
                @Override
                public void onResult(boolean available) {
                    // A result that arrives after destruction or release is dropped. state stays 0,
                    // so nothing is created.
                    if (released) {
                        return;
                    }
                    if(lifecycle != null && lifecycle.getCurrentState() == Lifecycle.State.DESTROYED) {
                        Logger.instance().debug("show web view but app is dead");
                        return;
                    }
                    state = available ? 1 : 2;
                    createWebViewIfReady();
                }
            });
        } else {
            Logger.instance().error("check web view available need FragmentActivity");
            // Listeners are not set yet during construction, so this call returns early; the
            // downgrade is reported once the host sets both listeners.
            state = 2;
            createWebViewIfReady();
        }

    }

    private void createWebViewIfReady() {
        if (state == 0) {
            return;
        }
        // Both listeners are required, so the first of the two setters returns here and the second
        // one proceeds.
        if (initListener == null) {
            return;
        }
        if (degreeListener == null) {
            return;
        }

        if (state == 2) {
            degreeListener.onDegree();
        } else {
            webView = new BtsWebView(context);
            webView.setLoadingBgColor(AppContext.get().getResources().getColor(ResIds.Color.bts_transparent));
            // Adding an observer makes the lifecycle replay events up to its current state. If it
            // is already created or resumed, onCreate and onResume run right here; otherwise they
            // wait for those events.
            lifecycle.addObserver(this);
        }
    }

    @Override
    public View getChildView() {
        return webView;
    }

    @Override
    public FlexBox getFlexBox() {
        // The web view also serves as the FlexBox that the host compares in isCurrentFlexBox; it
        // is null whenever getChildView is.
        return webView;
    }

    @Override
    public void render(String url) {
        // Null before the check succeeds or after destroy; the call is then logged and ignored.
        if (webView == null) {
            Logger.instance().error("webView is null");
            return;
        }
        webView.loadUrl(url, 1);
    }

    @Override
    public void release() {
        // Sets the flag first, then stops observing so no further events arrive, then destroys the
        // web view the same way as ON_DESTROY.
        released = true;
        lifecycle.removeObserver(this);
        onDestroy();
    }

    @Override
    public void setInitListener(InitListener listener) {
        this.initListener = listener;
        createWebViewIfReady();
    }

    @Override
    public void setOnDegreeListener(DegreeListener listener) {
        this.degreeListener = listener;
        createWebViewIfReady();
    }

    @SuppressWarnings("unused")
    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    protected void onCreate() {
        if (webView == null) {
            return;
        }
        webView.onCreate();
        webView.getWebView().setBackgroundColor(Color.TRANSPARENT);
        // Init is reported only after the web view exists; that is when the host adds it as a
        // child and calls render.
        initListener.onInit();
    }

    @SuppressWarnings("unused")
    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    protected void onResume() {
        if (webView == null) {
            return;
        }
        webView.onResume();
    }

    @SuppressWarnings("unused")
    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    protected void onPause() {
        if (webView == null) {
            return;
        }
        webView.onPause();
    }

    @SuppressWarnings("unused")
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    protected void onDestroy() {
        if (webView == null) {
            return;
        }

        // The field is cleared now, so getChildView, getFlexBox and render see null and a second
        // destroy does nothing. The captured reference is destroyed later on the main thread.
        final BtsWebView webViewToDestroy = webView;
        webView = null;
        MainThreadPoster.post(new Runnable() {
            @Override
            public void run() {
                webViewToDestroy.onDestroy();
            }
        });
    }
}
