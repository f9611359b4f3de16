/*
 * Displays one satisfaction choice: an emotion image that a downloaded Lottie animation can
 * replace, a title, an indicator mark and an anonymity label. update fills the view for a degree
 * and title, setLargeStyle switches between a large and a compact look, and resetAnimation replays
 * the animation. Equality and hash use the stored degree, title and emotionId rather than the
 * view's identity.
 */
package com.didi.carmate.detail.view.widget.comment;

import android.content.Context;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.didi.carmate.common.manager.BtsResourceManager;
import com.didi.carmate.common.utils.ResUtils;
import com.didi.carmate.common.utils.ViewUtils;
import com.didi.carmate.detail.DetailResources;
import com.didi.carmate.detail.util.ListUtils;
import com.didi.carmate.widget.ui.BtsTextView;

import java.io.File;
import java.util.Arrays;

/**
 * 满意度表情控件
 */
public class BtsStatisfactionView extends LinearLayout {

    LottieAnimationView animationView;
    BtsTextView titleView;
    ImageView indicatorView;
    TextView anonymityView;

    String titleText;
    String emotionId;
    int emotionType;

    public BtsStatisfactionView(Context context) {
        this(context, null);
    }

    public BtsStatisfactionView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BtsStatisfactionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(DetailResources.Layout.bts_satisfaction_degree_view, this);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);

        // Forces software rendering for this view and its children, including the animation.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        animationView = findViewById(DetailResources.Id.bts_comment_emotion);
        // A repeat count of 0 means each play runs once.
        animationView.setRepeatCount(0);
        // Images used by an animation are loaded from the lottieRes assets folder.
        animationView.setImageAssetsFolder("lottieRes");

        anonymityView = findViewById(DetailResources.Id.bts_comment_anonymity);
        anonymityView.setText(ResUtils.getString(DetailResources.StringRes.bts_comment_anonymiity));

        titleView = findViewById(DetailResources.Id.bts_comment_title);
        indicatorView = findViewById(DetailResources.Id.bts_comment_indicator);
    }

    /**
     * The static image is set first, so it stays when no downloaded file exists, Lottie is
     * disabled, or loading the JSON throws; the exception is only printed. The degree string is
     * the cache key for the parsed animation. The anonymity label is hidden only for degree 3.
     */
    public void update(int degree, String title, boolean showRedMark) {
        titleText = title;
        emotionType = degree;

        anonymityView.setVisibility(degree == 3 ? View.GONE : View.VISIBLE);
        animationView.setImageResource(ListUtils.getEmotionRes(degree));
        String downloadedFile = ListUtils.getEmotionFilePath(degree);
        if (new File(downloadedFile).exists() && BtsResourceManager.getInstance().isLottieEnabled()) {
            try {
                animationView.setAnimationFromJson(ListUtils.readAnimation(downloadedFile), String.valueOf(degree));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        titleView.setText(title);
        if (showRedMark) {
            ViewUtils.show(indicatorView);
        } else {
            // INVISIBLE keeps the indicator's space, so titles line up whether marked or not.
            indicatorView.setVisibility(INVISIBLE);
        }
    }

    /**
     * Cancels any running play and starts it again once.
     */
    public void resetAnimation() {
        animationView.cancelAnimation();
        animationView.playAnimation();
    }

    /**
     * Large style gives a 65dp emotion, an 18dp bold title in the major colour, and a shown
     * indicator. Compact gives 50dp, a 14dp regular title in the minor colour, and an invisible
     * indicator. This overrides the indicator state set by update, so call order decides which one
     * shows.
     */
    public void setLargeStyle(boolean largeStyle) {
        // 展示大图或紧凑表情布局
        ViewGroup.LayoutParams params = animationView.getLayoutParams();
        TextPaint paint = titleView.getPaint();
        if (largeStyle) {
            params.width = ViewUtils.dp2px(getContext(), 65);
            titleView.setTextColor(getContext().getResources()
                    .getColor(DetailResources.Color.bts_palette_text_major));
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
            paint.setFakeBoldText(true);
            ViewUtils.show(indicatorView);
        } else {
            params.width = ViewUtils.dp2px(getContext(), 50);
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
            titleView.setTextColor(getContext().getResources()
                    .getColor(DetailResources.Color.bts_palette_text_minor));
            paint.setFakeBoldText(false);
            indicatorView.setVisibility(INVISIBLE);
        }
        // Reassigning the params makes the new width take effect.
        animationView.setLayoutParams(params);
    }

    /**
     * Two views with the same degree, title and emotionId compare equal even when they are
     * different objects, and hashCode uses the same three fields.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        BtsStatisfactionView that = (BtsStatisfactionView) o;

        return emotionType == that.emotionType &&
                TextUtils.equals(emotionId, that.emotionId) &&
                TextUtils.equals(titleText, that.titleText);
    }

    @Override
    public int hashCode() {
        return hashValues(emotionId, titleText, emotionType);
    }

    private int hashValues(Object... values) {
        return Arrays.hashCode(values);
    }

}
