/*
 * Card row for one top-up method, with a name label that takes the spare width and a mark label on
 * the right. The mark depends on two values, style and selected, and each can be set in any order.
 * Each setter stores its value and redraws the mark through updateMark, so the result reflects
 * both. The mark stays empty until one of those setters is first called. Disabling the card greys
 * only the name.
 */
package com.didi.sdk.global.balance.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.didi.sdk.global.balance.model.PayMethodItemInfo;

/**
 * 充值方式卡片：左边方式名称，右边选中标记（CHECK）或箭头（ARROW）
 */
@Deprecated
public class TopUpMethodCardView extends LinearLayout {

    public enum STYLE {
        CHECK,
        ARROW
    }

    private final TextView nameView;
    private final TextView markView;
    private STYLE style = STYLE.CHECK;
    /**
     * This is the card's own flag, separate from View.isSelected(). Only setIsSelected changes it,
     * and it has no visible effect in ARROW style.
     */
    private boolean selected;

    public TopUpMethodCardView(Context context) {
        this(context, null);
    }

    public TopUpMethodCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // Converts 16dp to pixels. For example, at density 2.0 the padding is 32 px on every side.
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        setPadding(padding, padding, padding, padding);
        setBackgroundColor(Color.WHITE);
        nameView = new TextView(context);
        nameView.setTextColor(Color.parseColor("#333333"));
        nameView.setTextSize(16);
        // A width of 0 with weight 1 lets the name fill whatever width the mark does not take.
        addView(nameView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        markView = new TextView(context);
        markView.setTextColor(Color.parseColor("#FC9153"));
        markView.setTextSize(16);
        addView(markView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setPayMethodItemInfo(PayMethodItemInfo info) {
        // A null item clears the name instead of leaving the previous one.
        nameView.setText(info == null ? "" : info.name);
    }

    public void setSelectStyle(STYLE style) {
        this.style = style;
        updateMark();
    }

    public void setIsSelected(boolean selected) {
        this.selected = selected;
        updateMark();
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // Enabling restores the same dark grey the constructor set, so it undoes the greying. The
        // mark colour is never changed.
        nameView.setTextColor(Color.parseColor(enabled ? "#333333" : "#BBBBBB"));
    }

    private void updateMark() {
        if (style == STYLE.ARROW) {
            markView.setText(">");
        } else {
            markView.setText(selected ? "✓" : "");
        }
    }
}
