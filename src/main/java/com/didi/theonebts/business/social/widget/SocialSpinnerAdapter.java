/*
 * Supplies the rows of a spinner popup of filter snapshots and remembers which one is selected.
 * getView builds a fresh BtsSocialSpinnerItemView for every row without reusing views or going
 * through the empty bindView, colours the first row's divider differently, and hands each row the
 * selected index so it can mark itself.
 */
package com.didi.theonebts.business.social.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.didi.carmate.common.widget.list.SimpleListAdapter;
import com.didi.carmate.common.widget.list.ViewHolder;
import com.didi.carmate.social.R;
import com.didi.theonebts.business.social.entity.BtsSocialFilterSnapshot;

import java.util.List;

public class SocialSpinnerAdapter extends SimpleListAdapter<BtsSocialFilterSnapshot> {

    /**
     * Starts on the first row; setSelectedIndex does not check the value against the item count.
     */
    private int selectedIndex = 0;

    public SocialSpinnerAdapter(Context context, List<BtsSocialFilterSnapshot> items) {
        super(context, items, R.layout.bts_cr_spinner_popup_item_view);
    }

    public void setSelectedIndex(int index) {
        selectedIndex = index;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    @Override
    public void bindView(int position, ViewHolder holder, BtsSocialFilterSnapshot item) {

    }

    @Override
    public View getView(int i, View reuseView, ViewGroup viewGroup) {

        BtsSocialSpinnerItemView itemView = new BtsSocialSpinnerItemView(getContext());
        // Row 0 gets the bts_cm_e5e5e5 divider colour, every other row bts_transparent_4.
        if (i == 0) {
            itemView.dividerView.setBackgroundColor(getContext().getResources().getColor(R.color.bts_cm_e5e5e5));
        } else {
            itemView.dividerView.setBackgroundColor(getContext().getResources().getColor(R.color.bts_transparent_4));
        }
        itemView.bindItem(getItem(i), selectedIndex);
        return itemView;
    }
}
