package com.didi.carmate.detail.util;

import androidx.annotation.Nullable;

import java.util.Collection;

/**
 * 详情页列表工具
 */
public final class ListUtils {

    private ListUtils() {
    }

    /**
     * null 或没有元素都算空
     */
    public static boolean isEmpty(@Nullable Collection<?> list) {
        return list == null || list.isEmpty();
    }
}
