/*
 * Shows a dialog without a title that lists the trips as text rows, marks the row that matches the
 * given id as selected, and passes a tapped trip to the listener. The rows are built once in the
 * constructor. The listener is read at tap time, so it may be set after construction, and a tap
 * with no listener does nothing.
 */
package com.didi.carmate.common.safe.center.common.view;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.didi.carmate.common.safe.center.shero.model.BtsSheroListModel;
import com.didi.carmate.common.utils.DensityUtils;

import java.util.List;

/**
 * 多个行程时选择安全面板要看的行程：列出各行程，当前的一个标为选中。
 */
public class SafeOrderListView extends Dialog {

    public interface OrderSelectListener {
        void onSelect(BtsSheroListModel.OrderInfo order);
    }

    /**
     * Read when a row is tapped; it may stay null.
     */
    private OrderSelectListener listener;

    /**
     * @param selectedId the order id (or route id, for a route without an order) shown now
     */
    public SafeOrderListView(Activity activity, List<BtsSheroListModel.OrderInfo> orders, String selectedId) {
        super(activity);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setBackgroundColor(Color.WHITE);
        // 16dp at the sides and 8dp above and below; each row reuses half of it as its vertical
        // padding.
        int pad = DensityUtils.dpToPx(16);
        content.setPadding(pad, pad / 2, pad, pad / 2);
        if (orders != null) {
            for (final BtsSheroListModel.OrderInfo order : orders) {
                if (order == null) {
                    continue;
                }
                // selectedId must be non-empty. It matches orderId, or routeId only when orderId
                // is empty. Example: for "r1", a row with orderId "" and routeId "r1" is selected,
                // but a row with orderId "o9" and routeId "r1" is not.
                boolean selected = !TextUtils.isEmpty(selectedId) && (TextUtils.equals(selectedId, order.orderId)
                        || (TextUtils.isEmpty(order.orderId) && TextUtils.equals(selectedId, order.routeId)));
                TextView item = new TextView(activity);
                // The title if there is one, otherwise "from → to" with null ends shown as empty,
                // e.g. from "A" and a null to give "A → ".
                item.setText(!TextUtils.isEmpty(order.title) ? order.title
                        : (order.from == null ? "" : order.from) + " → " + (order.to == null ? "" : order.to));
                item.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                // The selected row is blue and the others are dark grey; setSelected also sets the
                // view's selected state.
                item.setTextColor(selected ? Color.parseColor("#1A73E8") : Color.parseColor("#222222"));
                item.setSelected(selected);
                item.setPadding(0, pad / 2, 0, pad / 2);
                item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onSelect(order);
                        }
                    }
                });
                content.addView(item);
            }
        }
        setContentView(content);
    }

    public void setListener(OrderSelectListener listener) {
        this.listener = listener;
    }
}
