package com.didi.carmate.detail.util;

import android.content.Context;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.didi.carmate.common.model.BtsUserAction;
import com.didi.carmate.common.richinfo.BtsRichInfo;
import com.didi.carmate.common.utils.ViewUtils;
import com.didi.carmate.common.utils.ImageUtils;

import java.util.Collection;
import java.util.List;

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

    public static void loadImage(@Nullable String url, ImageView imageView) {
        ImageUtils.loadImage(url, imageView);
    }

    public static void loadAvatar(@Nullable String url, ImageView imageView) {
        ImageUtils.loadImage(url, imageView);
    }

    /**
     * 把 infos 逐条加到 parent, 条目之间插入 divider 文本.
     */
    public static void addRichInfosWithDivider(ViewGroup parent, List<BtsRichInfo> infos, int marginDp, int textSize,
                                               int colorRes, boolean useColor, boolean clear, String divider,
                                               int dividerMarginDp) {
        if (clear) {
            parent.removeAllViews();
        }
        for (int i = 0; i < infos.size(); i++) {
            if (i > 0) {
                parent.addView(createDividerView(parent.getContext(), divider, textSize, colorRes, useColor,
                        dividerMarginDp));
            }
            TextView view = createDividerView(parent.getContext(), null, textSize, colorRes, useColor, marginDp);
            infos.get(i).bindView(view);
            parent.addView(view);
        }
    }

    public static TextView createDividerView(Context context, String text, int textSize, int colorRes,
                                             boolean useColor, int marginDp) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
        if (useColor) {
            view.setTextColor(context.getResources().getColor(colorRes));
        }
        ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.rightMargin = ViewUtils.dp2px(context, marginDp);
        view.setLayoutParams(lp);
        return view;
    }
}
