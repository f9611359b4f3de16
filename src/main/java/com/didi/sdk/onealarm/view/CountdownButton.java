/*
 * A TextView button that switches among normal, progress and complete states, each with its own
 * text. The normal and complete texts come from layout attributes. The progress text is passed in
 * on each onProgress call and gets a relative-size span on the part before the first 's'. The
 * state methods change the text only when a text is available, and setState changes the state
 * alone. init also prepares a combined fade-out and scale-up animation.
 */
package com.didi.sdk.onealarm.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.Nullable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.util.AttributeSet;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.TextView;

import com.didi.sdk.onealarm.R;

public class CountdownButton extends TextView{
    private CharSequence mCompleteText;
    private CharSequence mProgressText;
    private CharSequence mNormalText;
    /**
     * Current state. Every constructor sets it to NORMAL before init runs.
     */
    private State mState;
    private AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0);
    private ScaleAnimation scaleAnimation = new ScaleAnimation(1, 1.2f, 1, 1.2f);
    /**
     * Fades from opaque to transparent while growing to 1.2 times. Both animations run for 500 ms
     * with a shared interpolator, as set up in init.
     */
    private AnimationSet animationSet;

    public static enum State{
        NORMAL, PROGRESS, COMPLETE
    }

    public CountdownButton(Context context) {
        super(context);
        mState = State.NORMAL;
        init(context,null);
    }

    public CountdownButton(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mState = State.NORMAL;
        init(context,attrs);
    }

    public CountdownButton(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mState = State.NORMAL;
        init(context,attrs);
    }

    private void init(Context context, AttributeSet attrs){
        // Without attributes, as with the one-argument constructor, the normal and complete texts
        // stay null and the state methods leave the text unchanged.
        if(attrs!=null){
            initAttributes(context, attrs);
        }
        onNormalState();
        animationSet = new AnimationSet(true);
        animationSet.addAnimation(alphaAnimation);
        animationSet.addAnimation(scaleAnimation);
        animationSet.setDuration(500);
    }


    private void initAttributes(Context context, AttributeSet attrs){
        TypedArray array = context.obtainStyledAttributes(attrs,R.styleable.CountdownButton,0,0);
        if(array != null){
            try{
                mCompleteText = array.getString(R.styleable.CountdownButton_textComplete);
                mNormalText = array.getString(R.styleable.CountdownButton_textNormal);
            }finally{
                array.recycle();
            }
        }
    }

    public void onProgress(String text){
        mState = State.PROGRESS;
        // A null text changes the state but keeps the current text.
        if(text != null) {
            mProgressText = text;
            SpannableString spannableString = new SpannableString(mProgressText);
            // Example: for "10s" the first 's' is at index 2, so span receives 3 and covers
            // indices 0 to 2, which is "10".
            int sIndex = mProgressText.toString().indexOf("s");
            if (sIndex >= 0) {
                span(spannableString, sIndex+1);
            }
            setText(spannableString);
        }
    }

    public void onCompleteState() {
        mState = State.COMPLETE;
        if(mCompleteText != null) {
            setText(mCompleteText);
        }
    }

    public void onNormalState() {
        mState = State.NORMAL;
        if(mNormalText != null){
            setText(mNormalText);
        }
    }

    public State getState() {
        return mState;
    }

    public void setState(State mState) {
        this.mState = mState;
    }

    private void span(SpannableString span ,int sStart) {
        // The span ends at sStart - 1, the index of the 's'. A size factor of 1 keeps the text at
        // normal size.
        span.setSpan(new RelativeSizeSpan(1F), 0, sStart-1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
    }

}
