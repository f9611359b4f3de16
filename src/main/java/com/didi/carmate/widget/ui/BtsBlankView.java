/*
 * An empty-state view showing an image, a title, a description and an optional button, all set in
 * one call from a BlankConfig built with chained setters. onFinishInflate looks up the child
 * views, and bind copies each config value that is present onto them. Values left unset in the
 * config keep whatever the views already show.
 */
package com.didi.carmate.widget.ui;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.didi.carmate.widget.WidgetRes;
import com.didi.carmate.widget.util.TextViewHelper;
import com.didi.carmate.common.utils.ViewUtils;

public final class BtsBlankView extends BtsGoldenSlicer {

    private ImageView imageView;

    private TextView titleView;

    private TextView descView;

    private Button button;

    public BtsBlankView(Context context) {
        this(context, null);
    }

    public BtsBlankView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BtsBlankView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The layout is inflated into this view, but the child references are looked up only in
        // onFinishInflate.
        inflate(context, WidgetRes.Layout.bts_widget_blank_view, this);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        imageView = findViewById(WidgetRes.Id.bts_blank_image);
        titleView = findViewById(WidgetRes.Id.bts_blank_title);
        descView = findViewById(WidgetRes.Id.bts_blank_desc);
        button = findViewById(WidgetRes.Id.bts_blank_button);
    }

    /**
     * Behaves exactly like bind.
     */
    public final void setConfig(BlankConfig config) {
        bind(config);
    }

    public final void bind(BlankConfig config) {
        if (config != null) {
            // A bound view becomes clickable, so taps on it are consumed here and do not reach
            // views beneath it.
            setClickable(true);
            // -1 is BlankConfig's default and means the current image is kept.
            if (config.getImageRes() != -1 && imageView != null) {
                imageView.setImageResource(config.getImageRes());
            }
            // A null title or description leaves the existing text; any non-null object is handed
            // to TextViewHelper.
            if (config.getTitle() != null) {
                TextViewHelper.setText(titleView, config.getTitle());
            }
            if (config.getDesc() != null) {
                TextViewHelper.setText(descView, config.getDesc());
            }
            // Non-empty button text shows the button, but empty text does not hide it.
            if (!TextUtils.isEmpty(config.getButtonText())) {
                ViewUtils.show(button);
                if (button != null) {
                    button.setText(config.getButtonText());
                }
            }
            // This runs after the text step, so hidden wins: setting both text and
            // setButtonHidden(true) gives a hidden button carrying that text.
            if (config.isButtonHidden()) {
                ViewUtils.hide(button);
            }
            // A null listener keeps any listener set earlier.
            if (config.getButtonListener() != null && button != null) {
                button.setOnClickListener(config.getButtonListener());
            }
        }
    }

    public final View getImageView() {
        return imageView;
    }

    /**
     * Each setter returns this, so values chain, e.g. new
     * BlankConfig().setTitle(t).setButtonHidden(true), before the config is passed to bind.
     */
    public static final class BlankConfig {

        /**
         * -1 marks no image; bind skips the image while it stays at this value.
         */
        private int imageRes = -1;

        private Object title;

        private Object desc;

        private String buttonText;

        private boolean buttonHidden;

        private OnClickListener buttonListener;

        public final int getImageRes() {
            return imageRes;
        }

        public final Object getTitle() {
            return title;
        }

        public final Object getDesc() {
            return desc;
        }

        public final String getButtonText() {
            return buttonText;
        }

        public final boolean isButtonHidden() {
            return buttonHidden;
        }

        public final OnClickListener getButtonListener() {
            return buttonListener;
        }

        public final BlankConfig setImageRes(int res) {
            this.imageRes = res;
            return this;
        }

        public final BlankConfig setTitle(Object title) {
            this.title = title;
            return this;
        }

        public final BlankConfig setDesc(Object desc) {
            this.desc = desc;
            return this;
        }

        public final BlankConfig setButtonText(String text) {
            this.buttonText = text;
            return this;
        }

        public final BlankConfig setButtonHidden(boolean hidden) {
            this.buttonHidden = hidden;
            return this;
        }

        public final BlankConfig setButtonListener(OnClickListener listener) {
            this.buttonListener = listener;
            return this;
        }
    }
}
