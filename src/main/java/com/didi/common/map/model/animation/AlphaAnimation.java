/*
 * Holds the start and end opacity of an alpha animation, tagged ALPHA, and stores both values as
 * given with no clamping.
 */
package com.didi.common.map.model.animation;

public class AlphaAnimation extends Animation {
    private float mFromAlpha;
    private float mToAlpha;
    
    public AlphaAnimation(float fromAlpha, float toAlpha) {
        mType = AnimationType.ALPHA;
        mFromAlpha = fromAlpha;
        mToAlpha = toAlpha;
    }
    
    public float getFromAlpha() {
        return mFromAlpha;
    }
    
    public float getToAlpha() {
        return mToAlpha;
    }
}
