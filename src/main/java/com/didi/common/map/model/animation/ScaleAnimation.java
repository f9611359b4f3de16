/*
 * Holds start and end scale factors for the X and Y axes of a scale animation, tagged SCALE.
 */
package com.didi.common.map.model.animation;

public class ScaleAnimation extends Animation {
    private float   mFromX;
    private float   mToX;
    private float   mFromY;
    private float   mToY;
    
    /**
     * Arguments pair each axis as (fromX, toX, fromY, toY), so swapping the middle two mixes up
     * the axes.
     */
    public ScaleAnimation(float fromX, float toX, float fromY, float toY) {
        mType = AnimationType.SCALE;
        mFromX = fromX;
        mToX = toX;
        mFromY = fromY;
        mToY = toY;
    }
    
    public float getFromX() {
        return mFromX;
    }
    
    public float getToX() {
        return mToX;
    }
    
    public float getFromY() {
        return mFromY;
    }
    
    public float getToY() {
        return mToY;
    }

}
