/*
 * Provides the bottom submit button of the address form and forwards its clicks to a
 * BtsAddrAddAction. The button starts disabled. setSubmitEnable always sets the selected state to
 * the opposite of the enabled state, so the layout can style the disabled look.
 */
package com.didi.carmate.common.addr.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.didi.carmate.common.ResIds;

/**
 * 添加常用地址页面底部保存控件
 */
public class BtsAddrSave extends RelativeLayout implements View.OnClickListener {

    private TextView submitView;
    private BtsAddrAddAction addAction;

    public BtsAddrSave(Context context) {
        super(context);
        initView(context);
    }

    public BtsAddrSave(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public BtsAddrSave(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }
    private void initView(Context context) {
        View root = inflate(context, ResIds.Layout.bts_common_addr_save_widget, this);
        submitView = root.findViewById(ResIds.Id.bts_addr_submit);
        setSubmitEnable(false);
        submitView.setOnClickListener(this);
    }

    public void setSubmitText(String text) {
        submitView.setText(text);
    }

    public void setAddrAddAction(BtsAddrAddAction action) {
        addAction = action;
    }

    public void setSubmitEnable(boolean enable) {
        submitView.setEnabled(enable);
        // Selected is kept as the inverse of enabled, so the two states never match.
        submitView.setSelected(!enable);
    }

    @Override
    public void onClick(View view) {
        if (addAction != null) {
            addAction.onSubmitClick();
        }
    }
}
