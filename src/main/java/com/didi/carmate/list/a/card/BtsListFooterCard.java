/*
 * Models the load-more row at the bottom of the carpool list and binds it. hasMore and state
 * decide the row's text, and a tap asks the holder's Listener to load more.
 */
package com.didi.carmate.list.a.card;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.didi.carmate.common.utils.ResUtils;
import com.didi.carmate.common.widget.SafeClickListener;
import com.didi.carmate.common.widget.solidlist.adapter.SolidViewHolder;
import com.didi.carmate.list.ListResources;
import com.didi.carmate.list.common.model.ListItemModel;

/**
 * 列表底部：还有更多时点击加载，state 0 为空闲、1 为加载中
 */
public class BtsListFooterCard implements ListItemModel {

    public boolean hasMore;
    public int state;

    public BtsListFooterCard(boolean hasMore) {
        this.hasMore = hasMore;
    }

    public void setState(int state) {
        this.state = state;
    }

    @Override
    public int getType() {
        // The type number this card reports through ListItemModel. The other cards here report 2,
        // 19 and 20.
        return 1;
    }

    public interface Listener {
        void onLoadMore();
    }

    public static class Holder extends SolidViewHolder<BtsListFooterCard, Listener> {

        public Holder(ViewGroup parent, int layoutId) {
            super(parent, layoutId);
        }

        @Override
        public void onBindData(final BtsListFooterCard card, View itemView) {
            TextView text = findView(ListResources.Ids.bts_list_footer_text);
            // Text choice, traced: hasMore false gives bts_list_no_more whatever the state.
            // hasMore true with state 1 gives bts_list_loading, and hasMore true with any other
            // state, such as 0, gives bts_list_load_more.
            text.setText(ResUtils.getString(!card.hasMore ? ListResources.Strings.bts_list_no_more
                    : card.state == 1 ? ListResources.Strings.bts_list_loading : ListResources.Strings.bts_list_load_more));
            itemView.setOnClickListener(new SafeClickListener() {
                @Override
                public void onSafeClick(View v) {
                    // A tap is ignored when there is nothing more, while loading, or when no
                    // listener is set. The card never changes its own state, so the caller sets
                    // state 1 and rebinds to block repeated taps during a load.
                    if (card.hasMore && card.state != 1 && getListener() != null) {
                        getListener().onLoadMore();
                    }
                }
            });
        }
    }
}
