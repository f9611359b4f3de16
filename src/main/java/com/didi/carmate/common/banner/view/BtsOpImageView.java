/*
 * Builds a clickable operations image from a banner. bindBanner adds a new network image child,
 * sized to the banner's own pixel width and height, or to a 50dp square when either of them is not
 * positive. It then makes the whole frame clickable: a click calls the listener and dispatches the
 * target URL. Each call adds one more child without removing earlier ones and replaces the frame's
 * click listener.
 */
package com.didi.carmate.common.banner.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.didi.carmate.common.banner.model.BtsIMGOpBanner;
import com.didi.carmate.common.dispatcher.Dispatcher;
import com.didi.carmate.common.utils.ViewUtils;
import com.didi.galrotra.common.widget.BtsNetworkImageView;
import com.didi.carmate.common.widget.SafeClickListener;
import com.didi.carmate.framework.utils.StringUtils2;
import com.didi.carmate.microsys.Logger;

@SuppressWarnings("unused")
public class BtsOpImageView extends FrameLayout {

    public BtsOpImageView(Context context) {
        super(context);
    }

    public BtsOpImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BtsOpImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void bindBanner(final BtsIMGOpBanner banner, final OpImageClickListener listener) {
        if (banner == null) {
            Logger.get().error("img op data is null");
            return;
        }

        BtsNetworkImageView imageView = new BtsNetworkImageView(getContext());
        imageView.setImageUrl(banner.bannerImgUrl, -1);

        int targetWidth;
        int targetHeight;
        // Both sizes must be positive. They are used as raw pixels with no scaling to the screen.
        if (banner.bannerImgHeight > 0 && banner.bannerImgWidth > 0) {
            targetWidth = banner.bannerImgWidth;
            targetHeight = banner.bannerImgHeight;
            FrameLayout.LayoutParams params = new LayoutParams(targetWidth, targetHeight);
            addView(imageView, params);
        } else {
            // no size given: fall back to a 50dp square
            Logger.get().error(StringUtils2.concat("img op width = ", banner.bannerImgWidth, " height = ", banner.bannerImgHeight, " use default!"));
            targetHeight = ViewUtils.dp2px(getContext(), 50);
            targetWidth = ViewUtils.dp2px(getContext(), 50);
            FrameLayout.LayoutParams params = new LayoutParams(targetWidth, targetHeight);
            addView(imageView, params);
        }

        setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                if (listener != null) {
                    listener.onBannerClick(banner);
                }
                // Runs on every click, whether or not bannerTargetUrl is empty or null.
                Dispatcher.getInstance().dispatch(getContext(), banner.bannerTargetUrl);
            }
        });
    }

    /**
     * Only onBannerClick is called from this class.
     */
    public interface OpImageClickListener {

        void onBannerClick(BtsIMGOpBanner banner);

        void onBannerTrack(BtsIMGOpBanner banner);

    }
}
