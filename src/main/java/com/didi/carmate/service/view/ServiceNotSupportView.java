/*
 * Placeholder view for unsupported service types. It inflates its own layout into itself and shows
 * one description line set through setDesc.
 */
package com.didi.carmate.service.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.didi.carmate.service.R;

/**
 * 未支持的type
 */
public class ServiceNotSupportView extends RelativeLayout {

    private TextView descView;

    public ServiceNotSupportView(Context context) {
        this(context, null);
    }

    public ServiceNotSupportView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        initView(context);
    }

    private void initView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.bts_service_not_support_view, this);
        descView = (TextView) view.findViewById(R.id.txt_notify_desc);
    }

    /**
     * descView is looked up during construction, so setDesc can be called as soon as the view
     * exists.
     */
    public void setDesc(String desc) {
        descView.setText(desc);
    }
}
