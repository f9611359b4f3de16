/*
 * Shows a web page inside a RecyclerView row and sizes the row from the item's height-to-width
 * ratio over the screen width less two outer margins. Both binding and the "homeh5" bus event call
 * loadWebContent. That method redoes the layout and the callback setup when the URL or size
 * changed, or when no load is recorded; otherwise it only loads the URL again. On a load error, an
 * error text replaces the page, and clicking it reloads when the network is available. The
 * constructor registers with EventBus, so release must be called to unregister and destroy the web
 * view.
 */
package com.didi.theonebts.business.main.ui.holder;

import android.content.Intent;
import android.support.annotation.Keep;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.didi.carmate.common.AppServiceProvider;
import com.didi.carmate.common.utils.ScreenUtils;
import com.didi.carmate.common.utils.ResUtils;
import com.didi.carmate.common.widget.SafeClickListener;
import com.didi.galrotra.framework.utils.LogUtils;
import com.didi.galrotra.framework.utils.NetworkUtils;
import com.didi.galrotra.framework.web.BridgeWebView;
import com.didi.carmate.framework.web.BtsWebView;
import com.didi.carmate.framework.web.WebSpecialCallback;
import com.didi.carmate.home.R;
import com.didi.hotpatch.Hack;
import com.didi.sdk.util.ResourcesHelper;
import com.didi.theonebts.business.main.model.BtsBaseItemModel;
import com.didi.theonebts.business.main.model.BtsHomeH5Data;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/**
 * home h5的viewHolder
 */
public class BtsHomeH5VHolder extends BtsHomeBaseHolder {

    BridgeWebView bridgeView;

    String loadedUrl;

    private BtsWebView webView;

    TextView errorView;

    private BtsHomeH5Data h5Data;

    /**
     * Set by a full setup and cleared in onLoadError, so the next bind or refresh after a failure
     * runs the full setup again.
     */
    private boolean loaded;

    /**
     * Together with loadedUrl, this is the size last used to lay out the row; a change in any of
     * them forces a full setup.
     */
    int loadedHeight = 0;

    int loadedWidth = 0;

    public BtsHomeH5VHolder(ViewGroup parent) {
        super(parent, R.layout.bts_home_h5_holder_view);

        webView = (BtsWebView) itemView.findViewById(R.id.bts_home_h5_view);
        errorView = (TextView) itemView.findViewById(R.id.bts_home_h5_error_view);
        errorView.setText(ResUtils.getString2(R.string.bts_home_h5_net_error));
        // Each registered holder stays on the default bus until release unregisters it.
        EventBus.getDefault().register(this);
        // 热补丁占位引用，永不执行
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e1) {}
        }
    }

    @Override
    protected void bindItem(BtsBaseItemModel item) {
        // The cast assumes the adapter binds only BtsHomeH5Data to this holder; any other model
        // throws ClassCastException.
        h5Data = (BtsHomeH5Data) item;
        LogUtils.debug("", "BtsHomeH5ViewHolder showSubView");
        loadWebContent();
    }

    public void loadWebContent() {
        if (!loaded || !TextUtils.equals(loadedUrl, h5Data.h5Url) || (loadedHeight != h5Data.h5Height) || (loadedWidth != h5Data.h5Width)) {
            int width = computeWebWidth();
            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) itemView.getLayoutParams();
            // Scales the item's aspect ratio to the computed width. For example, h5Width 750,
            // h5Height 300 and width 700 give a height of 300*700/750=280.
            layoutParams.height = (int) ((h5Data.h5Height * (float) width) / h5Data.h5Width);
            layoutParams.width = width;
            // Splits the unused screen width evenly, so the left margin equals one outer margin
            // and the row is centred.
            layoutParams.leftMargin = (ScreenUtils.getScreenWidth() - width) / 2;
            itemView.setLayoutParams(layoutParams);
            webView.setVisibility(View.VISIBLE);
            errorView.setVisibility(View.GONE);
            loaded = true;
            webView.useExtraLoading();
            webView.setSpecialCallback(new WebSpecialCallback() {
                {
                    if (Boolean.FALSE) {
                        try {
                            System.out.println(Hack.class);
                        } catch (Throwable e1) {}
                    }
                }

                @Override
                public void onResult(BridgeWebView view, Intent intent) {
                    bridgeView = view;
                }

                @Override
                public void onPageFinished(BridgeWebView view, String url) {
                    super.onPageFinished(view, url);
                    webView.hideLoading();
                    LogUtils.info("", "BtsHomeH5ViewHolder onPageFinished -->");
                }

                @Override
                public boolean onLoadError(BridgeWebView view, int statusCode, int errorCode, @Nullable String errorDes) {
                    LogUtils.error("", "BtsHomeH5ViewHolder onLoadError -->" + errorCode + ";" + errorDes);
                    View.OnClickListener clickListener = retryClickListener;
                    webView.setVisibility(View.GONE);
                    errorView.setVisibility(View.VISIBLE);
                    // Clearing the flag makes the next loadWebContent redo the layout and callback
                    // instead of only reloading the URL.
                    loaded = false;
                    errorView.setOnClickListener(clickListener);
                    return true;
                }
            });
            webView.onCreate();
            loadedUrl = h5Data.h5Url;

            loadedWidth = h5Data.h5Width;
            loadedHeight = h5Data.h5Height;
            LogUtils.info("", "BtsHomeH5ViewHolder set loadedUrl-->" + loadedUrl);
            webView.loadUrlAt(h5Data.h5Url, 4);
        } else {
            LogUtils.info("", "BtsHomeH5ViewHolder raw loadedUrl-->" + h5Data.h5Url);
            loadedUrl = h5Data.h5Url;
            webView.loadUrlAt(h5Data.h5Url, 4);
        }
    }

    public int computeWebWidth() {
        // The margin dimension is truncated, not rounded, before it is doubled and subtracted.
        return ScreenUtils.getScreenWidth()
                - (int) ResourcesHelper.getDimension(AppServiceProvider.getAppContext(), R.dimen.bts_home_h5_outer_margin) * 2;
    }

    @Keep
    @Subscriber(tag = "homeh5")
    public void onDriverH5Refresh(String value) {
        LogUtils.debug("", "BtsHomeH5ViewHolder onHomeH5Refresh -->");
        loadWebContent();
    }

    private View.OnClickListener retryClickListener = new SafeClickListener() {
        {
            if (Boolean.FALSE) {
                try {
                    System.out.println(Hack.class);
                } catch (Throwable e2) {}
            }
        }

        @Override
        public void onSafeClick(View v) {
            // With no network, the click does nothing and the error text stays visible.
            if (NetworkUtils.isNetworkAvailable(context)) {
                webView.setVisibility(View.VISIBLE);
                errorView.setVisibility(View.GONE);
                webView.showLoading();
                webView.getWebView().reload();
            }
        }
    };

    /**
     * Must be called when the holder is discarded, because the constructor's bus registration
     * would otherwise keep it referenced.
     */
    public void release() {
        EventBus.getDefault().unregister(this);
        if (webView != null) {
            webView.onDestroy();
        }
    }
}
