/*
 * A list row with no data (type 23) whose holder fills the footer text view with a fixed string
 * resource.
 */
package com.didi.carmate.list.a.item;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.didi.carmate.common.utils.ResUtils;
import com.didi.carmate.common.widget.solidlist.adapter.SolidViewHolder;
import com.didi.carmate.list.ListResources;
import com.didi.carmate.list.common.model.ListItemModel;

/**
 * 有失效车卡时邀请列表底部的提示
 */
public class PsgInviteFooterTipItem implements ListItemModel {

    @Override
    public int getType() {
        return 23;
    }

    public static class Holder extends SolidViewHolder<PsgInviteFooterTipItem, Object> {

        public Holder(ViewGroup parent, int layoutId) {
            super(parent, layoutId);
        }

        @Override
        public void onBindData(PsgInviteFooterTipItem item, View itemView) {
            // The row has no fields, so every bind shows the same text; the waiting page registers
            // it with the shared footer layout, which must contain this text id.
            TextView text = findView(ListResources.Ids.bts_list_footer_text);
            text.setText(ResUtils.getString(ListResources.Strings.bts_psg_list_invite_footer_tip));
        }
    }
}
