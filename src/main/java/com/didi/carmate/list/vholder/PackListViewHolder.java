/*
 * Shows every pack of a recommendation card as one text, one title per line. markViewed fades the
 * whole card.
 */
package com.didi.carmate.list.vholder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.didi.carmate.common.widget.solidlist.adapter.SolidViewHolder;
import com.didi.carmate.list.R;
import com.didi.carmate.list.a.item.BtsListADrvPackCard;
import com.didi.carmate.list.a.model.BtsListADrvPackItemInfo;

/**
 * 顺路推荐卡：每个顺路包一行标题
 */
public class PackListViewHolder extends SolidViewHolder<BtsListADrvPackCard, Object> {

    public PackListViewHolder(ViewGroup parent, int layoutId) {
        super(parent, layoutId);
    }

    @Override
    public void onBindData(BtsListADrvPackCard data, View itemView) {
        StringBuilder text = new StringBuilder();
        for (BtsListADrvPackItemInfo pack : data.packItems) {
            // Null packs and packs without a title are skipped and add no blank line. For example,
            // titles A, missing, B show A and B on two lines. data.packItems must be non-null.
            if (pack != null && pack.title != null) {
                text.append(text.length() > 0 ? "\n" : "").append(pack.title.message);
            }
        }
        ((TextView) findView(R.id.bts_list_drv_pack_text)).setText(text);
    }

    public void markViewed() {
        itemView.setAlpha(0.6f);
    }
}
