/*
 * Overlay that shows a web page inside a dynamic frame layout, with an optional top close button.
 * showWebView appends bts_no_title=1, binds and resumes the page, subscribes to the event bus and
 * observes the host activity's lifecycle. hideWebView undoes these steps and hides the view. While
 * the page is shown, activity resume and pause are forwarded to it, and bus events from this page
 * can hide the whole overlay or just its close button.
 */
package com.didi.carmate.homepage.view.widget;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.didi.carmate.common.h5.communicate.CommunicateEvents;
import com.didi.carmate.common.utils.ViewUtils;
import com.didi.carmate.common.utils.event.EventBusHelper;
import com.didi.carmate.common.widget.dynamic.BtsDynamicFrameLayout;
import com.didi.carmate.microsys.Logger;
import com.didi.carmate.resources.AppResources;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BtsHomeShadeWebView extends RelativeLayout implements LifecycleObserver {

    private boolean showCloseButton;
    private View closeButtonTop;
    private Context context;
    private BtsDynamicFrameLayout dynamicView;
    private BtsDynamicFrameLayout.LifecycleHandle dynamicHandle;
    /**
     * The URL last shown, without the added parameter; showWebView ignores a request for this same
     * URL.
     */
    private String url;

    public BtsHomeShadeWebView(Context context) {
        this(context, null);
    }

    public BtsHomeShadeWebView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BtsHomeShadeWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView(context);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // Only a real size change triggers a reload; an unchanged size, or a missing content
        // container, is ignored.
        if (w == oldw && h == oldh) {
            return;
        }

        if (dynamicView == null) {
            return;
        }
        // Posted so it runs after the current layout pass. Clearing url first gets past the
        // same-URL check so the page is rebound at the new size. If nothing was shown yet, url is
        // null and showWebView returns at its empty check.
        post(new Runnable() {
            @Override
            public void run() {
                String currentUrl = url;
                url = null;
                showWebView(currentUrl, showCloseButton);     //重绘
            }
        });
    }

    private void initView(Context context) {
        View rootView = LayoutInflater.from(context).inflate(AppResources.LayoutIds.bts_hp_shadow_view, this);
        rootView.setOnClickListener(null);      //消费来自父级布局点击事件

        dynamicView = rootView.findViewById(AppResources.IdRes.dynamic_view);
        closeButtonTop = rootView.findViewById(AppResources.IdRes.close_btn_top);
        closeButtonTop.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hideWebView();
            }
        });
    }

    public void showWebView(String url, boolean showCloseButton) {
        if (TextUtils.isEmpty(url)) {
            Logger.log().warn("showRoleWebView but url empty");
            return;
        }

        // Only a different URL rebinds the page. The close-button choice is applied only here, so
        // the same URL with a different flag changes nothing.
        if (!TextUtils.equals(this.url, url)) {
            this.url = url;
            Uri uri = Uri.parse(url).buildUpon()
                    .appendQueryParameter("bts_no_title", "1")
                    .build();
            this.showCloseButton = showCloseButton;
            closeButtonTop.setVisibility(showCloseButton ? View.VISIBLE : View.GONE);
            // The returned handle is kept so hideWebView can destroy it.
            dynamicHandle = dynamicView.bindLifecycle(uri.toString());
            dynamicHandle.resume();

            // Guarded so repeated shows do not register twice, which EventBus rejects with an
            // exception.
            if (!EventBusHelper.get().isRegistered(this)) {
                EventBusHelper.get().register(this);
            }

            // Only an activity context gets lifecycle forwarding; any other context shows the page
            // without it.
            if (context instanceof FragmentActivity) {
                ((FragmentActivity)context).getLifecycle().addObserver(this);
            }
        } else {
            Logger.log().warn("showRoleWebView but same url " + url);
        }
    }

    /**
     * Used by the close button and the finish event as well as by outside callers. url stays set,
     * so a later request for the same URL is ignored.
     */
    public void hideWebView() {
        if (context instanceof FragmentActivity) {
            ((FragmentActivity)context).getLifecycle().removeObserver(this);
        }
        EventBusHelper.get().unregister(this);
        if (dynamicHandle != null) {
            dynamicHandle.destroy();
        }
        setVisibility(GONE);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    @androidx.annotation.Keep
    public void onFinishCall(CommunicateEvents.FinishCallEvent event) {
        if (!dynamicView.isCurrentFlexBox(event.flexBoxId)) {   //不是这个webview传出的消息丢弃
            return;
        }
        Logger.log().info("onFinishCall");
        hideWebView();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    @androidx.annotation.Keep
    public void onHideCloseBtn(CommunicateEvents.HideCloseBtnEvent event) {
        if (!dynamicView.isCurrentFlexBox(event.flexBoxId)) {   //不是这个webview传出的消息丢弃
            return;
        }
        Logger.log().info("onHideCloseBtn");
        ViewUtils.hide(closeButtonTop);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    protected void onResume() {
        if (dynamicView == null) {
            return;
        }
        // Forwards the activity's resume to the page's own lifecycle registry when it has one.
        if (dynamicView.getLifecycleRegistry() != null) {
            dynamicView.getLifecycleRegistry().handleLifecycleEvent(Lifecycle.Event.ON_RESUME);
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    protected void onPause() {
        if (dynamicView == null) {
            return;
        }

        if (dynamicView.getLifecycleRegistry() != null) {
            dynamicView.getLifecycleRegistry().handleLifecycleEvent(Lifecycle.Event.ON_PAUSE);
        }
    }
}
