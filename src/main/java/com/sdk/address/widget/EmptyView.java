/*
 * Shows the error or no-result state from an inflated layout. The host sets the title's text and
 * its click handler, which acts as retry. An add-address entry stays hidden until the host turns
 * it on, and a tap on it goes to OnEmptyAddressListener.onAddOneReport.
 */
package com.sdk.address.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sdk.address.R;

/**
 * 出错或无结果时的视图：错误文案（点击重试）与“添加地址”入口
 */
public class EmptyView extends LinearLayout {

    /**
     * 选中出错视图提供的地点，或去添加新地址
     */
    public interface OnEmptyAddressListener {
        void onSelect(Object object);

        void onAddOneReport();
    }

    private TextView errorTitle;
    private TextView addAddress;
    private OnEmptyAddressListener emptyAddressListener;

    public EmptyView(Context context) {
        super(context);
        init(context);
    }

    public EmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setOrientation(VERTICAL);
        // attachToRoot is true, so the layout's children become children of this LinearLayout; the
        // findViewById calls below depend on that.
        LayoutInflater.from(context).inflate(R.layout.poi_one_address_empty_view, this, true);
        errorTitle = (TextView) findViewById(R.id.text_error_title);
        addAddress = (TextView) findViewById(R.id.text_add_address);
        addAddress.setVisibility(GONE);
        addAddress.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener may not be set yet; taps before setEmptyAddressListener do nothing.
                if (emptyAddressListener != null) {
                    emptyAddressListener.onAddOneReport();
                }
            }
        });
    }

    public void showError(CharSequence msg) {
        errorTitle.setText(msg);
    }

    /**
     * 点击错误文案（重试）
     */
    public void setEmptyClickListener(OnClickListener listener) {
        // The click is attached to the title view itself, so only the error text area responds as
        // retry.
        errorTitle.setOnClickListener(listener);
    }

    public void setEmptyAddressListener(OnEmptyAddressListener listener) {
        emptyAddressListener = listener;
    }

    public void setAddAddressVisable(boolean visible) {
        addAddress.setVisibility(visible ? VISIBLE : GONE);
    }
}
