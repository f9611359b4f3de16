package com.didi.carmate.common.richinfo;

import android.graphics.drawable.GradientDrawable;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.didi.carmate.common.model.BtsGsonStruct;
import com.didi.carmate.common.utils.ColorUtils;
import com.didi.carmate.widget.ui.ArrowDrawableBuilder;
import com.didi.carmate.widget.ui.IconStyle;
import com.didi.carmate.widget.util.ViewBinder;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A text of the backend with its looks: the message, its colour and size, coloured or bold
 * parts (beans), an icon, a link and a background (plain or gradient, with border and corners).
 * Sizes come in design px (750 wide), so half of one is a dp/sp.
 */
public class BtsRichInfo implements BtsGsonStruct, ViewBinder, Serializable {

    @SerializedName("message")
    public String message;

    @SerializedName("message_color")
    public String msgColor;

    /** Text size in design px; empty keeps the view's own size. */
    @SerializedName("message_font")
    public String msgFont;

    @SerializedName("msg_url")
    public String msgUrl;

    @SerializedName("icon")
    public String icon;

    /** Name of a local icon, shown when no icon url is given. */
    @SerializedName("icon_res")
    public String iconRes;

    @SerializedName("background")
    public String background;

    @SerializedName("bg_start_color")
    public String bgStartColor;

    @SerializedName("bg_end_color")
    public String bgEndColor;

    /** Gradient angle in degrees, from bgStartColor to bgEndColor. */
    @SerializedName("angle")
    public int angle;

    @SerializedName("border_color")
    public String borderColor;

    /** Border width in design px. */
    @SerializedName("border_width")
    public String borderWidth;

    /** Corner radius in design px. */
    @SerializedName("border_corner")
    public String borderCorner;

    @SerializedName("can_hide")
    public boolean canHide;

    /** True keeps the view's own text size even where msgFont is given. */
    public transient boolean sizeUseDefault = true;

    @SerializedName("rich_message")
    private List<Bean> beans;

    @Nullable
    private transient BtsRichInfoPadding padding;

    /** Takes clicks on the beans that carry a link; set, the text answers them. */
    @Nullable
    transient SpanClickListener clickSpanListener;

    public BtsRichInfo() {
    }

    public BtsRichInfo(String message) {
        this.message = message;
    }

    public BtsRichInfo(String message, @Nullable List<Bean> beans) {
        this.message = message;
        this.beans = beans;
    }

    public List<Bean> getBeans() {
        return beans;
    }

    public void setBeans(List<Bean> beans) {
        this.beans = beans;
    }

    public void setClickSpanListener(@Nullable SpanClickListener listener) {
        this.clickSpanListener = listener;
    }

    public void setPadding(@Nullable BtsRichInfoPadding padding) {
        this.padding = padding;
    }

    @Nullable
    public BtsRichInfoPadding getPadding() {
        return padding;
    }

    /** No message and no icon. */
    public boolean isEmpty() {
        return TextUtils.isEmpty(message) && TextUtils.isEmpty(icon);
    }

    public boolean isText() {
        return !TextUtils.isEmpty(message);
    }

    /** An icon with no text. */
    public boolean isImage() {
        return TextUtils.isEmpty(message) && !TextUtils.isEmpty(icon);
    }

    /** Both gradient colours are given. */
    public boolean isHaveGradientBg() {
        return !TextUtils.isEmpty(bgStartColor) && !TextUtils.isEmpty(bgEndColor);
    }

    public boolean isHaveBorder() {
        return !TextUtils.isEmpty(borderColor) && ColorUtils.parseSize(borderWidth) > 0;
    }

