/*
 * Shows a cart pack's title message in a single TextView.
 */
package com.didi.carmate.list.vholder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.didi.carmate.common.widget.solidlist.adapter.SolidViewHolder;
import com.didi.carmate.list.R;
import com.didi.carmate.list.a.item.CartPackItemViewModel;

/**
 * 购物车里的顺路包
 */
public class CartPackHolder extends SolidViewHolder<CartPackItemViewModel, Object> {

    public CartPackHolder(ViewGroup parent, int layoutId) {
        super(parent, R.layout.bts_list_a_drv_pack_list_vh);
    }

    /**
     * An empty string is shown when info or its title is missing, so a recycled view does not keep
     * the previous pack's text.
     */
    @Override
    public void onBindData(CartPackItemViewModel data, View itemView) {
        ((TextView) findView(R.id.bts_list_drv_pack_text)).setText(
                data.info != null && data.info.title != null ? data.info.title.message : "");
    }
}
