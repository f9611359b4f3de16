/*
 * A vertical LinearLayout that inflates its own layout and offers three actions: refreshing the
 * settings list, opening the order detail for orderId, and wiring the switch button. No adapter is
 * created here, so refreshView only notifies one that was set elsewhere.
 */
package com.didi.carmate.list.a.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.didi.carmate.common.dispatcher.Dispatcher;
import com.didi.carmate.list.R;

import java.util.HashMap;
import java.util.Map;

/**
 * 乘客等待页的邀请提醒设置：标题、行程状态、各提醒渠道的设置列表与开关按钮
 */
public class PsgInviteListView extends LinearLayout {

    /**
     * This class never sets the field, and openDetail sends whatever value it holds, including
     * null.
     */
    public String orderId;

    private final TextView switchButton;

    public PsgInviteListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // Inflating with this as the parent attaches the layout's views to this view, which is why
        // findViewById works right after.
        LayoutInflater.from(context).inflate(R.layout.bts_list_psg_invite_list_view, this);
        switchButton = findViewById(R.id.bts_psg_invite_switch_btn);
    }

    /** 设置有变化：显示并刷新列表 */
    public void refreshView() {
        setVisibility(VISIBLE);
        RecyclerView list = findViewById(R.id.bts_psg_invite_setting_list);
        if (list.getAdapter() != null) {
            list.getAdapter().notifyDataSetChanged();
        }
    }

    /** 打开本订单的详情 */
    public void openDetail() {
        Map<String, Object> params = new HashMap<>();
        params.put("order_id", orderId);
        Dispatcher.getInstance().dispatch(getContext(), "/beatles_passenger_orderdetail", params);
    }

    public void setSwitchListener(View.OnClickListener listener, CharSequence text) {
        switchButton.setVisibility(VISIBLE);
        switchButton.setOnClickListener(listener);
        // A null text keeps the button's current label, while the listener and visibility are
        // still applied.
        if (text != null) {
            switchButton.setText(text);
        }
    }
}
