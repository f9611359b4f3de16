/*
 * Builds a vertical card view. The setters store texts, colors and the background opacity, and
 * build turns them into a LinearLayout with a rounded dark drawable and up to two TextViews.
 * Colors are resolved from resources as soon as they are set, while the texts wait until build.
 * Each build call creates new views from the current fields, so one builder can produce several
 * cards.
 */
package com.didi.carmate.widget.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.ColorRes;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Builds the card of an in-app message: a title and a text on a dark rounded background whose
 * opacity the caller sets.
 */
public class MessageCardBuilder {

    private final Context context;
    @Nullable
    private String title;
    @Nullable
    private String content;
    private int titleColor = Color.WHITE;
    private int contentColor = Color.WHITE;
    /**
     * The default opacity; build maps it onto an alpha byte.
     */
    private float alpha = 0.8f;

    public MessageCardBuilder(Context context) {
        this.context = context;
    }

    public MessageCardBuilder setTitle(@Nullable String title) {
        this.title = title;
        return this;
    }

    public MessageCardBuilder setContent(@Nullable String content) {
        this.content = content;
        return this;
    }

    public MessageCardBuilder setTitleColor(@ColorRes int colorRes) {
        // Resolves the id at once, with the theme-less getColor, so an id the resources lack
        // throws here rather than at build time.
        this.titleColor = context.getResources().getColor(colorRes);
        return this;
    }

    public MessageCardBuilder setContentColor(@ColorRes int colorRes) {
        this.contentColor = context.getResources().getColor(colorRes);
        return this;
    }

    /** The opacity of the background, 0 (clear) to 1. */
    public MessageCardBuilder setAlpha(float alpha) {
        this.alpha = alpha;
        return this;
    }

    public View build() {
        float density = context.getResources().getDisplayMetrics().density;
        LinearLayout card = new LinearLayout(context);
        card.setOrientation(LinearLayout.VERTICAL);
        // 12 dp turned into px by truncation; at density 3 it is 36 px on every side.
        int padding = (int) (12 * density);
        card.setPadding(padding, padding, padding, padding);
        GradientDrawable background = new GradientDrawable();
        // Opacity from 0 to 1 is scaled to 0 to 255 with rounding: the default 0.8 gives 204, over
        // pure black.
        background.setColor(Color.argb(Math.round(alpha * 255), 0, 0, 0));
        // The corner radius is 8 dp in px; at density 3 it is 24.
        background.setCornerRadius(8 * density);
        card.setBackground(background);
        // A null or empty title adds no view, so a card with neither text is only the padded,
        // rounded background.
        if (!TextUtils.isEmpty(title)) {
            TextView titleView = new TextView(context);
            titleView.setText(title);
            titleView.setTextColor(titleColor);
            titleView.setTextSize(15);
            card.addView(titleView);
        }
        if (!TextUtils.isEmpty(content)) {
            TextView contentView = new TextView(context);
            contentView.setText(content);
            contentView.setTextColor(contentColor);
            contentView.setTextSize(13);
            card.addView(contentView);
        }
        return card;
    }
}
