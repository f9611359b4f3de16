/*
 * Binds an auto-invite banner: title and subtitle rich text, a click that dispatches the banner
 * scheme and then notifies the listener, and a shown callback on every bind.
 */
package com.didi.carmate.list.vholder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.didi.carmate.common.dispatcher.Dispatcher;
import com.didi.carmate.common.widget.SafeClickListener;
import com.didi.carmate.common.widget.solidlist.adapter.SolidViewHolder;
import com.didi.carmate.list.R;
import com.didi.carmate.list.a.item.BtsListADrvBannerItem;

/**
 * 自动邀约的运营 banner：点了去设置
 */
public class AutoInviteBannerViewHolder extends SolidViewHolder<BtsListADrvBannerItem, AutoInviteBannerViewHolder.Listener> {

    public AutoInviteBannerViewHolder(ViewGroup parent, int layoutId) {
        super(parent, layoutId);
    }

    @Override
    public void onBindData(final BtsListADrvBannerItem data, View itemView) {
        // data.banner must be non-null. A null title or subtitle leaves that TextView's text as it
        // was, since nothing is bound to it.
        if (data.banner.title != null) {
            data.banner.title.bindView((TextView) findView(R.id.bts_list_drv_banner_title));
        }
        if (data.banner.subTitle != null) {
            data.banner.subTitle.bindView((TextView) findView(R.id.bts_list_drv_banner_sub_title));
        }
        itemView.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                // The scheme is dispatched before the listener hears of the click, and it is
                // dispatched whether or not a listener is set.
                Dispatcher.getInstance().dispatch(v.getContext(), data.banner.scheme);
                if (getListener() != null) {
                    getListener().onOperationBannerClick();
                }
            }
        });
        if (getListener() != null) {
            getListener().onOperationBannerShown();
        }
    }

    public interface Listener {
        void onOperationBannerShown();

        void onOperationBannerClick();
    }
}
