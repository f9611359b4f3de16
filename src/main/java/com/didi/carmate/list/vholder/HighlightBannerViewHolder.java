/*
 * Extends the safe-task card holder. The parent binds the card first. This holder then sets a
 * click that opens the banner scheme when the scheme is non-empty, and reports the click and each
 * show to its own Listener.
 */
package com.didi.carmate.list.vholder;

import android.view.View;
import android.view.ViewGroup;

import com.didi.carmate.common.widget.SafeClickListener;
import android.text.TextUtils;
import com.didi.carmate.list.a.card.BtsListSafeTaskCard;

/**
 * 安全任务的高亮 banner：点开任务页
 */
public class HighlightBannerViewHolder extends BtsListSafeTaskCard.Holder {

    public HighlightBannerViewHolder(ViewGroup parent, int layoutId) {
        super(parent, layoutId);
    }

    @Override
    public void onBindData(final BtsListSafeTaskCard card, View itemView) {
        super.onBindData(card, itemView);
        // The listener is cast to this holder's Listener and captured at bind time, so a click
        // uses the listener that was present when the card was bound. The click also reports
        // whether a page was opened.
        final Listener listener = (Listener) getListener();
        itemView.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                boolean showPage = !TextUtils.isEmpty(card.banner.scheme);
                if (showPage) {
                    com.didi.carmate.common.dispatcher.Dispatcher.getInstance().dispatch(v.getContext(), card.banner.scheme);
                }
                if (listener != null) {
                    listener.onBannerClick(card, showPage);
                }
            }
        });
        if (listener != null) {
            listener.onBannerShown(card);
        }
    }

    public interface Listener {
        void onBannerClick(BtsListSafeTaskCard card, boolean showPage);

        void onBannerShown(BtsListSafeTaskCard card);
    }
}
