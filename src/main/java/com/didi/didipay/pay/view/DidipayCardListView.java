/*
 * Concrete payment-method list. It sets a back icon and a title, adjusts the content layout, and
 * turns a DidipayGetPayInfo into rows in this order: selectable cards, cards that need signing,
 * the optional add-card row, then disabled cards.
 */
package com.didi.didipay.pay.view;

import android.content.Context;

import com.didi.didipay.R;
import com.didi.didipay.pay.model.DidipayCardInfo;
import com.didi.didipay.pay.model.DidipayCardItem;
import com.didi.didipay.pay.model.DidipayGetPayInfo;
import com.didi.didipay.pay.util.LayoutUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 支付方式选择页面
 *
 */
public class DidipayCardListView extends DidipayCardBaseView {


    public DidipayCardListView(Context context) {
        super(context);
    }

    @Override
    protected void setupTitle() {
        titleView.setLeftIcon(R.drawable.didipay_title_back);
        titleView.setTitle(getResources().getString(R.string.didipay_card_list_title));
        adjustContentLayout();
    }

    @Override
    protected List<DidipayCardItem> parseItems(Object bean) {
        DidipayGetPayInfo payInfo = (DidipayGetPayInfo) bean;
        List<DidipayCardItem> items = new ArrayList<>();
        List<DidipayCardItem> displayItems = new ArrayList<>();
        List<DidipayCardItem> signItems = new ArrayList<>();
        List<DidipayCardItem> disableItems = new ArrayList<>();
        if (payInfo.bank_card_list != null && payInfo.bank_card_list.size() > 0) {
            for (DidipayCardInfo data : payInfo.bank_card_list) {
                if (data.isInVisible()) {
                    continue;
                }
                DidipayCardItem item = new DidipayCardItem();
                item.icon = data.icon;
                item.dispay_name = data.dispay_name;
                item.desplay_type = data.display_type;
                item.selected = data.selected;
                item.info = data.info;
                item.desc = data.desc;
                item.special = data.special_hint;
                item.need_sign = data.need_sign;
                item.card_id = data.card_id;
                item.detail_type = data.detail_type ;
                // Display and sign checks read the source card, while isMoney below reads the
                // copied item, so it depends only on the fields copied above.
                if (data.isDisplay()) {
                    if (data.needSign()) {
                        signItems.add(item);
                    } else {
                        displayItems.add(item);
                    }
                } else {
                    if (item.isMoney()) {
                        disableItems.add(0, item);
                    } else {
                        disableItems.add(item);
                    }
                }
            }
        }
        items.addAll(displayItems);
        items.addAll(signItems);

        // The add-card row is added only when bindCardInfo is present.
        DidipayCardItem bindCardData = new DidipayCardItem();
        if (payInfo.extra_info != null && payInfo.extra_info.bindCardInfo != null) {
            bindCardData.icon = payInfo.extra_info.bindCardInfo.icon;
            bindCardData.dispay_name = payInfo.extra_info.bindCardInfo.title;
            bindCardData.desc = payInfo.extra_info.bindCardInfo.desc;
            bindCardData.info = payInfo.extra_info.bindCardInfo.card_disc_desc;
            bindCardData.bindCard = true;
            items.add(bindCardData);
        }

        items.addAll(disableItems);
        return items;
    }

    /**
     * Also runs from setupTitle, which executes during the base constructor.
     */
    public void adjustContentLayout() {
        LayoutUtils.adjust(contentLayout);
    }
}
