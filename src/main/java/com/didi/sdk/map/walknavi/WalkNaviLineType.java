package com.didi.sdk.map.walknavi;

/**
 * How a walk line was drawn: not at all, by one of the two route services, or as a dotted
 * straight line between the two ends.
 */
public enum WalkNaviLineType {
    TYPE_NULL,
    TYPE_CALCUTE_BY_TENCENT,
    TYPE_CALCUTE_BY_DIDI,
    TYPE_NATIVE_DOTTED_STRAIGHT_LINE
}
