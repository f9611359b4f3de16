/*
 * Models the match-progress row of the passenger list and binds its message and sub-message into
 * two text views, each through its own bindView.
 */
package com.didi.carmate.list.a.card;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.didi.carmate.common.widget.solidlist.adapter.SolidViewHolder;
import com.didi.carmate.list.ListResources;
import com.didi.carmate.list.a.model.BtsListAPsgPageModel;
import com.didi.carmate.list.common.model.ListItemModel;

/**
 * 匹配信息卡片：匹配进度文案；等待列表为空时只有它
 */
public class BtsListMatchInfoCard implements ListItemModel {

    public BtsListAPsgPageModel.BtsMatchInfo matchInfo;
    public boolean waitListEmpty;

    public BtsListMatchInfoCard(BtsListAPsgPageModel.BtsMatchInfo matchInfo) {
        this.matchInfo = matchInfo;
    }

    /**
     * Replacing the info changes nothing on screen until the holder binds this card again.
     */
    public void setMatchInfo(BtsListAPsgPageModel.BtsMatchInfo matchInfo) {
        this.matchInfo = matchInfo;
    }

    @Override
    public int getType() {
        return 19;
    }

    public static class Holder extends SolidViewHolder<BtsListMatchInfoCard, Object> {

        public Holder(ViewGroup parent, int layoutId) {
            super(parent, layoutId);
        }

        @Override
        public void onBindData(BtsListMatchInfoCard card, View itemView) {
            TextView msg = findView(ListResources.Ids.bts_list_psg_match_msg);
            TextView subMsg = findView(ListResources.Ids.bts_list_psg_match_sub_msg);
            // matchInfo must be non-null here. Each text view is bound only when its part is
            // non-null, and a null part leaves that view's text as it was.
            if (card.matchInfo.msg != null) {
                card.matchInfo.msg.bindView(msg);
            }
            if (card.matchInfo.subMsg != null) {
                card.matchInfo.subMsg.bindView(subMsg);
            }
        }
    }
}
