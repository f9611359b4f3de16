package com.didi.carmate.detail.util;

import android.widget.TextView;

import androidx.annotation.Nullable;

import com.didi.carmate.common.model.BtsUserAction;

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

    /**
     * 按钮文案: 有富文本标题时用标题, 否则用 text
     */
    public static void setActionText(@Nullable TextView textView, @Nullable BtsUserAction action) {
        if (textView == null || action == null) {
            return;
        }
        if (action.title != null) {
            action.title.bindView(textView);
        } else {
            textView.setText(action.text);
        }
    }
}
