/*
 * Renders the list footer that says no more items follow. getHolderView supplies the inflated
 * layout, and bindView fills its text from a string resource without reading the item, so the
 * footer looks the same for every RichTitleItem.
 */
package com.didi.theonebts.business.list.holder;

import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galrotra.foundation.components.list.Holder;
import com.didi.galrotra.common.utils.ResourceStrings;
import com.didi.carmate.list.R;
import com.didi.theonebts.business.list.item.RichTitleItem;

public class ListMoreHolder extends Holder<RichTitleItem, Void> {
    public ListMoreHolder(ViewGroup parent) {
        super(parent);
    }

    @Override
    public void bindView(@Nullable RichTitleItem data2, View convertView) {
        // The text view is looked up on each bind because this holder keeps no field for it.
        TextView tvMore = (TextView) convertView.findViewById(R.id.bts_list_more);
        tvMore.setText(ResourceStrings.getString2(R.string.bts_order_listview_foot_text_no_more));
    }

    @Override
    public View getHolderView(ViewGroup parent) {
        // Inflated with attachToRoot false, so the parent's layout params apply but the list adds
        // the view itself.
        return getLayoutInflator().inflate(R.layout.bts_list_more_view, parent, false);
    }

}
