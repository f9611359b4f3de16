/*
 * Small helpers for detail page lists. They cover null-safe emptiness checks, action button text,
 * image loading, and rows of rich-text TextViews separated by divider text. They also resolve
 * satisfaction emotion art: a static drawable for each degree, a per-degree Lottie JSON path under
 * the app's files directory, and a reader that loads such a file as UTF-8 text.
 */
package com.didi.carmate.detail.util;

import android.content.Context;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import com.didi.carmate.common.BtsAppContext;

import com.didi.carmate.common.model.BtsUserAction;
import com.didi.carmate.common.richinfo.BtsRichInfo;
import com.didi.carmate.common.utils.ViewUtils;
import com.didi.carmate.common.utils.ImageUtils;

import com.didi.carmate.detail.R;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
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
        // A rich title wins over plain text, and title.bindView fills the view itself.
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
        // With clear false, new rows are appended after the existing children with no divider at
        // the join. Calling twice puts the second list's first item straight after the first
        // list's last item.
        if (clear) {
            parent.removeAllViews();
        }
        // Three infos give item, divider, item, divider, item, which is five views. An empty list
        // adds nothing.
        for (int i = 0; i < infos.size(); i++) {
            if (i > 0) {
                parent.addView(createDividerView(parent.getContext(), divider, textSize, colorRes, useColor,
                        dividerMarginDp));
            }
            // Content views reuse createDividerView with null text and marginDp. Items and
            // dividers share size and color but take their own right margins.
            TextView view = createDividerView(parent.getContext(), null, textSize, colorRes, useColor, marginDp);
            infos.get(i).bindView(view);
            parent.addView(view);
        }
    }

    public static TextView createDividerView(Context context, String text, int textSize, int colorRes,
                                             boolean useColor, int marginDp) {
        TextView view = new TextView(context);
        view.setText(text);
        // The size unit is dp, not sp, so the text does not follow the system font scale.
        view.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
        // When useColor is false the TextView keeps its default color and colorRes is ignored.
        if (useColor) {
            view.setTextColor(context.getResources().getColor(colorRes));
        }
        ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // Only the right margin is set, giving spacing after each view. For example, 4 dp at
        // density 2.0 is 8 px.
        lp.rightMargin = ViewUtils.dp2px(context, marginDp);
        view.setLayoutParams(lp);
        return view;
    }

    /**
     * 满意度表情的静态图(动画文件未下载时显示).
     */
    public static int getEmotionRes(int degree) {
        return R.drawable.bts_comment_emotion;
    }

    /**
     * 下载好的满意度表情动画(lottie json), 按档位存放.
     */
    public static String getEmotionFilePath(int degree) {
        // Degree 3 gives filesDir/lottieRes/emotion_3.json. The file's existence is not checked
        // here.
        return new File(BtsAppContext.getAppContext().getFilesDir(), "lottieRes/emotion_" + degree + ".json").getPath();
    }

    /** 评价星级(1-5)的静态图, 其他星级 -1. */
    public static int getRateIcon(int rateNum) {
        // Outside 1 to 5 the result is -1; for example, 0 or 6 give -1, and 3 gives the emotion
        // drawable.
        return rateNum >= 1 && rateNum <= 5 ? getEmotionRes(rateNum) : -1;
    }

    public static String getLottiePath(int rateNum) {
        return getEmotionFilePath(rateNum);
    }

    public static String loadJson(String path) throws IOException {
        return readAnimation(path);
    }

    public static String readAnimation(String path) throws IOException {
        // Reads the whole file into memory and decodes it as UTF-8. A missing file throws an
        // IOException.
        return new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8);
    }
}
