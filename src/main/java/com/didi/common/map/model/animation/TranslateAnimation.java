/*
 * Records the destination point of a translate animation, tagged TRANSLATE; the target is kept by
 * reference without a null check.
 */
package com.didi.common.map.model.animation;

import com.didi.common.map.model.LatLng;

public class TranslateAnimation extends Animation {
    private LatLng mTarget;
    
    public TranslateAnimation(LatLng target) {
        mType = AnimationType.TRANSLATE;
        mTarget = target;
    }
    
    public LatLng getTarget() {
        return mTarget;
    }
}
