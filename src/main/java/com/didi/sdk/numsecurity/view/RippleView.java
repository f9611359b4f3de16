/*
 * Draws concentric translucent rings around the view's centre, starting at half the avatar
 * dimension and growing out to the shorter half-side. Three Wave objects each grow by one step per
 * frame in refreshWaves. A wave past the midpoint switches on the next one, and a wave at the
 * limit stops drawing. When a frame draws no wave, onDraw waits 700 ms and resets the waves so the
 * cycle restarts. Once stopped, the next draw instead places all three rings at fixed, evenly
 * spaced radii; onLayout must have run first, since it sets the radii and step size.
 */
package com.didi.sdk.numsecurity.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import com.didi.sdk.numsecurity.R;

import java.util.ArrayList;
import java.util.List;

public class RippleView extends View {

    private Paint mPait;

    private List<Wave> mWaves;

    private float mCenterX;
    private float mCenterY;
    /**
     * mCenterX mCenterY center coordinate  ,
     * mMaxCircleRadius Max Circle Radius ,
     * mMaxIncreaseRadius mDefaultIncreaseRadius include MaxCircleRadius mDefaultRadius
     */
    private float mMaxCircleRadius;
    private float mMaxIncreaseRadius;
    private float mDefaultIncreaseRadius;
    private float mDefaultRadius;
    /**
     * Number of frames a wave takes to grow from mDefaultRadius to mMaxCircleRadius; onLayout
     * divides the growth range by it to get the step.
     */
    private final int mDefaultIncreaseHz = 40;
    /**
     * Delay in milliseconds before the first frame after playAnimation, and between the end of one
     * cycle and the start of the next.
     */
    private final int mResetTime = 700;
    private final float mDefaultAlpha = 0.1f;
    /**
     * Any frame that draws a wave sets this to false; onDraw uses it to detect a frame in which
     * every wave has finished.
     */
    private boolean mIsNeedReset = true;

    private boolean mIsPlayAnimation = false;
    /**
     * Holds a color resource id, not a color value; it is resolved through
     * getResources().getColor.
     */
    private int color_2 = R.color.ns_voip_white;
    /**
     * Makes onDraw show the static ring layout instead of the growing animation.
     */
    boolean isPaused = false;

    public RippleView(Context context) {
        super(context);
        init();
    }

    public RippleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RippleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public RippleView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    /**
     * Takes a color resource id, which is resolved here before the view is redrawn.
     */
    public void setColor(int color)
    {
        color_2 = color;
        mPait.setColor(getResources().getColor(color_2));
        postInvalidate();
    }
    public void playAnimation() {
        mIsPlayAnimation = true;
        isPaused = false;
        // The delayed redraw starts the frame loop in onDraw, which keeps scheduling itself while
        // mIsPlayAnimation is true.
        postInvalidateDelayed(mResetTime);
    }

    public void stopAnimation() {
        mIsPlayAnimation = false;
        // No redraw is requested here; the paused branch of onDraw shows the static rings on the
        // next draw and schedules no further frame.
        isPaused = true;
    }

