/*
 * A tip bar whose icon, trailing arrow or close image, and background are chosen from XML
 * attributes when the view is built. The constructor reads the attributes into fields first;
 * initViews then inflates the layout and applies them, so the fields must be set before initViews
 * runs. The background is drawn at slightly less than full opacity, both at setup and when changed
 * later.
 */
package com.didi.carmate.widget.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.didi.carmate.widget.WidgetRes;
import com.didi.carmate.common.utils.ViewUtils;

public class BtsBarTips extends FrameLayout {

    private LinearLayout container;
    private ImageView iconView;
    private TextView textView;
    private ImageView operationView;

    private boolean hasIcon;
    private boolean hasArrow;
    private boolean hasClose;
    private int backgroundRes;
    private int iconRes;

    public BtsBarTips(Context context) {
        this(context, null);
    }

    public BtsBarTips(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BtsBarTips(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, WidgetRes.Styleable.BtsBarTips);

        hasIcon = typedArray.getBoolean(WidgetRes.Styleable.BtsBarTips_btsHasIcon, false);
        hasArrow = typedArray.getBoolean(WidgetRes.Styleable.BtsBarTips_btsHasArrow, false);
        hasClose = typedArray.getBoolean(WidgetRes.Styleable.BtsBarTips_btsHasClose, false);
        // Without the attribute, the background falls back to a palette color resource and the
        // icon to -1, which initViews reads as no icon.
        backgroundRes = typedArray.getResourceId(WidgetRes.Styleable.BtsBarTips_btsBackgroundColor, WidgetRes.ColorRes.bts_palette_second_90alpha);
        iconRes = typedArray.getResourceId(WidgetRes.Styleable.BtsBarTips_btsIcon, -1);
        // recycle releases the TypedArray, so it must not be read after this line.
        typedArray.recycle();

        initViews();
    }

    private void initViews() {
        inflate(getContext(), WidgetRes.Layout.bts_widget_bar_tips_layout, this);

        container = findViewById(WidgetRes.Id.bts_bar_tips_container);
        iconView = findViewById(WidgetRes.Id.bts_bar_tips_icon);
        textView = findViewById(WidgetRes.Id.bts_bar_tips_text);
        operationView = findViewById(WidgetRes.Id.bts_bar_tips_operation);

        if (hasIcon) {
            ViewUtils.show(iconView);
        } else {
            ViewUtils.hide(iconView);
        }

        // The arrow takes precedence: with both hasArrow and hasClose set, only the arrow image is
        // shown.
        if (hasArrow) {
            ViewUtils.show(operationView);
            operationView.setImageResource(WidgetRes.DrawableRes.bts_widget_arrow_white);
        } else if (hasClose) {
            ViewUtils.show(operationView);
            operationView.setImageResource(WidgetRes.DrawableRes.bts_widget_close_white);
        } else {
            ViewUtils.hide(operationView);
        }

        // This overrides the hasIcon visibility above. Without an icon resource the icon is hidden
        // even when hasIcon is true; with one it is shown even when hasIcon is false.
        if (iconRes != -1) {
            ViewUtils.show(iconView);
            iconView.setImageResource(iconRes);
        } else {
            ViewUtils.hide(iconView);
        }

        container.setBackgroundResource(backgroundRes);
        Drawable drawable = container.getBackground();
        // 255 * 96.5 / 100 is 246.075, truncated to an alpha of 246 out of 255.
        drawable.setAlpha((int) (255 * 96.5f/100));
    }

    public void setText(String text) {
        textView.setText(text);
    }

    /**
     * A null drawable is ignored and the current image stays.
     */
    public void setIcon(Drawable drawable) {
        if (drawable != null) {
            iconView.setImageDrawable(drawable);
        }
    }

    /**
     * The resource is applied as the icon view's background, not as its image source.
     */
    public void setIcon(int resId) {
        iconView.setBackgroundResource(resId);
    }

    /**
     * Only positive ids are applied; 0 or a negative value leaves the current background. Because
     * it takes an int, this overloads View.setBackground(Drawable) rather than overriding it.
     */
    public void setBackground(int backgroundRes) {
        if (backgroundRes > 0) {
            container.setBackgroundResource(backgroundRes);
            Drawable drawable = container.getBackground();
            drawable.setAlpha((int) (255 * 96.5f/100));
        }
    }

    public ImageView getIcon() {
        return iconView;
    }
}
