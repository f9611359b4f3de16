package com.didi.galrotra.common.recorder.ui;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.didi.galrotra.common.R;
import com.didi.galrotra.common.utils.ResourceStrings;

/**
 * titleBar of record dialog
 */
public class BtsRecordTitleBar extends RelativeLayout implements View.OnClickListener {

    private View leftContainer;
    private ImageView leftIcon;
    private TextView leftButton;
    private TextView rightButton;
    private ImageView rightIcon;
    private TextView titleView;

    private View.OnClickListener leftClickListener;
    private View.OnClickListener rightClickListener;

    public BtsRecordTitleBar(Context context) {
        this(context, null);
    }

    public BtsRecordTitleBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BtsRecordTitleBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    private void initViews() {
        inflate(getContext(), R.layout.bts_title_bar_layout, this);

        titleView = (TextView) findViewById(R.id.car_header_title);

        leftButton = (TextView) findViewById(R.id.car_header_left_btn);
        rightButton = (TextView) findViewById(R.id.car_header_right_btn);
        leftIcon = (ImageView) findViewById(R.id.car_header_left_image);
        rightIcon = (ImageView) findViewById(R.id.car_header_right_image);
        leftContainer = findViewById(R.id.bts_titlebar_left_btn);

        // Only these three views are routed to onClick, which matches their ids. A view added here
        // needs a matching branch there.
        leftContainer.setOnClickListener(this);
        rightIcon.setOnClickListener(this);
        rightButton.setOnClickListener(this);
    }


    @Override
    public void onClick(View view) {
        // Either listener may be null; a click on a side without one is ignored.
        int id = view.getId();

        if (id == R.id.bts_titlebar_left_btn) {
            if (null != leftClickListener) {
                leftClickListener.onClick(view);
            }
        } else if (id == R.id.car_header_right_btn
                || id == R.id.car_header_right_image) {
            if (null != rightClickListener) {
                rightClickListener.onClick(view);
            }

        }
    }

    /**
     * 设置返回点击事件
     *
     * @param l 点击监听
     */
    public void setBackClickListener(View.OnClickListener l) {
        // Passes 0 as the text id, so the left text shows only if that id resolves to a non-empty
        // string.
        setLeftButton(R.drawable.common_title_bar_btn_back_selector, 0, l);
    }

    /**
     * Left button.
     *
     * @param iconId   the icon id
     * @param textId   the text id
     * @param listener the listener
     */
    public void setLeftButton(int iconId, int textId, View.OnClickListener listener) {
        // An icon id of 0 hides the icon instead of setting an image.
        if (0 != iconId) {
            leftIcon.setVisibility(View.VISIBLE);
            leftIcon.setImageResource(iconId);
        } else {
            leftIcon.setVisibility(View.GONE);
        }
        // The text is shown only when the id resolves to a non-empty string; otherwise the text
        // view is hidden.
        if (!TextUtils.isEmpty(ResourceStrings.getString(textId))) {
            leftButton.setText(ResourceStrings.getString(textId));
            leftButton.setVisibility(View.VISIBLE);
        } else {
            leftButton.setVisibility(View.GONE);
        }

        // Replaces any earlier left listener; null disables left clicks.
        this.leftClickListener = listener;
    }


    /**
     * Visibility for left drawable.
     *
     * @param visibility the visibility
     */
    public void setLeftDrawableVisibility(int visibility) {
        leftIcon.setVisibility(visibility);
    }

    /**
     * Left icon from res.
     *
     * @param resId      the res id
     * @param visibility the visibility
     */
    public void setLeftIcon(int resId, int visibility) {
        // Hides the left text whatever visibility is passed for the icon.
        leftIcon.setImageResource(resId);
        leftButton.setVisibility(View.GONE);
        leftIcon.setVisibility(visibility);
    }

    /**
     * Set left text
     *
     * @param resId the res id
     */
    public void setLeftText(int resId) {
        // Leaves the icon untouched, so icon and text can show together.
        leftButton.setVisibility(View.VISIBLE);
        leftButton.setText(ResourceStrings.getString(resId));
    }

    /**
     * Right icon.
     *
     * @param resId    the res id
     * @param listener the listener
     */
    public void setRightIcon(int resId, View.OnClickListener listener) {

        // On the right, icon and text are exclusive, and both share one listener slot.
        rightIcon.setVisibility(View.VISIBLE);
        rightIcon.setImageResource(resId);
        rightButton.setVisibility(View.GONE);

        this.rightClickListener = listener;
    }

    /**
     * Right text.
     *
     * @param resId    the res id
     * @param listener the listener
     */
    public void setRightText(int resId, View.OnClickListener listener) {
        rightButton.setVisibility(View.VISIBLE);
        rightButton.setText(ResourceStrings.getString(resId));

        // 隐藏图标
        rightIcon.setVisibility(View.GONE);

        // Replaces any listener set by setRightIcon, since both share this field.
        this.rightClickListener = listener;
    }

    /**
     * 隐藏右侧图标
     */
    public void hideRightIcon() {
        // Only hides the icon; the right listener stays set and the text's visibility is
        // unchanged.
        rightIcon.setVisibility(View.GONE);

    }

    public void setRightTextColor(int color) {
        rightButton.setTextColor(color);
    }

    /**
     * Sets title res.
     *
     * @param context the context
     * @param resId   the res id
     */
    public void setTitleRes(Context context, int resId) {
        // Resolves the string with the given context, not the one the bar was built with.
        setTitle(ResourceStrings.getStringFromContext(context, resId));
    }

    /**
     * Sets title.
     *
     * @param title the title
     */
    public void setTitle(String title) {
        // Always makes the title visible, even for an empty string.
        titleView.setText(title);
        titleView.setVisibility(View.VISIBLE);
    }

    /**
     * Get title string
     *
     * @return string of title
     */
    public String getTitleString() {
        // Returns the current text whether or not the title is visible.
        return titleView.getText().toString();
    }
}
