/*
 * The kinds an Animation reports through getType.
 */
package com.didi.common.map.model.animation;

/**
 * 动画类型
 */
public enum AnimationType {
    ALPHA,
    EMERGE,
    ROTATE,
    SCALE,
    TRANSLATE
}
