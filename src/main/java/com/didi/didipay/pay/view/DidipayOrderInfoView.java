/*
 * Vertical list of item rows built from key-value entries, one row added per entry. Market-type
 * entries get dark colored text and the rest use the row's default styling.
 */
package com.didi.didipay.pay.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.didi.didipay.R;
import com.didi.didipay.pay.model.DidipayKeyValueInfo;
import com.didi.didipay.pay.view.widget.DidipayPayItemView;

import java.util.List;

public class DidipayOrderInfoView extends LinearLayout {

    public DidipayOrderInfoView(Context context) {
        super(context);
        init();
    }

    public DidipayOrderInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DidipayOrderInfoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setOrientation(LinearLayout.VERTICAL);
    }

    /**
     * Appends rows without removing old ones, so each call adds more rows; a null list throws.
     */
    public void setData(List<DidipayKeyValueInfo> list) {
        for (DidipayKeyValueInfo item : list) {
            DidipayPayItemView itemView = createItemView(item);
            addView(itemView);
        }
    }

    /**
     * Uses the entry's title as the left text and its description as the right text.
     */
    private DidipayPayItemView createItemView(DidipayKeyValueInfo item) {
        DidipayPayItemView itemView = new DidipayPayItemView(getContext());
        if (item.isMarketType()) {
            itemView.setRightTextColored(item.getDesc(), R.color.color_333333);
            itemView.setLeftTextColored(item.getTitle(), R.color.color_333333);
        } else {
            itemView.setRightText(item.getDesc());
            itemView.setLeftText(item.getTitle());
        }
        return itemView;
    }
}
