/*
 * View holder for the rules footer. It shows the rules title and joins the description lines into
 * one text block, one entry per line. It takes no listener.
 */
package com.didi.carmate.common.favor.route.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.didi.carmate.common.R;
import com.didi.carmate.common.favor.route.model.FavorRulesBean;
import com.didi.carmate.common.layer.biz.hpserver.model.BtsDrvFavorRouteListInfo;
import com.didi.carmate.common.richinfo.BtsRichInfo;
import com.didi.carmate.common.widget.solidlist.adapter.SolidViewHolder;

import java.util.List;

/**
 * 列表末尾的常用路线规则：标题与逐条说明。
 */
public class FavorRulesView extends SolidViewHolder<FavorRulesBean, Object> {

    private final TextView titleView;
    private final TextView descView;

    public FavorRulesView(ViewGroup parent, int layoutId) {
        super(parent, layoutId);
        titleView = findView(R.id.bts_favor_rules_title);
        descView = findView(R.id.bts_favor_rules_desc);
    }

    @Override
    public void onBindData(FavorRulesBean data, View itemView) {
        BtsDrvFavorRouteListInfo.RulesInfo rules = data == null ? null : data.rules;
        if (rules == null) {
            return;
        }
        BtsRichInfo title = rules.getTitle();
        // A missing title sets the text to null, so no title from an earlier bind remains.
        titleView.setText(title == null ? null : title.message);
        StringBuilder desc = new StringBuilder();
        List<BtsRichInfo> lines = rules.getDesc();
        if (lines != null) {
            for (BtsRichInfo line : lines) {
                // Null lines and lines without a message are skipped, and a newline goes only
                // between kept lines. For example, ["a", null, "b"] gives "a\nb" with no blank
                // line.
                if (line == null || line.message == null) {
                    continue;
                }
                if (desc.length() > 0) {
                    desc.append('\n');
                }
                desc.append(line.message);
            }
        }
        // With no usable lines the builder is empty, so the description is cleared.
        descView.setText(desc);
    }
}
