/*
 * Defines the footer row model of type 1 and the holder that binds it. The holder finds the footer
 * text view and sizes it from heightPx or from the layout's own height. It then pads the view's
 * top by paddingTop and binds richInfo into it. FooterHolder and MatchHeightViewHolder extend this
 * holder and reuse its binding.
 */
package com.didi.carmate.list.common.item;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.didi.carmate.common.richinfo.BtsRichInfo;
import com.didi.carmate.common.widget.solidlist.adapter.SolidViewHolder;
import com.didi.carmate.list.ListResources;
import com.didi.carmate.list.common.model.ListItemModel;

/**
 * 列表底部的文案，高 heightPx；source 为所在页面的来源号
 */
public class FooterItem implements ListItemModel {

    public String source;
    public BtsRichInfo richInfo;
    public int heightPx;
    public int paddingTop;

    public FooterItem(String source) {
        this.source = source;
    }

    @Override
    public int getType() {
        return 1;
    }

    public static class Holder extends SolidViewHolder<FooterItem, Object> {

        /**
         * The text view's layout height as first seen by this holder. A later item with no
         * heightPx restores this height after an earlier item has resized the recycled view.
         */
        private int mDefaultHeight;
        private boolean mDefaultHeightSaved;

        public Holder(ViewGroup parent, int layoutId) {
            super(parent, layoutId);
        }

        @Override
        public void onBindData(FooterItem item, View itemView) {
            TextView text = findView(ListResources.Ids.bts_list_footer_text);
            // Saved only once per holder, before any item changes the height. Saving on every bind
            // would capture the previous item's heightPx instead of the layout value.
            if (!mDefaultHeightSaved) {
                mDefaultHeight = text.getLayoutParams().height;
                mDefaultHeightSaved = true;
            }
            // Example: heightPx 120 sets the height to 120 px, while 0 or a negative value falls
            // back to the saved default.
            if (item.heightPx > 0) {
                text.getLayoutParams().height = item.heightPx;
            } else {
                text.getLayoutParams().height = mDefaultHeight;
            }
            text.setPadding(0, item.paddingTop, 0, 0);
            if (item.richInfo != null) {
                item.richInfo.bindView(text);
            }
        }
    }
}
