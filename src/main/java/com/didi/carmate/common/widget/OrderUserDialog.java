/*
 * A Dialog inflated from a layout with two entries. The profile entry opens UserProfileLauncher
 * for the order and user. The complain entry first calls the optional span listener, then opens
 * ReportUserDialog with the same ids. Both close this card before starting the next screen. Both
 * handlers are SafeClickListener subclasses that put their work in onSafeClick.
 */
package com.didi.carmate.common.widget;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import com.didi.carmate.common.R;
import com.didi.carmate.common.richinfo.SpanClickListener;

/**
 * 订单中对方用户的卡片: 查看主页, 举报.
 */
public class OrderUserDialog extends Dialog {

    private SpanClickListener spanClickListener;
    // 卡片只有订单和用户id, 没有芝麻信息可点
    private View.OnClickListener zhimaClickListener;

    public OrderUserDialog(final Activity activity, final String orderId, final String userId) {
        super(activity);
        setContentView(R.layout.bts_order_user_dialog);
        findViewById(R.id.order_user_profile).setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                // Closed first so the card does not remain over the profile page.
                dismiss();
                new UserProfileLauncher(activity, orderId, userId).launch();
            }
        });
        findViewById(R.id.order_user_complain).setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                // Optional; the listener is told with the tapped view and a null second argument
                // before the report dialog opens.
                if (spanClickListener != null) {
                    spanClickListener.spanClicked(v, null);
                }
                dismiss();
                new ReportUserDialog(activity, orderId, userId).show();
            }
        });
    }

    public void setSpanClickListener(SpanClickListener listener) {
        this.spanClickListener = listener;
    }

    public void setOnZhimaClickListener(View.OnClickListener listener) {
        this.zhimaClickListener = listener;
    }
}
