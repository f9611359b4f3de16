/*
 * Inflates its layout into itself and looks up its four child views once. bindStatus then fills
 * those views on each data update. The title view is also handed out through getTitle, so other
 * code can anchor to it.
 */
package com.didi.carmate.detail.pre.pack.v.v;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.didi.carmate.common.model.order.BtsDisplayPrice;
import com.didi.carmate.common.richinfo.BtsRichInfo;
import com.didi.carmate.common.utils.TextViewUtils;
import com.didi.carmate.common.utils.ViewUtils;
import com.didi.carmate.detail.R;
import com.didi.carmate.detail.cm.BtsOrderPriceView;
import com.didi.carmate.detail.pre.pack.m.m.BtsPackDetailModel;

/**
 * 拼单状态区: 标题、说明、顺路度标签和拼单总价(点击价格看明细).
 */
public class BtsPackStatusCard extends LinearLayout {
    private final TextView titleView;
    private final TextView descView;
    private final TextView tagView;
    private final BtsOrderPriceView priceView;

    public BtsPackStatusCard(Context context) {
        this(context, null);
    }

    public BtsPackStatusCard(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Passing this as the root attaches the inflated children directly, so the lookups below
        // find them; running them before the inflate would leave every field null.
        inflate(context, R.layout.bts_pack_status_card, this);
        titleView = findViewById(R.id.bts_pack_status_title);
        descView = findViewById(R.id.bts_pack_status_desc);
        tagView = findViewById(R.id.bts_pack_status_tag);
        priceView = findViewById(R.id.bts_pack_status_price);
    }

    /** 状态标题 (引导气泡的锚点). */
    public TextView getTitle() {
        return titleView;
    }

    public void bindStatus(BtsPackDetailModel.StatusArea status, BtsRichInfo bywayText, BtsDisplayPrice price,
                           BtsOrderPriceView.PriceDetailListener listener) {
        // A null status area passes null text for both the title and the description.
        TextViewUtils.bindText(titleView, status == null ? null : status.title, true);
        TextViewUtils.bindText(descView, status == null ? null : status.desc, true);
        TextViewUtils.bindText(tagView, bywayText, true);
        // With no price the price view is hidden; otherwise it is shown, filled with the given
        // price, and given the detail listener that the price tap uses.
        if (price == null) {
            ViewUtils.hide(priceView);
        } else {
            ViewUtils.show(priceView);
            priceView.updatePrice(false, price);
            priceView.setBizCallback(listener);
        }
    }
}
