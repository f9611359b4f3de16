/*
 * Covers its area with either a loading indicator or a network-error panel with a retry tap
 * target. The layout is inflated in the constructor, and onFinishInflate looks up the child views,
 * loads the error icon and sets the default texts. The show methods toggle loadingView and
 * errView, make the container visible and set its background. The retry listener stored by
 * setRetryListener is attached to the error panel only by showError or showRetry. hide removes the
 * whole view with GONE.
 */
package com.didi.galrotra.common.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.didi.galrotra.common.R;
import com.didi.galrotra.common.image.ImageLoader;
import com.didi.galrotra.common.image.ImageLoaderFactory;
import com.didi.galrotra.common.utils.ResourceStrings;
import com.didi.hotpatch.Hack;

/**
 * 用于展示loadding页面和网络失败页面。
 */
public final class BtsNetStateView extends FrameLayout {

    private View loadingView;
    private View errView;
    private TextView tipText;
    private TextView loadingText;
    private TextView msgText;

    /**
     * The listener is held here and attached only when the error panel is shown, so a retry tap
     * can only reach it through the error panel.
     */
    private View.OnClickListener retryListener;

    public BtsNetStateView(Context context) {
        this(context, null);
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    public BtsNetStateView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BtsNetStateView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.bts_net_state_view, this);
        // Called here too, so a view constructed in code also has its lookups.
        onFinishInflate();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The background set here is overwritten by each show method.
        setBackgroundResource(R.color.bts_cm_f3f4f5);
        loadingView = findViewById(R.id.loading_view);
        errView = findViewById(R.id.err_view);
        ImageLoader loader = ImageLoaderFactory.getLoader(getContext());
        loader.display(R.drawable.bts_xexception_nowifi, findViewById(R.id.icon_img));

        tipText = (TextView) findViewById(R.id.tip_tv);
        loadingText = (TextView) findViewById(R.id.tv_loading_view);
        msgText = (TextView) findViewById(R.id.msg_tv);

        loadingText.setText(ResourceStrings.getString2(R.string.bts_common_loading_msg));
        msgText.setText(ResourceStrings.getString2(R.string.bts_common_no_net_error_tips1));
        tipText.setText(ResourceStrings.getString2(R.string.bts_common_no_net_error_tips_des));
    }

    /**
     * 展示正在加载状态
     */
    public final void showLoading() {
        setBackgroundResource(R.color.bts_cm_f3f4f5);
        if (getVisibility() != View.VISIBLE) {
            setVisibility(View.VISIBLE);
        }
        // Loading and error use INVISIBLE rather than GONE, so the container's measured size does
        // not change between states. Removing the error panel's listener means taps during loading
        // trigger no retry.
        loadingView.setVisibility(View.VISIBLE);
        errView.setVisibility(View.INVISIBLE);
        errView.setOnClickListener(null);
    }

    /**
     * 展示蒙层加载状态
     */
    public final void showLoadingOverlay() {
        // Same as showLoading except for the background color resource.
        setBackgroundResource(R.color.bts_transparent_10_white);
        if (getVisibility() != View.VISIBLE) {
            setVisibility(View.VISIBLE);
        }
        loadingView.setVisibility(View.VISIBLE);
        errView.setVisibility(View.INVISIBLE);
        errView.setOnClickListener(null);
    }

    /**
     * 隐藏状态
     */
    public final void hide() {
        setVisibility(View.GONE);
    }

    /**
     * 展示网络错误状态
     */
    public final void showDefaultError() {
        // Passing null leaves the tip text as it is. After an earlier custom message, that message
        // is shown again rather than the default text from onFinishInflate.
        showError(null);
    }

    /**
     * 自定义展示错误状态提示
     */
    public final void showError(CharSequence errMsg) {
        setBackgroundResource(R.color.bts_cm_f3f4f5);
        if (getVisibility() != View.VISIBLE) {
            setVisibility(View.VISIBLE);
        }
        loadingView.setVisibility(View.INVISIBLE);
        errView.setVisibility(View.VISIBLE);
        errView.setOnClickListener(retryListener);
        // Only a non-empty message replaces the tip text, and the text above it never changes
        // here.
        if (!TextUtils.isEmpty(errMsg)) {
            tipText.setText(errMsg);
        }
    }

    /**
     * 展示网络错误状态（同showDefaultError）
     */
    public final void showError() {
        showDefaultError();
    }

    /**
     * 隐藏加载中的视图
     */
    public final void hideLoading() {
        // Only the loading child is hidden. The container and the error panel keep their current
        // visibility.
        loadingView.setVisibility(View.INVISIBLE);
    }

    /**
     * 展示网络错误状态（同showDefaultError）
     */
    public final void show() {
        showDefaultError();
    }

    /**
     * 错误页点击重试：挂上当前的重试监听器
     */
    public final void showRetry() {
        // The errView null check covers a call made before the views have been looked up.
        if (errView != null) {
            errView.setOnClickListener(retryListener);
        }
    }

    /**
     * 设置点击重试按钮的监听器
     */
    public final void setRetryListener(View.OnClickListener listener) {
        // Storing the listener does not update an error panel that is already showing. The
        // listener takes effect at the next showError or showRetry.
        retryListener = listener;
    }
}
