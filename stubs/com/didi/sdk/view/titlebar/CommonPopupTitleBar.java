/*
 * Stand-in for the maker's common popup title bar (com.didi.sdk.view.titlebar.CommonPopupTitleBar):
 * cancel on the left, the title (and a smaller message under it) in the middle, confirm on the
 * right.
 */
package com.didi.sdk.view.titlebar;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class CommonPopupTitleBar extends LinearLayout {

    private final TextView left;
    private final TextView title;
    private final TextView message;
    private final TextView right;

    public CommonPopupTitleBar(Context context) {
        this(context, null);
    }

    public CommonPopupTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        setPadding(pad, pad / 2, pad, pad / 2);
        left = text(context, "取消", 15, 0xFF666666);
        addView(left);
        LinearLayout middle = new LinearLayout(context);
        middle.setOrientation(VERTICAL);
        middle.setGravity(Gravity.CENTER);
        title = text(context, "", 17, 0xFF333333);
        message = text(context, "", 12, 0xFF999999);
        message.setVisibility(GONE);
        middle.addView(title);
        middle.addView(message);
        addView(middle, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        right = text(context, "确定", 15, 0xFFFC9153);
        addView(right);
    }

    private static TextView text(Context context, String value, int sp, int color) {
        TextView view = new TextView(context);
        view.setText(value);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        view.setTextColor(color);
        view.setGravity(Gravity.CENTER);
        return view;
    }

    public void setTitle(String value) {
        title.setText(value);
    }

    public void setMessage(String value) {
        message.setText(value);
        message.setVisibility(value == null || value.isEmpty() ? GONE : VISIBLE);
    }

    public void setLeft(View.OnClickListener listener) {
        left.setOnClickListener(listener);
    }

    public void setRight(View.OnClickListener listener) {
        right.setOnClickListener(listener);
    }
}