    public boolean hasBoldData() {
        if (beans != null) {
            for (Bean bean : beans) {
                if (bean != null && bean.bold == 1) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Fills the background fields that the backend left empty. */
    public void setDefaultBgIfEmpty(@Nullable String borderColor, @Nullable String background,
                                    @Nullable String borderCorner, @Nullable String borderWidth,
                                    @Nullable String bgStartColor, @Nullable String bgEndColor,
                                    double angle) {
        if (TextUtils.isEmpty(this.borderColor)) {
            this.borderColor = borderColor;
        }
        if (TextUtils.isEmpty(this.background)) {
            this.background = background;
        }
        if (TextUtils.isEmpty(this.borderCorner)) {
            this.borderCorner = borderCorner;
        }
        if (TextUtils.isEmpty(this.borderWidth)) {
            this.borderWidth = borderWidth;
        }
        if (TextUtils.isEmpty(this.bgStartColor)) {
            this.bgStartColor = bgStartColor;
        }
        if (TextUtils.isEmpty(this.bgEndColor)) {
            this.bgEndColor = bgEndColor;
        }
        if (this.angle == 0) {
            this.angle = (int) angle;
        }
    }

    /** A copy whose beans list is new (the beans themselves are shared). */
    public BtsRichInfo copy() {
        BtsRichInfo info = new BtsRichInfo();
        info.message = message;
        info.msgColor = msgColor;
        info.msgFont = msgFont;
        info.msgUrl = msgUrl;
        info.icon = icon;
        info.iconRes = iconRes;
        info.background = background;
        info.bgStartColor = bgStartColor;
        info.bgEndColor = bgEndColor;
        info.angle = angle;
        info.borderColor = borderColor;
        info.borderWidth = borderWidth;
        info.borderCorner = borderCorner;
        info.canHide = canHide;
        info.sizeUseDefault = sizeUseDefault;
        info.beans = beans == null ? null : new ArrayList<>(beans);
        info.padding = padding;
        return info;
    }

    @Override
    public void bindView(@Nullable TextView textView) {
        bindView(textView, null, 0, null, false);
    }

    /** Fills a {@link BtsRichView} row (its icon, then its text); hides it when empty. */
    public void bindView(@Nullable BtsRichView richView) {
        if (richView != null) {
            richView.bindView(this);
        }
    }

    /** Fills a {@link BtsRichView} row as above; the listener (if any) takes its clicks. */
    public void bindView(@Nullable BtsRichView richView, @Nullable View.OnClickListener listener) {
        bindView(richView);
        if (richView != null && listener != null) {
            richView.setOnClickListener(listener);
        }
    }

    public void bindView(@Nullable TextView textView, @Nullable BtsRichInfoPadding padding) {
        if (padding != null) {
            this.padding = padding;
        }
        bindView(textView);
    }

    public void bindView(@Nullable TextView textView, @Nullable View.OnClickListener listener) {
        bindView(textView, null, 0, listener, false);
    }

    public void bindView(@Nullable TextView textView, @Nullable View.OnClickListener listener, int defaultIcon) {
        bindView(textView, null, defaultIcon, listener, false);
    }

    public void bindView(@Nullable TextView textView, @Nullable ImageView iconView) {
        bindView(textView, iconView, 0, null, false);
    }

    public void bindView(@Nullable TextView textView, @Nullable ImageView iconView, int defaultIcon,
                         @Nullable View.OnClickListener listener) {
        bindView(textView, iconView, defaultIcon, listener, false);
    }

    /**
     * As bindViewInner, with the icon view sized and placed by the style; where the text brings no
     * icon, the icon view shows an arrow in the style's colour.
     */
    public void bindView(@Nullable TextView textView, @Nullable View iconView, @Nullable IconStyle style,
                         @Nullable View.OnClickListener listener) {
        bindViewInner(textView, iconView, 0, listener, false);
        if (iconView == null || style == null) {
            return;
        }
        ViewGroup.LayoutParams params = iconView.getLayoutParams();
        if (params != null) {
            if (style.width > 0) {
                params.width = style.width;
            }
            if (style.height > 0) {
                params.height = style.height;
            }
            if (params instanceof ViewGroup.MarginLayoutParams) {
                ((ViewGroup.MarginLayoutParams) params).setMargins(style.marginLeft, style.marginTop,
                        style.marginRight, style.marginBottom);
            }
            iconView.setLayoutParams(params);
        }
        if (TextUtils.isEmpty(icon)) {
            ArrowDrawableBuilder arrow = new ArrowDrawableBuilder(iconView.getContext());
            if (style.colorRes != 0) {
                arrow.setColor(style.colorRes);
            }
            iconView.setBackground(arrow.build());
            iconView.setVisibility(View.VISIBLE);
            if (listener != null) {
                iconView.setOnClickListener(listener);
            }
        }
    }

    /** As the five-argument bindView, for an icon view of any kind: only an ImageView shows the icon. */
    public void bindViewInner(@Nullable TextView textView, @Nullable View iconView, int defaultIcon,
                              @Nullable View.OnClickListener listener, boolean clickable) {
        bindView(textView, iconView instanceof ImageView ? (ImageView) iconView : null, defaultIcon, listener, clickable);
    }

    /**
     * Shows the text in textView (hidden when there is none) and the icon in iconView (hidden
     * when there is none and no defaultIcon). A listener, or with clickable a link, makes both
     * views answer a click.
     */
    @Override
    public void bindView(@Nullable TextView textView, @Nullable ImageView iconView, int defaultIcon,
                         @Nullable View.OnClickListener listener, boolean clickable) {
        if (textView != null) {
            if (TextUtils.isEmpty(message)) {
                textView.setVisibility(View.GONE);
            } else {
                textView.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(msgColor)) {
                    textView.setTextColor(ColorUtils.parseColor(msgColor));
                }
                if (!sizeUseDefault) {
                    int size = ColorUtils.parseSize(msgFont);
                    if (size > 0) {
                        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, size / 2f);
                    }
                }
                textView.setText(new RichInfoText(this));
                if (clickSpanListener != null) {
                    textView.setMovementMethod(android.text.method.LinkMovementMethod.getInstance());
                }
                bindBackground(textView);
                if (listener != null) {
                    textView.setOnClickListener(listener);
                }
            }
        }
        if (iconView != null) {
            if (!TextUtils.isEmpty(icon)) {
                iconView.setVisibility(View.VISIBLE);
                Glide.with(iconView.getContext()).load(icon).into(iconView);
            } else if (defaultIcon != 0) {
                iconView.setVisibility(View.VISIBLE);
                iconView.setImageResource(defaultIcon);
            } else {
                iconView.setVisibility(View.GONE);
            }
            if (listener != null) {
                iconView.setOnClickListener(listener);
            }
        }
    }

    private void bindBackground(TextView textView) {
        float density = textView.getResources().getDisplayMetrics().density;
        boolean gradient = !TextUtils.isEmpty(bgStartColor) && !TextUtils.isEmpty(bgEndColor);
        if (!TextUtils.isEmpty(background) || gradient || isHaveBorder()) {
            GradientDrawable drawable = new GradientDrawable();
            if (gradient) {
                drawable.setOrientation(orientationOf(angle));
                drawable.setColors(new int[]{ColorUtils.parseColor(bgStartColor), ColorUtils.parseColor(bgEndColor)});
            } else if (!TextUtils.isEmpty(background)) {
                drawable.setColor(ColorUtils.parseColor(background));
            }
            if (isHaveBorder()) {
                drawable.setStroke(Math.max(1, (int) (ColorUtils.parseSize(borderWidth) * density / 2)),
                        ColorUtils.parseColor(borderColor));
            }
            drawable.setCornerRadius(ColorUtils.parseSize(borderCorner) * density / 2);
            textView.setBackground(drawable);
        }
        if (padding != null) {
            textView.setPadding((int) (padding.left * density), (int) (padding.top * density),
                    (int) (padding.right * density), (int) (padding.bottom * density));
        }
    }

    /** Gradient direction for the given angle in degrees (see {@link #angle}). */
    public GradientDrawable.Orientation getOrientation(int angle) {
        return orientationOf(angle);
    }

    private static GradientDrawable.Orientation orientationOf(int angle) {
        switch (((angle % 360) + 360) % 360 / 45) {
            case 1:
                return GradientDrawable.Orientation.BL_TR;
            case 2:
                return GradientDrawable.Orientation.BOTTOM_TOP;
            case 3:
                return GradientDrawable.Orientation.BR_TL;
            case 4:
                return GradientDrawable.Orientation.RIGHT_LEFT;
            case 5:
                return GradientDrawable.Orientation.TR_BL;
            case 6:
                return GradientDrawable.Orientation.TOP_BOTTOM;
            case 7:
                return GradientDrawable.Orientation.TL_BR;
            default:
                return GradientDrawable.Orientation.LEFT_RIGHT;
        }
    }

    @Override
    public String toString() {
        return "BtsRichInfo{message=" + message + "}";
    }

    /**
     * One styled part of the message, from startPosition to endPosition (both included).
     */
    public static class Bean implements BtsGsonStruct, Serializable {

        @SerializedName("start")
        public int startPosition;

        @SerializedName("end")
        public int endPosition;

        @SerializedName("color")
        public String colorString;

        /** Text size in design px. */
        @SerializedName("font_size")
        public String size;

        /** 1 for bold. */
        @SerializedName("font_bold")
        public int bold;

        @SerializedName("link_url")
        public String url;
    }

    /** Padding around the text, in dp. */
    public static class BtsRichInfoPadding {

        public float left;
        public float top;
        public float right;
        public float bottom;

        public BtsRichInfoPadding(float left, float top, float right, float bottom) {
            this.left = left;
            this.top = top;
            this.right = right;
            this.bottom = bottom;
        }
    }
}
