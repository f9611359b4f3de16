/*
 * Builds a white, padded vertical layout with up to two text views, a title and a description,
 * each styled by its rich info's bindView. The setters only store the rich infos, and each build
 * creates new views, so the builder can be reused.
 */
package com.didi.carmate.widget.ui;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.didi.carmate.common.richinfo.BtsRichInfo;

/**
 * Builds the view of an in-app message from its title and text as the backend styles them
 * (rich infos), on the light background of the carpool cards.
 */
public class MessageViewBuilder {

    private final Context context;
    @Nullable
    private BtsRichInfo title;
    @Nullable
    private BtsRichInfo desc;

    public MessageViewBuilder(Context context) {
        this.context = context;
    }

    public MessageViewBuilder setTitle(@Nullable BtsRichInfo title) {
        this.title = title;
        return this;
    }

    public MessageViewBuilder setDesc(@Nullable BtsRichInfo desc) {
        this.desc = desc;
        return this;
    }

    public View build() {
        // 12 dp truncated to px, for example 36 at density 3.
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        LinearLayout view = new LinearLayout(context);
        view.setOrientation(LinearLayout.VERTICAL);
        view.setPadding(padding, padding, padding, padding);
        view.setBackgroundColor(Color.WHITE);
        // Only a null title skips the row; unlike the card builder, no empty-text check is made.
        if (title != null) {
            TextView titleView = new BtsTextView(context);
            // The size is set before bindView, so any size bindView applies replaces this 15 sp.
            titleView.setTextSize(15);
            title.bindView(titleView);
            view.addView(titleView);
        }
        if (desc != null) {
            TextView descView = new BtsTextView(context);
            descView.setTextSize(13);
            desc.bindView(descView);
            view.addView(descView);
        }
        return view;
    }
}