    private void init() {
        mDefaultRadius = getResources().getDimension(R.dimen.ns_voip_avatar_width_height) / 2;
        mWaves = new ArrayList<>();

        // Only the first wave starts active; refreshWaves switches on the others as earlier waves
        // pass the halfway radius.
        Wave wave1 = new Wave();
        wave1.isDraw = true;
        mWaves.add(wave1);

        Wave wave2 = new Wave();
        mWaves.add(wave2);

        Wave wave3 = new Wave();
        mWaves.add(wave3);

        mPait = new Paint();
        mPait.setColor(getResources().getColor(color_2));
        mPait.setAntiAlias(true);

    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        // Example: a 300 by 200 view with an avatar dimension of 80 gives a centre at (150, 100),
        // max radius 100, growth range 60 and a step of 1.5 per frame.
        mCenterX = this.getWidth() / 2;
        mCenterY = this.getHeight() / 2;

        // Uses the smaller half-side, so the rings never go past the view's bounds.
        mMaxCircleRadius = mCenterX > mCenterY ? mCenterY : mCenterX;
        mMaxIncreaseRadius = mMaxCircleRadius - mDefaultRadius;
        mDefaultIncreaseRadius = mMaxIncreaseRadius / mDefaultIncreaseHz;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
if(isPaused) {
    setPausedWaves();
    for (Wave wave : mWaves) {
        if (wave.isDraw) {
            mPait.setAlpha(getAlpha(wave));
            canvas.drawCircle(mCenterX, mCenterY, wave.radius, mPait);
        }
    }
}
else {
    refreshWaves();
    for (Wave wave : mWaves) {
        if (wave.isDraw) {
            mPait.setAlpha(getAlpha(wave));
            canvas.drawCircle(mCenterX, mCenterY, wave.radius, mPait);
            mIsNeedReset = false;
        }
    }
    if (mIsPlayAnimation) {
        // While a wave is still drawing, the next frame follows at once. The flag goes back to
        // true so that a frame drawing no wave leaves it true and takes the reset branch.
        if (!mIsNeedReset) {
            invalidate();
            mIsNeedReset = true;
        } else {
            // All waves have finished: pause 700 ms, then start again with only the first wave
            // active.
            postInvalidateDelayed(mResetTime);
            resetWaves();
        }
    }
}
    }

    private void refreshWaves() {
        if (mWaves.isEmpty()) {
            return;
        }

        int waveNum = mWaves.size();
        for (int i = 0; i < waveNum; i++) {
            Wave wave = mWaves.get(i);
            // With the example numbers, wave i switches on wave i+1 once its radius reaches 40 +
            // 30 = 70; the last wave has no successor.
            if (i + 1 < waveNum && isNextCircleCanbeDraw(wave)) {  // draw a new Wave
                Wave nextWave = mWaves.get(i + 1);
                nextWave.isDraw = true;
            }

            // A wave keeps its radius after it stops at the limit; only resetWaves moves it back.
            if (wave.isDraw && wave.radius < mMaxCircleRadius) {
                wave.radius += mDefaultIncreaseRadius;
            } else {
                wave.isDraw = false;
            }
        }
    }

    private void setPausedWaves()
    {
        // Splits the growth range into three equal steps, so with the example numbers the rings
        // sit at 60, 80 and 100.
        float length = (mMaxCircleRadius - mDefaultRadius)/3;
        if(mWaves.isEmpty()) return;
        int num = mWaves.size();
        for(int index =0;index<num;index++)
        {
            Wave wave = mWaves.get(index);
            if(wave!=null)
            {
                wave.isDraw = true;
                wave.radius = mDefaultRadius + ((float)(index+1))*length;
            }
        }
    }

    private boolean isNextCircleCanbeDraw(Wave wave) {
        if (wave == null || wave.radius < (mDefaultRadius + (mMaxIncreaseRadius / 2))) {
            return false;
        }

        return true;
    }

    /**
     * Alpha falls linearly from 25 at mDefaultRadius to 0 at the limit. Example: radius 70 in a
     * range of 40 to 100 gives (1 - 0.5) * 25.5 = 12.75, truncated to 12.
     */
    private int getAlpha(Wave wave) {

        return (int) ((1 - (wave.radius - mDefaultRadius) / mMaxIncreaseRadius) * 25.5f);
    }

    private void resetWaves() {
        if (mWaves.isEmpty()) {
            return;
        }

        for (int index = 0; index < mWaves.size(); index++) {
            Wave wave = mWaves.get(index);
            wave.reset();
            if (index == 0) {
                wave.isDraw = true;
            }
        }
    }

    private class Wave {
        public boolean isDraw = false;
        /**
         * The inner class reads the outer mDefaultRadius when the wave is created; init sets that
         * value before it builds the waves.
         */
        public float radius = mDefaultRadius;
        public float alpha = 0.7f;

        public void reset() {
            radius = mDefaultRadius;
            isDraw = false;
        }

    }

}
