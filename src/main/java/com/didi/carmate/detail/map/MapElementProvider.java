/*
 * Single-method contract that hands callers a list of map elements.
 */
package com.didi.carmate.detail.map;

import com.didi.common.map.a.i;

import java.util.List;

/**
 * 提供地图上需要一起纳入视野的元素(如行程同步时的上车点、位置共享的头像).
 */
public interface MapElementProvider {

    List<i> getMapElements();
}
