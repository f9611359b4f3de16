/*
 * Shows one banner as a rounded, center-cropped image that fills the width of this LinearLayout.
 * bind stores the banner, sets the image height so the banner's width-to-height ratio holds at the
 * computed width, and then loads the image URL or hides the image when the URL is empty. A click
 * first notifies the optional listener and then dispatches the target URL if it is non-empty. The
 * banner field is read when the click happens, so a click always acts on the most recent bind,
 * including a null one.
 */
package com.didi.carmate.common.banner.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.didi.carmate.common.banner.model.BtsIMGOpBanner;
import com.didi.carmate.common.dispatcher.Dispatcher;
import com.didi.carmate.common.image.ImageLoader2;
import com.didi.carmate.common.utils.ScreenUtils;
import com.didi.carmate.common.utils.ViewUtils;
import com.didi.carmate.common.widget.SafeClickListener;

public class BtsIMGOpBannerView extends LinearLayout {

    public interface BannerClickListener {
        void onBannerClick(BtsIMGOpBanner banner);
    }

    private BtsRoundImageView imageView;
    private BtsIMGOpBanner banner;
    private BannerClickListener clickListener;

    public BtsIMGOpBannerView(Context context) {
        this(context, null);
    }

    public BtsIMGOpBannerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BtsIMGOpBannerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        imageView = new BtsRoundImageView(getContext());
        imageView.setAllCorner(true);
        // Any unit other than 0 makes setRadius treat the value as dp, so the corners get an 8dp
        // radius.
        imageView.setRadius(8f, 1);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setOnClickListener(new SafeClickListener(){
            @Override
            public void onSafeClick(View v) {
                if (clickListener != null) {
                    clickListener.onBannerClick(banner);
                }
                if (banner != null && !TextUtils.isEmpty(banner.bannerTargetUrl)) {
                    Dispatcher.getInstance().dispatch(getContext(), banner.bannerTargetUrl);
                }
            }
        });
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        imageView.setLayoutParams(lp);
        addView(imageView);
    }

    /** 另一版本的名字: 同 bind. */
    public void bindBanner(BtsIMGOpBanner banner, int backgroundMargin) {
        bind(banner, backgroundMargin);
    }

    public void bind(BtsIMGOpBanner banner, int backgroundMargin) {
        this.banner = banner;
        // A null banner leaves the old image and size on screen, but later clicks pass null to the
        // listener and dispatch nothing.
        if (banner == null) {
            return;
        }
        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        // The available width is the screen width, minus the dp margin once for each side, minus a
        // further 48 px. For example, a 1080 px screen with a 12dp margin at density 3 gives 1080
        // - 36*2 - 48 = 960.
        int realImgWidth = ScreenUtils.getScreenWidth() - ViewUtils.dp2px(getContext(), backgroundMargin)*2
                - 48;
        updateImageSize(banner, params, realImgWidth);
    }

    private void updateImageSize(BtsIMGOpBanner op, ViewGroup.LayoutParams params, int realWidth) {
        // A zero width is replaced by 1 to avoid dividing by zero. This writes into the banner
        // object itself, and the computed height then becomes bannerImgHeight * realWidth.
        if (op.bannerImgWidth == 0) {
            op.bannerImgWidth = 1;
        }
        // Integer arithmetic that multiplies before it divides, so less precision is lost. For
        // example, a 750x200 banner at 960 px wide gives 200*960/750 = 256.
        params.height = op.bannerImgHeight * realWidth / op.bannerImgWidth;
        imageView.setLayoutParams(params);
        if (!TextUtils.isEmpty(op.bannerImgUrl)) {
            ViewUtils.show(imageView);
            ImageLoader2.with(getContext()).load(op.bannerImgUrl, imageView);
        } else {
            ViewUtils.hide(imageView);
        }
    }

    public void setBannerClicklistener(BannerClickListener clicklistener) {
        this.clickListener = clicklistener;
    }
}
