/*
 * Stand-in for DiDi Pay's web page title button: an icon (loaded from its url) and/or a text.
 */
package com.didi.didipay.web.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.didi.didipay.pay.util.ImageLoader;

public class RightButton extends LinearLayout {

    private final ImageView icon;
    private final TextView text;

    public RightButton(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int pad = (int) (8 * getResources().getDisplayMetrics().density);
        setPadding(pad, 0, pad, 0);
        icon = new ImageView(context);
        int size = pad * 5 / 2;
        addView(icon, new LayoutParams(size, size));
        text = new TextView(context);
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        text.setTextColor(0xFF333333);
        addView(text);
    }

    public void setIconAndText(String iconUrl, String title) {
        icon.setVisibility(TextUtils.isEmpty(iconUrl) ? GONE : VISIBLE);
        ImageLoader.load(icon, iconUrl);
        text.setText(title);
        text.setVisibility(TextUtils.isEmpty(title) ? GONE : VISIBLE);
    }

    /** A colour such as "#FF6600"; other text keeps the default colour. */
    public void setTextColor(String color) {
        if (TextUtils.isEmpty(color)) {
            return;
        }
        try {
            text.setTextColor(Color.parseColor(color));
        } catch (IllegalArgumentException e) {
            // 颜色格式不对时保持默认颜色
        }
    }
}
