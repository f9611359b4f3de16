/*
 * A horizontal button that shows an optional icon and a label from a BtsUserAction, with its
 * background and text color chosen by the action's enable flag. The constructors chain to the
 * three-argument one. That constructor sets the orientation and 6dp side padding, inflates the
 * children and makes the view clickable. bind then fills the views and installs the click
 * listener.
 */
package com.didi.carmate.detail.pre.drv.v.v;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.didi.carmate.common.image.ImageLoader2;
import com.didi.carmate.common.model.BtsUserAction;
import com.didi.carmate.common.utils.ViewUtils;
import com.didi.carmate.detail.DetailResources;
import com.didi.carmate.widget.ui.BtsTextView;

/**
 * 司机端状态卡片-按钮
 */
public class BtsPreStatusButton extends LinearLayout {
    private ImageView iconView;
    private BtsTextView textView;

    public BtsPreStatusButton(Context context) {
        this(context, null);
    }

    public BtsPreStatusButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BtsPreStatusButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(LinearLayout.HORIZONTAL);
        setPadding(ViewUtils.dp2px(getContext(), 6.0F), 0, ViewUtils.dp2px(getContext(), 6.0F), 0);
        initView();
        setClickable(true);
    }

    private void initView() {
        inflate(getContext(), DetailResources.Layout.bts_pre_rmd_btn, this);
        iconView = findViewById(DetailResources.Id.pre_rmd_btn_img);
        textView = findViewById(DetailResources.Id.pre_rmd_btn_txt);
    }

    /**
     * Changes only the look. The view's enabled state is never touched, so a button drawn as
     * disabled still accepts clicks and passes them to the listener given to bind.
     */
    private void setEnable(boolean enable) {
        if (enable) {
            setBackground(getResources().getDrawable(DetailResources.Drawable.bts_pre_rmd_btn_bg_pos));
            textView.setTextColor(getResources().getColor(DetailResources.Color.bts_palette_text_light));
        } else {
            setBackground(getResources().getDrawable(DetailResources.Drawable.bts_pre_rmd_btn_bg_neg));
            textView.setTextColor(getResources().getColor(DetailResources.Color.bts_palette_text_unable));
        }
    }

    public void bind(final BtsUserAction action, View.OnClickListener listener) {
        // A null action hides the button. bind never shows this view itself, so after a null bind
        // the caller has to show it again.
        if (null == action) {
            ViewUtils.hide(this);
            return;
        }

        // An empty icon URL hides the icon, so an icon loaded for an earlier action does not
        // linger.
        if (!TextUtils.isEmpty(action.icon)) {
            ImageLoader2.getInstance(getContext()).load(action.icon, iconView);
            ViewUtils.show(iconView);
        } else {
            ViewUtils.hide(iconView);
        }

        // An empty text keeps whatever label was set before instead of clearing it.
        if (!TextUtils.isEmpty(action.text)) {
            textView.setText(action.text);
        }

        setEnable(action.enable);

        // Each bind replaces the previous listener.
        setOnClickListener(listener);
    }

    @Override
    public void setOnClickListener(View.OnClickListener listener) {
        super.setOnClickListener(listener);
    }
}
