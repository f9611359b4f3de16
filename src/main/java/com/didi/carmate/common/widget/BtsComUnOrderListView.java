/*
 * Renders a vertical bulleted list in which each row holds a dot view and a rich-info text view.
 * The constructor reads text size, color, dot gap, divider height and divider style from XML, with
 * defaults. It then sets vertical orientation and the dot drawable. Each setData call clears all
 * rows and builds one row per non-null entry through createItem. Subclasses can override
 * createItem or adjust rows through the onItemCreated hook.
 */
package com.didi.carmate.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.didi.carmate.common.ResIds;
import com.didi.carmate.common.richinfo.BtsRichInfo;
import com.didi.carmate.common.utils.ScreenUtils;
import com.didi.carmate.common.utils.ViewUtils;
import com.didi.carmate.microsys.Logger;

import java.util.List;

/**
 * 通用的无序列表
 */
public class BtsComUnOrderListView extends LinearLayout {

    /**
     * One Drawable instance shared by every row's dot view.
     */
    Drawable dotDrawable;
    /**
     * Extra spacing added between lines in both the dot and rule views.
     */
    private int lineSpacing = ScreenUtils.dip2px(3);

    private int textSize;
    private int textColor;
    private int dotGap;
    private int dividerHeight;
    /**
     * 分割线模式| 1全部都有| 2分割模式| 3bottom模式
     */
    private int dividerStyle;

    public BtsComUnOrderListView(Context context) {
        this(context, null);
    }

    public BtsComUnOrderListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BtsComUnOrderListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        loadAttributes(context, attrs, defStyle);
        initView();
    }

    private void loadAttributes(Context context, AttributeSet attrs, int defStyle) {
        // obtainStyledAttributes accepts a null set, so the defaults below apply when the view is
        // built in code.
        TypedArray typedArray = context.obtainStyledAttributes(attrs,
                                                               ResIds.Styleable.BtsComUnOrderListView);

        // Defaults are 12 dp text, 8 dp dot gap, 6 dp divider and style 1.
        textSize = typedArray.getDimensionPixelSize(ResIds.Styleable.BtsComUnOrderListView_android_textSize,
                                                    ViewUtils.dip2px(context, 12));
        textColor = typedArray.getColor(ResIds.Styleable.BtsComUnOrderListView_android_textColor,
                                        context.getResources().getColor(
                                                ResIds.Color.bts_palette_text_hint));
        dotGap = typedArray.getDimensionPixelSize(
                ResIds.Styleable.BtsComUnOrderListView_btsdotGap,
                ViewUtils.dip2px(context, 8));
        dividerHeight = typedArray.getDimensionPixelSize(
                ResIds.Styleable.BtsComUnOrderListView_btsdividerHeight, ViewUtils.dip2px(context, 6));
        dividerStyle = typedArray.getInt(ResIds.Styleable.BtsComUnOrderListView_btsdividerStyle, 1);
        typedArray.recycle();
    }

    private void initView() {
        setOrientation(VERTICAL);
        dotDrawable = getResources().getDrawable(ResIds.Drawable.bts_unorder_dot_gray);
        // setCompoundDrawables needs bounds, so they are set once here at the intrinsic size.
        dotDrawable.setBounds(0, 0, dotDrawable.getIntrinsicWidth(), dotDrawable.getIntrinsicHeight());
    }

    @Override
    public void setOrientation(int orientation) {
        // Horizontal is logged and forced to vertical; other values pass through.
        if (orientation == LinearLayout.HORIZONTAL) {
            Logger.getLogService().error("BtsCommonUnOrderListView", "ERROR Orientation, this only support Vertical");
            super.setOrientation(VERTICAL);
        } else {
            super.setOrientation(orientation);
        }

    }

    public void setData(BtsRichInfo[] rules) {
        removeAllViews();
        // For null the rows are already removed above, so the list ends up empty and an error is
        // logged.
        if (null == rules) {
            Logger.getLogService().error("BtsCommonUnOrderListView", " empty rules array");
            return;
        }
        for (int i = 0; i < rules.length; i++) {
            // A null entry returns null from createItem and is skipped, but the index still counts
            // it; under style 2, if the first entry is null, the second row still gets a top
            // margin.
            LinearLayout item = createItem(rules[i], i);
            if (item != null) {
                addView(item);
            }
        }
    }

    public void setData(List<BtsRichInfo> rules) {
        removeAllViews();
        if (null == rules) {
            Logger.getLogService().error("BtsCommonUnOrderListView", " empty rules list");
            return;
        }
        for (int i = 0; i < rules.size(); i++) {
            LinearLayout item = createItem(rules.get(i), i);
            if (item != null) {
                addView(item);
            }
        }
    }

    /**
     * 创建单个item
     */
    protected LinearLayout createItem(BtsRichInfo rule, int index) {
        if (rule == null) {
            Logger.getLogService().error("BtsCommonUnOrderListView", "rule can't null");
            return null;
        }

        // 创建包装LinearLayout
        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.HORIZONTAL);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT,
                                                     LayoutParams.WRAP_CONTENT);
        // Example with three rows and a 6 px divider: style 1 gives top margins 6, 6, 6; style 2
        // gives 0, 6, 6; style 3 gives bottom margins 6, 6, 6.
        if (dividerStyle == 1) {
            layoutParams.topMargin = dividerHeight;
        } else if (dividerStyle == 2) {
            if (index != 0) {
                layoutParams.topMargin = dividerHeight;
            }
        } else if (dividerStyle == 3) {
            layoutParams.bottomMargin = dividerHeight;
        }
        layout.setLayoutParams(layoutParams);

        // 创建dot portrait
        LayoutParams dotParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
                                                  LayoutParams.WRAP_CONTENT);
        dotParams.rightMargin = dotGap;

        TextView tvDot = new TextView(getContext());
        tvDot.setTextColor(textColor);
        tvDot.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        // The dot view has no text; it gets the same text size and line spacing as the rule view,
        // so both are measured with the same line metrics.
        tvDot.setCompoundDrawables(dotDrawable, null, null, null);
        tvDot.setLayoutParams(dotParams);
        layout.addView(tvDot);

        tvDot.setLineSpacing(lineSpacing, 1f);

        // 创建rule
        LayoutParams ruleParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
                                                   LayoutParams.WRAP_CONTENT);

        TextView tvRule = new TextView(getContext());
        // Rule text is cut to two lines.
        tvRule.setMaxLines(2);
        tvRule.setTextColor(textColor);
        tvRule.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);

        tvRule.setLineSpacing(lineSpacing, 1f);

        if (rule != null) {
            // bindView runs after the default size and color are set, so any values it sets
            // replace them.
            rule.bindView(tvRule);
        }
        tvRule.setLayoutParams(ruleParams);


        layout.addView(tvRule);

        // Called after the row is fully built but before the caller adds it to this layout.
        onItemCreated(index, layout, tvDot, tvRule);
        return layout;
    }

    /**
     * Empty by default; override it to adjust a row, for example by its index.
     */
    protected void onItemCreated(int index, LinearLayout layout, TextView dot, TextView rule) {

    }
}
