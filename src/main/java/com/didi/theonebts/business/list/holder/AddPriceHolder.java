/*
 * Binds an add-price row in the list. The constructor inflates the layout through the OriginHolder
 * parent with the given resource id and looks up the add-price view once. Each bind then passes
 * the item straight to that view.
 */
package com.didi.theonebts.business.list.holder;

import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;

import com.galrotra.foundation.components.list.OriginHolder;
import com.didi.carmate.list.R;
import com.didi.theonebts.business.list.item.AddPriceItem;
import com.didi.theonebts.business.list.view.BtsOrderAddPriceView;

public class AddPriceHolder extends OriginHolder<AddPriceItem, Void> {

    BtsOrderAddPriceView addPriceView;

    public AddPriceHolder(ViewGroup parent, int resId) {
        super(parent, resId);

        addPriceView = (BtsOrderAddPriceView) itemView.findViewById(R.id.bts_add_price_item_view);
    }

    @Override
    public void bindView(@Nullable AddPriceItem data2, View convertView) {
        // The item is passed on without a null check, even though the parameter is marked
        // nullable.
        addPriceView.setData(data2);
    }
}
