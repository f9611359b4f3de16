/*
 * Shows a web page inside a popup dialog whose height comes from a HalfH5Config. The constructor
 * computes contentHeight from the config's two content heights, the screen width and the
 * configured limits. bindContent, the base dialog's content hook, finds the web view and progress
 * bar, applies that height, wires the page callbacks and starts loading. setSize recomputes and
 * reapplies the height later. Close, outside and extra clicks update or notify the config before
 * the base dialog handles them, and onDismissed releases the web view.
 */
package com.didi.galrotra.common.widget;

import android.app.Activity;
import android.support.annotation.DimenRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.didi.galrotra.common.R;
import com.didi.galrotra.common.utils.ResourceStrings;
import com.didi.carmate.common.utils.ScreenUtils;
import com.didi.carmate.common.utils.ViewUtils2;
import com.didi.galrotra.framework.utils.LogUtils2;
import com.didi.galrotra.framework.web.BridgeWebView;
import com.didi.carmate.framework.web.BtsWebView;
import com.didi.galrotra.framework.web.ShareItem;
import com.didi.carmate.framework.web.WebSpecialCallback;
import com.didi.hotpatch.Hack;

public class HalfH5Panel extends BasePopupDialog {

    /**
     * Largest allowed gap between the current width-to-height proportion and scaleRatio before
     * applyHeight rescales the height.
     */
    private static final float SCREEN_TOLERANCE = 0.0014f;

    private BtsWebView webView;
    private ProgressBar progressBar;
    
    private HalfH5Config panelConfig;

    /**
     * In pixels; applyHeight does nothing while it is 0.
     */
    private int contentHeight = 0;
    // 标准尺寸基准下的屏幕比
    private float scaleRatio;

    private String url;
    /**
     * Set by loadUrl when an empty url forced the built-in default page.
     */
    private boolean usingDefaultUrl = false;

    public HalfH5Panel(@NonNull Activity activity, @NonNull String url, @NonNull HalfH5Config config) {
        super(activity);
        this.url = url;
        this.panelConfig = config;

        // The header is shown only when the config allows cancelling.
        setHeaderEnabled(panelConfig.isCancelable());

        // Computed here, before any view exists; applyHeight in bindContent later sizes the web
        // view with it.
        calculateHeight(
                panelConfig.getContentHeight(false),
                panelConfig.getContentHeight(true)
        );

        setDismissCallback(new OnDismissListener() {
            {
                if (Boolean.FALSE) {
                    try {
                        System.out.println(Hack.class);
                    } catch (Throwable e) {
                    }
                }
            }

            @Override
            public void onDismiss2() {
                panelConfig.onActionClick();
            }
        });
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }

    public void setUrl(String url) {
        this.url = url;
    }

    private float readDimen(@DimenRes int dimen) {
        return getActivity().getResources().getDimension(dimen);
    }

    /**
     * Both arguments are dp values: width is used on wide screens and height on narrow ones. The
     * web view is resized at once if it exists; before bindContent the new height is only stored.
     */
    public void setSize(int width, int height) {
        calculateHeight(width, height);
        applyHeight();
    }

