package com.didi.carmate.list.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.didi.carmate.common.richinfo.BtsRichInfo;
import com.didi.carmate.common.richinfo.FeeRichText;
import com.didi.carmate.common.utils.ScreenUtils;
import com.didi.carmate.list.ListResources;

/**
 * 切换字幕文本view，支持传入普通字符串或者富文本
 *
 */
public class BtsTranslateTextView extends FrameLayout {
    private TextView currentView;
    private TextView nextView;
    private Animation slideOutAnim;
    private Animation slideInAnim;
    private BtsRichInfo richInfo;
    private String text;
    private int textColor;
    private float textSize;
    private int gravity;

    public BtsTranslateTextView(Context context) {
        this(context, null);
    }

    public BtsTranslateTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BtsTranslateTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, ListResources.Styleables.BtsTranslateTextView);
        textColor = typedArray.getColor(ListResources.Styleables.BtsTranslateTextView_translateTextColor, Color.BLACK);
        // The size is read in px with a default of 16 dp, then turned back into dp because
        // getTextView sets it in DIP units.
        textSize = typedArray.getDimensionPixelSize(ListResources.Styleables.BtsTranslateTextView_translateTextSize,
                ScreenUtils.dpToPx(16));
        textSize = ScreenUtils.pxToDp(textSize);
        // Attribute 1 maps to left, 2 to center and 3 to right. Any other value is centered.
        gravity = toGravity(typedArray.getInt(ListResources.Styleables.BtsTranslateTextView_translateGravity, 0));
        typedArray.recycle();
        // This must run after the attributes are read, since getTextView uses textColor, gravity
        // and textSize.
        initAnimations();
    }

    private void initAnimations() {
        currentView = getTextView();
        nextView = getTextView();
        // nextView is added first so that currentView draws on top.
        addView(nextView);
        addView(currentView);

        slideOutAnim = AnimationUtils.loadAnimation(getContext(), ListResources.Anims.bts_down_to_up_slide_out);
        slideInAnim = AnimationUtils.loadAnimation(getContext(), ListResources.Anims.bts_down_to_up_slide_in);
        slideInAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // After the slide-in ends, currentView takes the latest content. Rich info is kept
                // only while no plain text has been set after it.
                if (richInfo != null) {
                    currentView.setText(new FeeRichText(richInfo));
                } else if (!TextUtils.isEmpty(text)) {
                    currentView.setText(text);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    private TextView getTextView() {
        TextView tv = new TextView(getContext());
        tv.setTextColor(textColor);
        tv.setGravity(gravity);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
        return tv;
    }

    /**
     * 通过字符串设置文本
     *
     * @param text 字符串
     */
    public void setText(final String text) {
        // Null or empty text is ignored and the previous text stays.
        if (TextUtils.isEmpty(text)) {
            return;
        }
        // The first text appears without animation. Later texts slide the old view out and the new
        // one in.
        if (TextUtils.isEmpty(this.text)) {
            currentView.setText(text);
        } else {
            nextView.setText(text);
            currentView.startAnimation(slideOutAnim);
            nextView.startAnimation(slideInAnim);
        }
        this.text = text;
        this.richInfo = null;
    }

    /**
     * 通过富文本来设置
     *
     * @param richInfo 富文本数据
     */
    public void setRichInfo(BtsRichInfo richInfo) {
        if (richInfo == null) {
            return;
        }
        FeeRichText richText = new FeeRichText(richInfo);
        // The first rich info appears without animation. Later ones animate like setText does.
        if (this.richInfo == null) {
            currentView.setText(richText);
        } else {
            nextView.setText(richText);
            currentView.startAnimation(slideOutAnim);
            nextView.startAnimation(slideInAnim);
        }
        this.richInfo = richInfo;
    }

    private int toGravity(int orientation) {
        switch (orientation) {
            case 1:
                return Gravity.LEFT;
            case 2:
                return Gravity.CENTER;
            case 3:
                return Gravity.RIGHT;
            default:
                return Gravity.CENTER;
        }
    }
}
