/*
 * Male-variant safety ball that inflates its own layout, fills the inherited Lottie icon and
 * content container fields, and answers the base class's overridden hooks for text view,
 * background view, content offset, icon state and maximum content width. One inflated guard view
 * serves as both the text view and the background view. The icon is chosen by the frame's show
 * type first, and falls back to the danger level only when the show type maps to neither a static
 * running image nor the recording animation.
 */
package com.didi.carmate.common.safe.center.male.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.didi.carmate.common.ResIds;
import com.didi.carmate.common.safe.center.common.view.BtsBaseSafeBallView;
import com.didi.carmate.common.safe.center.model.BtsSafeCenterBallModel;
import com.didi.carmate.common.utils.LottieUtils;
import com.didi.carmate.framework.utils.StringUtils2;
import com.didi.carmate.microsys.Logger;

public class BtsMaleSafeBallView extends BtsBaseSafeBallView {
    private View guardWholeView;

    public BtsMaleSafeBallView(Context context) {
        super(context);
    }

    public BtsMaleSafeBallView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BtsMaleSafeBallView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initViews() {
        inflate(getContext(), ResIds.Layout.bts_male_safe_ball_view, this);
        guardWholeView = findViewById(ResIds.Id.safe_guard_whole);
        lottieIconView = findViewById(ResIds.Id.safe_guard_icon);
        contentContainer = findViewById(ResIds.Id.safe_ball_content_layout);

        // Lottie resolves image assets referenced by its JSON from this assets subfolder, which
        // the recording animation loaded in onSizeChanged uses.
        lottieIconView.setImageAssetsFolder("lottieRes/male");
        // repeat forever
        lottieIconView.setRepeatCount(-1);
    }

    @Override
    protected View getTextView() {
        return guardWholeView;
    }

    @Override
    protected int getContentOffset(BtsSafeCenterBallModel.Frame frame) {
        int offset = dpToPx(34f);
        if (frame == null) {
            return offset;
        }

        boolean hasTitle = false;
        if (frame.desc != null && !TextUtils.isEmpty(frame.desc.message)) {
            hasTitle = true;
        }
        // showTitle is only set by Frame.initTitle, so a frame that never went through initTitle
        // counts as having no title here unless desc has text.
        if (frame.showTitle != null) {
            hasTitle = true;
        }

        if (!hasTitle) {
            offset = dpToPx(0f);
        }

        return offset;
    }

    @Override
    protected View getBackgroundView() {
        return guardWholeView;
    }

    @Override
    protected void onSizeChanged(int dangerType, int showType) {
        String json = "";
        switch (showType) {
            case BtsSafeCenterBallModel.Frame.ICON_RUNNING:
                lottieIconView.cancelAnimation();
                lottieIconView.setImageResource(ResIds.Drawable.icon_safe_ball_blue_bg);
                return;

            case BtsSafeCenterBallModel.Frame.ICON_RUNNING_DANGER:
            case BtsSafeCenterBallModel.Frame.ICON_RECORDING_DANGER:
                lottieIconView.cancelAnimation();
                lottieIconView.setImageResource(ResIds.Drawable.icon_safe_ball_orange_bg);
                return;

            case BtsSafeCenterBallModel.Frame.ICON_RUNNING_HIGH_DANGER:
            case BtsSafeCenterBallModel.Frame.ICON_RECORDING_HIGH_DANGER:
                lottieIconView.cancelAnimation();
                lottieIconView.setImageResource(ResIds.Drawable.icon_safe_ball_red_bg);
                return;

            case BtsSafeCenterBallModel.Frame.ICON_RECORDING:
                json = "bts_male_record.json";
                break;

            default:
                break;
        }

        if (!TextUtils.isEmpty(json)) {
            LottieUtils.loadAnimation(lottieIconView, json, ResIds.Drawable.bts_male_guard_scan_icon);
            lottieIconView.playAnimation();
            return;
        }

        // Cancelling first stops any recording animation still running before a static image
        // replaces it.
        lottieIconView.cancelAnimation();
        // The literals 2 and 3 equal Frame.SAFE_TYPE_MIDDLE and SAFE_TYPE_HIGH; 0, 1 and any other
        // value give the blue image.
        switch (dangerType) {
            case 2:
                lottieIconView.setImageResource(ResIds.Drawable.icon_safe_ball_orange_bg);
                return;
            case 3:
                lottieIconView.setImageResource(ResIds.Drawable.icon_safe_ball_red_bg);
                return;
            default:
                lottieIconView.setImageResource(ResIds.Drawable.icon_safe_ball_blue_bg);
                return;
        }
    }

    @Override
    public int getContentMaxWidth() {
        if (attrGetter == null) {
            return 0;
        }

        int maxWidth = 0;

        ViewGroup.MarginLayoutParams myParams = (ViewGroup.MarginLayoutParams) getLayoutParams();
        ViewGroup.MarginLayoutParams containerParams
                = (ViewGroup.MarginLayoutParams) contentContainer.getLayoutParams();
        ViewGroup.MarginLayoutParams ballParams
                = (ViewGroup.MarginLayoutParams) guardWholeView.getLayoutParams();

        int parentPadding = myParams.leftMargin + myParams.rightMargin + getPaddingLeft() + getPaddingRight();
        int padding = containerParams.leftMargin + containerParams.rightMargin
                + contentContainer.getPaddingLeft() + contentContainer.getPaddingRight();
        int textPadding = ballParams.leftMargin + ballParams.rightMargin
                + guardWholeView.getPaddingLeft() + guardWholeView.getPaddingRight();
        int ballSize = dpToPx(34f);
        maxWidth = maxWidth + attrGetter.getParentMaxWidth() - parentPadding - padding - textPadding - ballSize;
        Logger.getLogger().log(StringUtils2.concat("maxWidth", Integer.valueOf(maxWidth)));
        return maxWidth;
    }
}
