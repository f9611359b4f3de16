/*
 * A list row for the invalid-card guide. Its holder joins every guide's title into one text view
 * and every subtitle into another, separated by line breaks; getType returns 22.
 */
package com.didi.carmate.list.a.item;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.didi.carmate.common.widget.solidlist.adapter.SolidViewHolder;
import com.didi.carmate.list.ListResources;
import com.didi.carmate.list.a.model.BtsListAPsgPageModel;
import com.didi.carmate.list.common.model.ListItemModel;

/**
 * 失效车卡的引导：每条引导的标题与副标题
 */
public class PsgInvalidCardItem implements ListItemModel {

    public BtsListAPsgPageModel.InvalidCardInfo info;

    public PsgInvalidCardItem(BtsListAPsgPageModel.InvalidCardInfo info) {
        this.info = info;
    }

    @Override
    public int getType() {
        return 22;
    }

    public static class Holder extends SolidViewHolder<PsgInvalidCardItem, Object> {

        public Holder(ViewGroup parent, int layoutId) {
            super(parent, layoutId);
        }

        @Override
        public void onBindData(PsgInvalidCardItem item, View itemView) {
            // Both views are always set. A null info or guide list leaves the builders empty, so
            // the texts are cleared.
            TextView title = findView(ListResources.Ids.bts_list_psg_match_msg);
            TextView subTitle = findView(ListResources.Ids.bts_list_psg_match_sub_msg);
            StringBuilder titles = new StringBuilder();
            StringBuilder subTitles = new StringBuilder();
            if (item.info != null && item.info.guideList != null) {
                for (BtsListAPsgPageModel.InvalidGuideItem guide : item.info.guideList) {
                    // A newline is added only once a builder already holds text, so two guides
                    // titled "A" and "B" give "A\nB"; a missing title or subtitle adds an empty
                    // string.
                    if (titles.length() > 0) titles.append('\n');
                    if (subTitles.length() > 0) subTitles.append('\n');
                    titles.append(guide.title != null ? guide.title.message : "");
                    subTitles.append(guide.subTitle != null ? guide.subTitle.message : "");
                }
            }
            title.setText(titles);
            subTitle.setText(subTitles);
        }
    }
}
