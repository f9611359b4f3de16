/*
 * Binds the list footer row, showing the item's rich text when a RichTitleItem with richInfo is
 * given and a fixed no-more-items string otherwise.
 */
package com.didi.theonebts.business.list.holder;

import android.view.ViewGroup;
import android.widget.TextView;

import com.didi.carmate.common.richinfo.RichInfoText;
import com.didi.galrotra.common.utils.ResourceStrings;
import com.didi.carmate.list.R;
import com.didi.theonebts.business.list.item.ListItem;
import com.didi.theonebts.business.list.item.RichTitleItem;

public class MoreItemHolder extends BaseViewHolder {

    public MoreItemHolder(ViewGroup parent) {
        super(parent, R.layout.bts_list_more_view);
    }

    @Override
    protected void onBind(ListItem item) {
        // Only RichTitleItem passes this cast; a null item passes too and gets the default text.
        bindFooter((RichTitleItem) item);
    }

    protected void bindFooter(RichTitleItem item) {
        if (item != null && item.richInfo != null) {
            ((TextView) itemView.findViewById(R.id.bts_list_more)).setText(new RichInfoText(item.richInfo));
        } else {
            ((TextView) itemView.findViewById(R.id.bts_list_more)).setText(ResourceStrings.getString2(R.string.bts_order_listview_foot_text_no_more));
        }
    }
}
