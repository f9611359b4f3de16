/*
 * Describes a rotation from one angle to another around a three-coordinate pivot, tagged ROTATE,
 * and keeps all five values exactly as passed.
 */
package com.didi.common.map.model.animation;

public class RotateAnimation extends Animation {
    private float mFromDegree = 0.0f, mToDegree = 0.0f;
    // 中心点
    private float mPivotX = 0.0f, mPivotY = 0.0f, mPivotZ = 0.0f;
    /**
     * Degrees are not wrapped, so 0 to 720 stays distinct from 0 to 0, and the zero defaults are
     * always overwritten here.
     */
    public RotateAnimation(float fromDegree, float toDegree, float pivotX, float pivotY, float pivotZ) {
        mType = AnimationType.ROTATE;
        mFromDegree = fromDegree;
        mToDegree = toDegree;
        mPivotX = pivotX;
        mPivotY = pivotY;
        mPivotZ = pivotZ;
    }
    
    public float getFromDegree() {
        return mFromDegree;
    }
    
    public float getToDegree() {
        return mToDegree;
    }
    
    public float getPivotX() {
        return mPivotX;
    }
    
    public float getPivotY() {
        return mPivotY;
    }
    
    public float getPivotZ() {
        return mPivotZ;
    }
}
