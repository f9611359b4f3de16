/*
 * Non-instantiable static helper. Its cleanup delegates to PreDialogHelper.dismissAll.
 */
package com.didi.carmate.list.util;

import com.didi.carmate.common.pre.widget.PreDialogHelper;

/**
 * 列表页的确认/加载弹窗：页面刷新或关闭时收起
 */
public final class ListLoadingHelper {

    private ListLoadingHelper() {
    }

    public static void cleanup() {
        PreDialogHelper.dismissAll();
    }
}
