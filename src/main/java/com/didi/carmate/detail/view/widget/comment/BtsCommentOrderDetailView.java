/*
 * Shows one centred line of order title text in a horizontal row. The content comes from the
 * bts_comment_order_detail layout, which is inflated into this view.
 */
package com.didi.carmate.detail.view.widget.comment;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.didi.carmate.detail.R;

/**
 * 显示订单详情标题的视图
 */
public class BtsCommentOrderDetailView extends LinearLayout {

    private TextView titleView;

    public BtsCommentOrderDetailView(Context context) {
        this(context, null);
    }

    public BtsCommentOrderDetailView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BtsCommentOrderDetailView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        // The layout is inflated before the title lookup, and setText depends on
        // bts_order_detail_title being present in it.
        inflate(context, R.layout.bts_comment_order_detail, this);
        this.setOrientation(HORIZONTAL);
        this.setGravity(Gravity.CENTER);
        titleView = (TextView) findViewById(R.id.bts_order_detail_title);
    }

    public void setText(String text) {
        titleView.setText(text);
    }
}
