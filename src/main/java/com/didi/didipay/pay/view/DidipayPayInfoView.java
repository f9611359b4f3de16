/*
 * A vertical list of pay detail rows. Each DidipayKeyValueInfo becomes one DidipayPayItemView,
 * with its title on the left and its description on the right, and market-type entries use an
 * explicit text color.
 */
package com.didi.didipay.pay.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.didi.didipay.R;
import com.didi.didipay.pay.model.DidipayKeyValueInfo;
import com.didi.didipay.pay.view.widget.DidipayPayItemView;

import java.util.List;

/**
 * 支付信息列表
 */
public class DidipayPayInfoView extends LinearLayout {

    public DidipayPayInfoView(Context context) {
        super(context);
        initView();
    }

    public DidipayPayInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public DidipayPayInfoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        setOrientation(VERTICAL);
    }

    /**
     * Rows are appended without clearing, so a second call with the same list doubles every row.
     * An empty list adds nothing, and the list must be non-null.
     */
    public void setData(List<DidipayKeyValueInfo> infolist) {
        for (DidipayKeyValueInfo info : infolist) {
            DidipayPayItemView itemView = createItemView(info);
            addView(itemView);
        }
    }

    private DidipayPayItemView createItemView(DidipayKeyValueInfo info) {
        DidipayPayItemView didipayPayItemView = new DidipayPayItemView(getContext());
        // Market-type rows get color_333333 on both sides; other rows keep the item view's default
        // styling.
        if (info.isMarketType()) {
            didipayPayItemView.setRightTextWithColor(info.getDesc(), R.color.color_333333);
            didipayPayItemView.setLeftTextWithColor(info.getTitle(), R.color.color_333333);
        } else {
            didipayPayItemView.setRightText(info.getDesc());
            didipayPayItemView.setLeftText(info.getTitle());
        }
        return didipayPayItemView;
    }
}
