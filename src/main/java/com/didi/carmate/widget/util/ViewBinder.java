package com.didi.carmate.widget.util;

import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Something that fills a text view (and an icon view) with itself, such as a rich info of the
 * backend. The widgets take a binder so that they need not know the model.
 */
public interface ViewBinder {

    void bindView(@Nullable TextView textView);

    void bindView(@Nullable TextView textView, @Nullable ImageView iconView, int defaultIcon,
                  @Nullable View.OnClickListener listener, boolean clickable);

    /** Binds the binder to the view; with no binder the view is hidden. */
    static void bind(@Nullable TextView textView, @Nullable ViewBinder binder) {
        if (textView == null) {
            return;
        }
        if (binder == null) {
            textView.setVisibility(View.GONE);
        } else {
            binder.bindView(textView);
        }
    }
}
