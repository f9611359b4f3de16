/*
 * Maps a drawable name to its resource id by reflection on R.drawable. An empty name, or a name
 * with no matching field, gives 0.
 */
package com.didi.carmate.common.pre.tag;

import android.text.TextUtils;

import com.didi.carmate.common.R;

/**
 * 订单标签的本地图标: 服务端下发的 icon_res 为本地 drawable 名.
 */
public final class OrderTagIcons {

    private OrderTagIcons() {
    }

    /**
     * @return 本地图标的资源 id, 没有时为 0
     */
    public static int getResId(String iconRes) {
        if (TextUtils.isEmpty(iconRes)) {
            return 0;
        }
        try {
            // getInt(null) works because R.drawable fields are static, so no instance is needed.
            return R.drawable.class.getField(iconRes).getInt(null);
        } catch (ReflectiveOperationException e) {
            return 0;
        }
    }
}
