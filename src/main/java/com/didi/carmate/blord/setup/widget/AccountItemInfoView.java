/*
 * A single row that inflates its layout into itself at construction, then keeps references to the
 * title, content editor, arrow and info views. Its setters pass values straight to those children.
 * Most of them do nothing when the child is missing, but setInfo, showInfo and hideContent do not
 * check. Subclasses can swap the layout by overriding getLayoutId, which is called from every
 * constructor. Focus listeners and the length limit apply to the editor, not to the row.
 */
package com.didi.carmate.blord.setup.widget;

import android.content.Context;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.didi.carmate.resources.AppResources;

/**
 * 账户信息里的条目视图，有标题，内容，箭头（可选）
 */
public class AccountItemInfoView extends FrameLayout {

    private TextView titleView;
    private EditText contentEdit;
    private ImageView arrowView;
    private TextView infoView;
    /**
     * Returned by onInterceptTouchEvent. At its default of false, touches reach the child views
     * such as the editor.
     */
    private boolean interceptTouch;

    public AccountItemInfoView(Context context) {
        super(context);
        initViews();
    }

    public AccountItemInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public AccountItemInfoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        // Because the layout is attached to this FrameLayout, inflate returns this view. The
        // lookups below therefore search the freshly inflated children.
        ViewGroup viewGroup = (ViewGroup) LayoutInflater.from(getContext())
                .inflate(getLayoutId(), this, true);
        titleView = viewGroup.findViewById(AppResources.id.account_edit_name);
        // The editor is found by tag, not by id, so any layout from getLayoutId must tag it
        // "account_edit_content". Without the tag, contentEdit stays null and the content setters
        // do nothing.
        contentEdit = (EditText) viewGroup.findViewWithTag("account_edit_content");
        arrowView = viewGroup.findViewById(AppResources.id.account_edit_arrow);
        infoView = viewGroup.findViewById(AppResources.id.info);
    }

    /**
     * Called from the superclass constructors, so an override runs before the subclass's own
     * fields are assigned and must not depend on them.
     */
    protected int getLayoutId() {
        return AppResources.layout.a_account_edit_item_normal;
    }

    /**
     * 设置标题
     */
    public void setDescription(String des) {
        // Null or empty text is skipped, so the title from the layout stays in place.
        if (titleView != null && !TextUtils.isEmpty(des)) {
            titleView.setText(des);
        }
    }

    public void setDescription(int resId) {
        if (titleView != null) {
            titleView.setText(resId);
        }
    }

    /**
     * Unlike most setters here, setInfo and showInfo do not null-check, so the layout must contain
     * the info view.
     */
    public void setInfo(CharSequence info) {
        infoView.setText(info);
    }

    public void showInfo() {
        infoView.setVisibility(View.VISIBLE);
    }

    /**
     * 设置内容
     */
    public void setContent(String content) {
        if (contentEdit != null) {
            contentEdit.setText(content);
        }
    }

    /**
     * Overridden so the listener goes to the content editor rather than the row. With no editor,
     * the listener is dropped.
     */
    @Override
    public void setOnFocusChangeListener(OnFocusChangeListener listener) {
        if (contentEdit != null) {
            contentEdit.setOnFocusChangeListener(listener);
        }
    }

    public void setHint(int resId) {
        if (contentEdit != null) {
            contentEdit.setHint(resId);
        }
    }

    /**
     * 显示右箭头
     */
    public void showArrow() {
        if (arrowView != null) {
            arrowView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * No null check here, so the layout must provide the tagged editor before this is called.
     */
    public void hideContent() {
        contentEdit.setVisibility(GONE);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return interceptTouch;
    }

    /**
     * Replaces any existing input filters on the editor with a single length limit.
     */
    public void setMaxLength(int maxLength) {
        if (contentEdit != null) {
            contentEdit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(maxLength)});
        }
    }

    /**
     * Returns an empty string, never null, when there is no editor.
     */
    public String getContent() {
        if (contentEdit != null) {
            return contentEdit.getText().toString();
        }
        return "";
    }
}
