/*
 * Swaps its text with a vertical slide, using two stacked TextViews. The first value goes straight
 * into currentView. Each later value is put into nextView, which slides in while currentView
 * slides out, and when the slide-in ends the content is copied back into currentView. Plain text
 * and rich info each keep their own last value, so the first call of each kind sets the text
 * without animating.
 */
package com.didi.theonebts.business.list.widget;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.didi.carmate.common.richinfo.BtsRichInfo;
import com.didi.carmate.common.richinfo.RichInfoText;
import com.didi.carmate.list.R;

public class BtsTranslateTextView extends FrameLayout {
    private TextView currentView;
    private TextView nextView;
    private Animation outAnimation;
    private Animation inAnimation;
    /**
     * Last non-empty text passed to setText; once set, later changes animate.
     */
    private String text;

    /**
     * Last rich info passed to setRichInfo; its presence decides whether the next one animates.
     */
    private BtsRichInfo richInfo;

    public BtsTranslateTextView(@NonNull Context context) {
        this(context, null);
    }

    public BtsTranslateTextView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BtsTranslateTextView(@NonNull Context context, @Nullable AttributeSet attrs, int
            defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        currentView = getTextView();
        nextView = getTextView();
        addView(nextView);
        // currentView is added last so it is drawn above nextView.
        addView(currentView);
        outAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.bts_down_to_up_slide_out);
        inAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.bts_down_to_up_slide_in);

        // Only the slide-in gets a listener, so the copy back to currentView happens once per
        // change.
        inAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The views are never swapped. When the slide-in ends, currentView takes the
                // content that just slid in and becomes the shown one again.
                currentView.setText(nextView.getText());

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }


    /**
     * Both child views share black, centered, 16sp text.
     */
    @NonNull
    private TextView getTextView() {
        TextView textView = new TextView(getContext());
        textView.setTextColor(Color.BLACK);
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(16);
        return textView;
    }

    public void setText(String newText) {
        // Null or empty text is ignored and keeps the current text.
        if (!TextUtils.isEmpty(newText)) {
            if (TextUtils.isEmpty(text)) {
                currentView.setText(newText);
            } else {
                nextView.setText(newText);
                // The out and in animations start together, so the old text leaves as the new text
                // enters.
                currentView.startAnimation(outAnimation);
                nextView.startAnimation(inAnimation);
            }
            text = newText;
        }
    }

    /**
     * A null value is ignored; any other value is wrapped in RichInfoText and shown with the same
     * animation rules as setText.
     */
    public void setRichInfo(BtsRichInfo newRichInfo) {
        if (newRichInfo == null) {
            return;
        }
        RichInfoText richInfoText = new RichInfoText(newRichInfo);
        if (richInfo == null) {
            currentView.setText(richInfoText);
        } else {
            nextView.setText(richInfoText);
            currentView.startAnimation(outAnimation);
            nextView.startAnimation(inAnimation);
        }
        this.richInfo = newRichInfo;
    }

}
