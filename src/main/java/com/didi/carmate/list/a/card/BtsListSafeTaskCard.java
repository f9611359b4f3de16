/*
 * Models a safety task banner row and binds its title and subtitle, with the row's side padding
 * set from the card's leftMargin.
 */
package com.didi.carmate.list.a.card;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.didi.carmate.common.widget.solidlist.adapter.SolidViewHolder;
import com.didi.carmate.list.ListResources;
import com.didi.carmate.list.a.model.BtsListSafeTaskInfo;
import com.didi.carmate.list.common.model.ListItemModel;

/**
 * 安全任务横幅卡片，左边距与乘客卡片对齐
 */
public class BtsListSafeTaskCard implements ListItemModel {

    public BtsListSafeTaskInfo.SafeTaskBanner banner;
    public int leftMargin;

    public BtsListSafeTaskCard(BtsListSafeTaskInfo.SafeTaskBanner banner, int leftMargin) {
        this.banner = banner;
        this.leftMargin = leftMargin;
    }

    @Override
    public int getType() {
        return 20;
    }

    public static class Holder extends SolidViewHolder<BtsListSafeTaskCard, Object> {

        public Holder(ViewGroup parent, int layoutId) {
            super(parent, layoutId);
        }

        @Override
        public void onBindData(BtsListSafeTaskCard card, View itemView) {
            // Sets both the left and right padding to leftMargin, in pixels, and keeps the top and
            // bottom padding. For a leftMargin of 32, the content sits 32 px in from each side.
            itemView.setPadding(card.leftMargin, itemView.getPaddingTop(), card.leftMargin, itemView.getPaddingBottom());
            // Uses the match info ids, so the layout handed to this holder must contain those two
            // views. A null title or subtitle leaves that view's text unchanged.
            TextView title = findView(ListResources.Ids.bts_list_psg_match_msg);
            TextView subTitle = findView(ListResources.Ids.bts_list_psg_match_sub_msg);
            if (card.banner.title != null) {
                card.banner.title.bindView(title);
            }
            if (card.banner.subTitle != null) {
                card.banner.subTitle.bindView(subTitle);
            }
        }
    }
}
