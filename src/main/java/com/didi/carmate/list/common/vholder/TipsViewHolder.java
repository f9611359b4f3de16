/*
 * Binds a route guide item into the empty-list layout. The info's title goes to the title view and
 * its content to the hint view. A click anywhere on the row hands info.scheme to the holder's
 * listener.
 */
package com.didi.carmate.list.common.vholder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.didi.carmate.common.widget.SafeClickListener;
import com.didi.carmate.common.widget.solidlist.adapter.SolidViewHolder;
import com.didi.carmate.list.R;
import com.didi.carmate.list.a.item.BtsListADrvRouteGuideItem;

/**
 * 常发路线引导卡：标题、内容、操作
 */
public class TipsViewHolder extends SolidViewHolder<BtsListADrvRouteGuideItem, TipsViewHolder.Listener> {

    public TipsViewHolder(ViewGroup parent, int layoutId) {
        super(parent, R.layout.bts_list_empty_vholder);
    }

    @Override
    public void onBindData(final BtsListADrvRouteGuideItem data, View itemView) {
        // data.info is read without a check; only its title and content are null-checked, and a
        // missing one leaves its view as it was.
        if (data.info.title != null) {
            data.info.title.bindView((TextView) findView(R.id.bts_list_empty_title));
        }
        if (data.info.content != null) {
            data.info.content.bindView((TextView) findView(R.id.bts_list_empty_hint));
        }
        itemView.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                // The listener is looked up at click time, so a listener set after binding still
                // receives the click.
                if (getListener() != null) {
                    getListener().onActionClick(data.info.scheme);
                }
            }
        });
    }

    public interface Listener {
        void onActionClick(String scheme);

        void onTipsUnreadChanged(int tipsUnread);
    }
}
