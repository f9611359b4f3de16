/*
 * The row is built in code. A 48dp height sets the bar's minimum and the size of the square back,
 * close and right-image slots, while the title takes the width that is left and is cut short at
 * the end. Only back and the title show at first: close appears once a close listener is set, and
 * the right image and button stay hidden until callers change them. Listeners go straight to the
 * child views.
 */
package com.didi.sdk.webview;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The title bar of a web page: back, close, the title, and on the right an image entry and a text
 * button, both hidden until a page uses them.
 */
public class WebTitleBar extends LinearLayout {

    private final TextView backView;
    private final TextView closeView;
    private final TextView titleView;
    private final ImageView rightImage;
    private final TextView rightButton;

    public WebTitleBar(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundColor(Color.WHITE);
        // The dp value is scaled by screen density and truncated, e.g. 48dp on a density of 3.0
        // gives 144 px.
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48,
                getResources().getDisplayMetrics());
        setMinimumHeight(height);

        backView = button(context, "\u2190");
        closeView = button(context, "\u00d7");
        closeView.setVisibility(GONE);
        titleView = new TextView(context);
        titleView.setTextColor(Color.rgb(0x33, 0x33, 0x33));
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        titleView.setSingleLine(true);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        titleView.setGravity(Gravity.CENTER);
        rightImage = new ImageView(context);
        rightImage.setVisibility(GONE);
        rightButton = button(context, "");
        rightButton.setVisibility(GONE);

        // The order of adding sets the order from left to right; GONE children take no space, so
        // the title widens when they are hidden.
        addView(backView, new LayoutParams(height, height));
        addView(closeView, new LayoutParams(height, height));
        // Width 0 with weight 1 gives the title all the width the other children leave.
        addView(titleView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(rightImage, new LayoutParams(height, height));
        addView(rightButton, new LayoutParams(LayoutParams.WRAP_CONTENT, height));
    }

    /**
     * Shared look of the text buttons: centred, dark grey, 18sp.
     */
    private static TextView button(Context context, String text) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setGravity(Gravity.CENTER);
        view.setTextColor(Color.rgb(0x33, 0x33, 0x33));
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        return view;
    }

    public void setOnBackClickListener(View.OnClickListener listener) {
        backView.setOnClickListener(listener);
    }

    /** A close listener also shows the close button. */
    public void setOnCloseClickListener(View.OnClickListener listener) {
        closeView.setOnClickListener(listener);
        // Setting a null listener hides close again.
        closeView.setVisibility(listener != null ? VISIBLE : GONE);
    }

    public String getTitleName() {
        // Gives an empty string when the view has no text.
        return titleView.getText() != null ? titleView.getText().toString() : "";
    }

    public void setTitleName(String title) {
        titleView.setText(title);
    }

    /** The "more" entry is the right image. */
    public void setOnMoreClickListener(View.OnClickListener listener) {
        rightImage.setOnClickListener(listener);
    }

    public void setMoreBtnVisibility(int visibility) {
        rightImage.setVisibility(visibility);
    }

    /**
     * Callers set the image, visibility and click handling through this reference, as WebActivity
     * does for its entrance.
     */
    public ImageView getRightImage() {
        return rightImage;
    }

    public TextView getRightButton() {
        return rightButton;
    }
}
