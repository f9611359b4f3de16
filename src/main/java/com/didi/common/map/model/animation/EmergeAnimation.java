/*
 * Carries the point an emerge animation starts from, tagged EMERGE; the point is kept by reference
 * and may be null.
 */
package com.didi.common.map.model.animation;

import com.didi.common.map.model.LatLng;

/**
 * 出现动画
 */
public class EmergeAnimation extends Animation {
    
    private LatLng mStartPoint = null;
    
    public EmergeAnimation(LatLng startPoint) {
        mType = AnimationType.EMERGE;
        mStartPoint = startPoint;
    }
    
    public LatLng getStartPoint() {
        return mStartPoint;
    }
}
