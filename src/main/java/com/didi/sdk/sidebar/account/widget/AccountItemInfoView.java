/*
 * Account row that pairs a title with an editable text field, plus an optional arrow and info
 * label, all inflated into itself from getLayoutId. Setters forward to the inner views and mostly
 * skip silently when a view is absent from the layout. Once disableEdit runs, the row takes every
 * touch itself, so clicks on the field reach the row's own listeners.
 */
package com.didi.sdk.sidebar.account.widget;

import android.content.Context;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.didi.passenger.sdk.R;

/**
 * TextView list item, shows name and info pairs.
 */
public class AccountItemInfoView extends RelativeLayout {

    private TextView titleView;
    private EditText contentView;
    private ImageView arrowView;

    private TextView infoView;

    private boolean contentDisabled; // intercept touch events once editing is disabled

    public AccountItemInfoView(Context context) {
        super(context);
        bindViews();
    }

    public AccountItemInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        bindViews();
    }

    public AccountItemInfoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        bindViews();
    }

    private void bindViews() {
        ViewGroup view = (ViewGroup) LayoutInflater.from(getContext()).inflate(getLayoutId(), this, true);
        titleView = (TextView) view.findViewById(R.id.account_edit_name);
        // The field is found by tag, not by id, so the layout must tag it account_edit_content.
        contentView = (EditText) view.findViewWithTag("account_edit_content");
        arrowView = (ImageView) view.findViewById(R.id.account_edit_arrow);
        infoView = (TextView) view.findViewById(R.id.info);
    }

    protected int getLayoutId() {
        return R.layout.a_account_edit_item_normal;
    }

    /**
     * Null or empty titles are ignored and the previous text stays.
     */
    public void setDescription(String title) {
        if (titleView != null && !TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }
    }

    public void setDescription(int resId) {
        if (titleView != null) {
            titleView.setText(resId);
        }
    }

    public void setInfo(CharSequence text) {
        infoView.setText(text);
    }

    public void showInfo() {
        infoView.setVisibility(View.VISIBLE);
    }

    public void setContent(String content) {
        if (contentView != null) {
            contentView.setText(content);
        }
    }

    /**
     * Forwards the listener to the text field instead of registering it on the row, so the row's
     * own focus changes are not reported.
     */
    @Override
    public void setOnFocusChangeListener(OnFocusChangeListener l) {
        if (contentView != null) {
            contentView.setOnFocusChangeListener(l);
        }
    }

    public void setHint(int hint) {
        if (contentView != null) {
            contentView.setHint(hint);
        }
    }

    public void showArrow() {
        if (arrowView != null) {
            arrowView.setVisibility(VISIBLE);
        }
    }

    public void hideContent() {
        contentView.setVisibility(GONE);
    }

    /**
     * Content edittext will consume click event even if disabled,
     * so TextView will not received.
     */
    public void disableEdit() {
        if (contentView != null) {
            contentView.setEnabled(false);
            contentDisabled = true;
        }
    }

    /**
     * Returning true from here on sends every touch gesture to this row's onTouchEvent and click
     * handling, so the disabled field no longer swallows them.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return contentDisabled;
    }

    /**
     * Replaces any filters already on the field with a single length cap. For example, 20 rejects
     * input past the 20th character.
     */
    public void setMaxLength(int length) {
        if (contentView != null) {
            contentView.setFilters(new InputFilter[] { new InputFilter.LengthFilter(length) });
        }
    }

    /**
     * Returns an empty string when the layout has no content field.
     */
    public String getContent() {
        return contentView != null ? contentView.getText().toString() : "";
    }

    /**
     * The multi-line input type, with single-line mode and horizontal scrolling both off, makes
     * long text wrap onto new lines instead of scrolling sideways.
     */
    public void enableNewLine() {
        if (contentView != null) {
            contentView.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
            contentView.setSingleLine(false);
            contentView.setHorizontallyScrolling(false);
        }
    }
}
