/*
 * Builds one item of the car photo guide page in code, with no layout XML: a fixed-size icon
 * stacked above a short caption. The constructor creates both child views, and bindItem fills them
 * from resource ids afterwards.
 */
package com.didi.carmate.common.safe.face.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.didi.carmate.common.ResIds;
import com.didi.carmate.common.utils.ViewUtils;

/**
 * 车辆照片引导页的一项拍摄要求：上方图标，下方说明文字。
 */
public class BtsCFGuideItemView extends LinearLayout {

    /**
     * Created in the constructor, so bindItem can use it at any time after construction.
     */
    private ImageView iconView;
    private TextView textView;

    public BtsCFGuideItemView(Context context) {
        // Delegates with null attributes, so both entry points build the same children.
        this(context, null);
    }

    public BtsCFGuideItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        iconView = new ImageView(context);
        // Makes the icon a 40dp square whatever the drawable's own size, so every item lines up in
        // the row.
        int size = ViewUtils.dp2px(context, 40);
        addView(iconView, new LayoutParams(size, size));
        textView = new TextView(context);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        textView.setTextColor(getResources().getColor(ResIds.Color.bts_palette_text_minor));
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Leaves an 8dp gap between the icon and the caption.
        lp.topMargin = ViewUtils.dp2px(context, 8);
        addView(textView, lp);
    }

    /**
     * Both arguments are resource ids, not a drawable or a string; each call replaces what the
     * item showed before.
     */
    public void bindItem(int iconId, int textId) {
        iconView.setImageResource(iconId);
        textView.setText(textId);
    }
}
