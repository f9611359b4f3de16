/*
 * Turns each item of a PubAreaInfo into a padded text row showing its title and value, and sends
 * taps to PubAreaController.onItemClick. init sets whether address items appear, and bindData
 * reads that flag. Until init(true) is called, the flag stays false and address rows are left out.
 */
package com.didi.carmate.publish.widget.pubarea;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 发布区：每行一项（标题 + 已选的值），点击交给 PubAreaController
 */
public class BtsPubAreaLayout extends LinearLayout {
    /**
     * False until init(true). While false, bindData skips items flagged address.
     */
    private boolean showAddress;

    public BtsPubAreaLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    /** @param showAddress 是否显示起点、终点两行 */
    public void init(boolean showAddress) {
        this.showAddress = showAddress;
    }

    public void bindData(PubAreaModel.PubAreaInfo info, final PubAreaController controller) {
        // Each call replaces every row, so bindData can be repeated with new data.
        removeAllViews();
        // 14dp converted to pixels for the screen's density and used on all four sides.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14, getResources().getDisplayMetrics());
        for (final PubAreaModel.Item item : info.items) {
            if (item.address && !showAddress) {
                continue;
            }
            TextView row = new TextView(getContext());
            row.setPadding(padding, padding, padding, padding);
            row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            // A null value shows the title alone. Otherwise two spaces join them: title "Time" and
            // value "9:00" give "Time  9:00".
            row.setText(item.value == null ? item.title : item.title + "  " + item.value);
            // Each lambda captures its own item, so a tap reports the row's item.
            row.setOnClickListener(v -> controller.onItemClick(item));
            addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
    }
}
