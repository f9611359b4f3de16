/*
 * Adapts the shared safety-ball widget to its own layout and animations. initViews inflates the
 * layout, fills the inherited lottieIconView and contentContainer fields, and sets the icon to
 * loop forever. The outer content view serves as both the text view and the background view. The
 * content offset is 38dp when the frame carries a tip or title, and on each size change the
 * display code selects which looping Lottie file to load and play. The maximum content width is
 * the parent's maximum width minus every margin and padding around the content, plus the same
 * 38dp.
 */
package com.didi.carmate.common.safe.center.shero.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.airbnb.lottie.LottieAnimationView;
import com.didi.carmate.common.ResIds;
import com.didi.carmate.common.safe.center.common.view.BtsBaseSafeBallView;
import com.didi.carmate.common.safe.center.model.BtsSafeCenterBallModel;
import com.didi.carmate.common.utils.LottieUtils;
import com.didi.carmate.microsys.Logger;
import com.didi.carmate.framework.utils.StringUtils2;

/**
 * Func:米侠安全气泡
 */
public class BtsSheroSafeBallView extends BtsBaseSafeBallView {

    private View outerContentView;          // 容器view

    public BtsSheroSafeBallView(Context context) {
        super(context);
    }

    public BtsSheroSafeBallView(Context context, AttributeSet attr) {
        super(context, attr);
    }

    public BtsSheroSafeBallView(Context context, AttributeSet attr, int defStyle) {
        super(context, attr, defStyle);
    }

    @Override
    protected void initViews() {
        // lottieIconView and contentContainer are inherited fields; they must be assigned here,
        // since the base class uses them through these overrides.
        inflate(getContext(), ResIds.Layout.bts_female_safe_ball_view, this);

        lottieIconView = (LottieAnimationView) findViewById(ResIds.Id.safe_guard_icon);

        outerContentView = findViewById(ResIds.Id.safe_guard_content_out);
        contentContainer = (ViewGroup) findViewById(ResIds.Id.safe_guard_content);

        // 设置动画资源目录，无限循环播放
        lottieIconView.setImageAssetsFolder("lottieRes/shero");
        // A repeat count of -1 means infinite, so every animation loaded in onSizeChanged keeps
        // looping after playAnimation.
        lottieIconView.setRepeatCount(-1);
    }

    @Override
    protected View getTextView() {
        // The same outer view is returned here and by getBackgroundView, so the base class's text
        // and background handling act on one view.
        return outerContentView;
    }

    @Override
    protected int getContentOffset(BtsSafeCenterBallModel.Frame safeCenterFrame) {
        // 计算文本container的偏移量
        int offsize = dpToPx(38.0F);
        // A null frame gets the full 38dp offset, not 0.
        if (safeCenterFrame == null) {
            return offsize;
        }

        // Any non-empty desc message or a non-null showTitle counts as a tip; e.g. a frame with
        // desc null and showTitle set still gets 38dp, and only a frame with neither gets 0.
        boolean hasTip = (safeCenterFrame.desc != null && !TextUtils.isEmpty(safeCenterFrame.desc.message))
                || (safeCenterFrame.showTitle != null);
        return hasTip ? offsize : dpToPx(0.0F);
    }

    @Override
    protected View getBackgroundView() {
        return outerContentView;
    }

    @Override
    protected void onSizeChanged(int size, int display) {
        String path;
        // Codes 1 to 6 each pick a named file, and every other value, including 0 and negatives,
        // loads the normal one; e.g. display 3 loads "bts_shero_ball_anim_high_danger.json".
        switch (display) {
            case 1:
                path = String.format("bts_shero_ball_anim_%s.json", "running");
                break;
            case 2:
                path = String.format("bts_shero_ball_anim_%s.json", "danger");
                break;
            case 3:
                path = String.format("bts_shero_ball_anim_%s.json", "high_danger");
                break;
            case 4:
                path = String.format("bts_shero_ball_anim_%s.json", "recording");
                break;
            case 5:
                path = String.format("bts_shero_ball_anim_%s.json", "recording_danger");
                break;
            case 6:
                path = String.format("bts_shero_ball_anim_%s.json", "recording_high_danger");
                break;
            default:
                path = String.format("bts_shero_ball_anim_%s.json", "normal");
                break;
        }

        // The default drawable resource is passed along with the file path, so the icon has an
        // image to fall back on.
        LottieUtils.loadAnimation(lottieIconView, path, ResIds.Drawable.bts_shero_safe_ball_default);
        lottieIconView.playAnimation();
    }

    @Override
    public int getContentMaxWidth() {
        return getLayoutMaxWidth();
    }

    // 计算容器控件最大宽度
    private int getLayoutMaxWidth() {
        // Without an attrGetter there is no parent width to measure against, so the maximum width
        // is 0.
        if (attrGetter == null) {
            return 0;
        }

        // All three casts assume margin-style layout params, so this must only run once the ball
        // and both content views are attached to parents that supply them; otherwise the cast
        // throws.
        ViewGroup.MarginLayoutParams ballParams = (ViewGroup.MarginLayoutParams) getLayoutParams();
        ViewGroup.MarginLayoutParams contentParams = (ViewGroup.MarginLayoutParams) contentContainer.getLayoutParams();
        ViewGroup.MarginLayoutParams outParams = (ViewGroup.MarginLayoutParams) outerContentView.getLayoutParams();

        // The extra 38dp matches the offset used in getContentOffset. E.g. a parent maximum of
        // 1000px with 200px used here gives 800px; the result can go negative when the margins and
        // paddings exceed the parent's width.
        int usedWidth = ballParams.leftMargin + ballParams.rightMargin + getPaddingLeft() + getPaddingRight()
                + contentParams.leftMargin + contentParams.rightMargin + contentContainer.getPaddingLeft() + contentContainer.getPaddingRight()
                + outParams.leftMargin + outParams.rightMargin + outerContentView.getPaddingLeft() + outerContentView.getPaddingRight()
                + dpToPx(38.0F);

        int maxWidth = attrGetter.getParentMaxWidth() - usedWidth;

        Logger.get().info(StringUtils2.format("maxWidth", maxWidth));

        return maxWidth;
    }
}
