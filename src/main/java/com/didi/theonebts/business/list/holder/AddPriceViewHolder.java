/*
 * Shows an add-price card in the list: the constructor inflates the layout and finds the price
 * view once, and each bind casts the list item to AddPriceItem and hands it whole to that view.
 */
package com.didi.theonebts.business.list.holder;

import android.view.ViewGroup;

import com.didi.carmate.list.R;
import com.didi.theonebts.business.list.item.AddPriceItem;
import com.didi.theonebts.business.list.item.ListItem;
import com.didi.theonebts.business.list.view.BtsOrderAddPriceView;

public class AddPriceViewHolder extends BaseViewHolder {

    BtsOrderAddPriceView addPriceView;

    @Override
    protected void onBind(ListItem item) {
        bindAddPrice((AddPriceItem)item);
    }

    public AddPriceViewHolder(ViewGroup parent) {
        super(parent, R.layout.bts_psg_add_price_item);
        addPriceView = (BtsOrderAddPriceView)itemView.findViewById(R.id.bts_add_price_item_view);
    }

    protected void bindAddPrice(AddPriceItem item) {
        addPriceView.setData(item);
    }
}