    /**
     * Both progress methods do nothing until bindContent has found the progress bar.
     */
    public void showProgress() {
        if (progressBar != null && progressBar.getVisibility() != View.VISIBLE) {
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    public void hideProgress() {
        if (progressBar != null && progressBar.getVisibility() == View.VISIBLE) {
            progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Picks one of the two dp values by screen width, converts it to pixels, clamps it to the
     * config maximum and falls back to the info height. E.g. a 360 dp threshold at density 3 gives
     * (int)(1080 + 0.5) = 1080 px, so a 1080 px wide screen uses widthOnLand and a 720 px wide one
     * uses height.
     */
    private void calculateHeight(int widthOnLand, int height) {
        int height2Apply = 0;


        // If either value is 0 or negative, height2Apply stays 0 and the fallback below applies.
        if (widthOnLand > 0 && height > 0) {
            int thresh = (int) (panelConfig.getWidthThreshold() * getActivity().getResources().getDisplayMetrics().density + 0.5f);
            int target = ScreenUtils.getScreenWidth() < thresh ? height : widthOnLand;

            height2Apply = ViewUtils2.dp2px(getActivity(), target);
        }

        int maxHeight = panelConfig.getMaxHeight();
        // Only the 0 case falls back, and the fallback height itself is not clamped to maxHeight.
        if (height2Apply > maxHeight) {
            height2Apply = maxHeight;
        } else if (height2Apply == 0) {
            LogUtils2.info(TAG, "extraInfo show error: height is 0!!!!!!");

            height2Apply = ViewUtils2.dp2px(getActivity(), panelConfig.getInfoHeight());
        }

        contentHeight = height2Apply;
        if (contentHeight != 0) {
            // Standard screen width in pixels divided by the content height, kept so applyHeight
            // can hold the same proportion on other screen widths.
            scaleRatio = readDimen(R.dimen.bts_standard_screen_width) / contentHeight;
        }
    }

    /**
     * Needs both the web view and a computed height, so calls made before bindContent do nothing.
     */
    private void applyHeight() {
        if (webView == null || contentHeight == 0) {
            return;
        }

        ViewGroup.LayoutParams params = webView.getLayoutParams();
        float curRatio = ScreenUtils.getScreenWidth() / contentHeight;

        // When the current width/height proportion differs from scaleRatio by more than the
        // tolerance, the height becomes screen width / scaleRatio to keep the standard proportion;
        // otherwise the computed height is used as is.
        if (scaleRatio > 0
                && Math.abs(curRatio - scaleRatio) > SCREEN_TOLERANCE) {
            params.height = (int) (ScreenUtils.getScreenWidth() / scaleRatio);
        } else {
            params.height = contentHeight;
        }
        webView.setLayoutParams(params);
    }

    @Override
    protected void onCloseClick() {
        // Closing resets the config to compact mode before the base dialog handles the click.
        panelConfig.setMode(HalfH5Config.MODE_COMPACT);
        super.onCloseClick();
    }

    @Override
    public void onOutsideClick() {
        // An outside click marks the config as expanded.
        panelConfig.setMode(HalfH5Config.MODE_EXPANDED);
        super.onOutsideClick();
    }

    @Override
    protected void onExtraClick() {
        panelConfig.onHidden();
        super.onExtraClick();
    }

    @Override
    protected boolean bindContent(View view) {
        // Subtitle and confirm text are null unless a config subclass overrides them.
        setHeaderTexts(
                panelConfig.getMainTitle(), panelConfig.getSubtitle(),
                panelConfig.getCancelText(), panelConfig.getConfirmText()
        );

        webView = (BtsWebView) findViewById(R.id.web_view);
        progressBar = (ProgressBar) findViewById(R.id.wait_progress_bar);

        // Must follow the findViewById calls above, since applyHeight needs webView.
        applyHeight();
        webView.setSpecialCallback(new WebSpecialCallback() {
            {
                if (Boolean.FALSE) {
                    try {
                        System.out.println(Hack.class);
                    } catch (Throwable e) {
                    }
                }
            }

            @Override
            public void onError(BridgeWebView view, int errorCode, boolean isMainFrame) {
                // Any load error dismisses the panel, whether or not it is in the main frame.
                dismiss();
            }

            @Override
            public void onPageFinished(BridgeWebView view, String url) {
                super.onPageFinished(view, url);
                hideProgress();
            }

            @Nullable
            @Override
            public ShareItem[] getShareItems(BridgeWebView view) {
                return panelConfig.getResourceHandlers(view);
            }
        });

        webView.onCreate();
        webView.useExtraLoading();
        loadUrl();
        return true;
    }

    /**
     * Does nothing if bindContent never ran.
     */
    public void onDismissed() {
        if (webView != null) {
            webView.onDestroy();
        }
    }

    /**
     * An empty or null url loads the default URL string resource and sets usingDefaultUrl. webView
     * must already exist, so this may only run after bindContent.
     */
    public void loadUrl() {
        String targetUrl;
        if (!TextUtils.isEmpty(url)) {
            targetUrl = url;
            usingDefaultUrl = false;
        } else {
            targetUrl = ResourceStrings.getString2(R.string.bts_half_h5_default_url);
            usingDefaultUrl = true;
        }

        webView.useExtraLoading();
        webView.loadUrlAt(targetUrl, 1);
    }

    public boolean isUsingDefaultUrl() {
        // True only while the dialog is showing and the last load used the default URL.
        return isShowing2() && usingDefaultUrl;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.bts_half_h5_menu;
    }
}
