/*
 * Fills a title row with its title and, when present, a right-hand text that opens the item's url
 * through the Dispatcher when tapped. An empty or null right text hides that view and ends the
 * bind early.
 */
package com.didi.carmate.homepage.view.holder;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.didi.carmate.common.dispatcher.Dispatcher;
import com.didi.carmate.common.layer.biz.hpserver.model.BtsHomeItemTitle;
import com.didi.carmate.common.widget.solidlist.adapter.SolidViewHolder;
import com.didi.carmate.resources.AppResources;

/**
 * 首页标题条: 标题和右侧文字, 点右侧文字打开其链接.
 */
public class TitleHolder extends SolidViewHolder<BtsHomeItemTitle, Object> {

    public TitleHolder(ViewGroup parent, int layoutId) {
        super(parent, layoutId);
    }

    @Override
    public void onBindData(final BtsHomeItemTitle data, View itemView) {
        TextView title = findView(AppResources.IdRes.bts_home_title);
        TextView right = findView(AppResources.IdRes.bts_home_title_right_btn);
        title.setText(data.title);
        // The hidden view keeps whatever listener an earlier bind set, but a GONE view receives no
        // taps, so nothing is dispatched.
        if (TextUtils.isEmpty(data.rightTxt)) {
            right.setVisibility(View.GONE);
            return;
        }
        right.setVisibility(View.VISIBLE);
        right.setText(data.rightTxt);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When there is right text but no url, the text shows and a tap does nothing.
                if (!TextUtils.isEmpty(data.url)) {
                    Dispatcher.getInstance().dispatch(v.getContext(), data.url);
                }
            }
        });
    }
}
