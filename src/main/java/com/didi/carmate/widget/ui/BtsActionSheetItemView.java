/*
 * One row of an action sheet: an icon and a text inflated from a layout into this LinearLayout.
 * Callers set the text either as a plain string or through a ViewBinder, and set the icon or fall
 * back to a default image. They can also attach a click listener that fires for taps anywhere on
 * the row.
 */
package com.didi.carmate.widget.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.didi.carmate.widget.WidgetRes;
import com.didi.carmate.widget.util.ViewBinder;
import com.didi.carmate.common.utils.ViewUtils;

public class BtsActionSheetItemView extends LinearLayout {
    private ImageView icon;
    private BtsTextView textView;

    public BtsActionSheetItemView(Context context) {
        this(context, null);
    }

    public BtsActionSheetItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BtsActionSheetItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        // The layout is inflated with this view as parent, so its children are attached directly
        // and the lookups below find them.
        inflate(getContext(), WidgetRes.Layout.bts_widget_action_sheet_item_view, this);
        icon = findViewById(WidgetRes.Id.bts_slide_sheet_item_image);
        textView = findViewById(WidgetRes.Id.bts_slide_sheet_item_text);
    }

    /**
     * colorId is a color resource id resolved through the view's resources, not a color value.
     */
    public void setTxtColor(int colorId) {
        textView.setTextColor(getResources().getColor(colorId));
    }

    /**
     * A null or empty string hides the text view rather than showing blank text.
     */
    public void setTxt(String str) {
        if (!TextUtils.isEmpty(str)) {
            ViewUtils.show(textView);
            textView.setText(str);
        } else {
            ViewUtils.hide(textView);
        }
    }

    /**
     * The binder fills the text view itself; a null binder hides it.
     */
    public void setTxt(ViewBinder meBinder) {
        if (meBinder != null) {
            ViewUtils.show(textView);
            meBinder.bindView(textView);
        } else {
            ViewUtils.hide(textView);
        }
    }

    /**
     * A null drawable swaps in the default action icon, so the row never keeps an image set
     * earlier.
     */
    public void setIcon(Drawable resId) {
        if (resId != null) {
            icon.setImageDrawable(resId);
        } else {
            icon.setImageResource(WidgetRes.DrawableRes
                    .bts_widget_action_icon_default);
        }
    }


    /**
     * A null listener leaves any existing click listener in place rather than clearing it.
     */
    public void setClickListener(final ItemClickListener listener) {
        if (listener != null) {
            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClick();
                }
            });
        }
    }

    public interface ItemClickListener {
        void onItemClick();
    }
}
