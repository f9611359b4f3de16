package com.didi.sdk.psgroutechooser.gesture;

import com.didi.common.map.j;

/**
 * 选路页统计地图手势用的监听（地图 SDK 的全手势回调）
 */
public interface MapGestureListener extends j {
}
