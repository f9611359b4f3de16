/*
 * Shows payment channel rows in a vertical list and keeps a single one selected. addChannel builds
 * and appends one row for each PayChannelDetail and records it in two maps keyed by channel
 * number. selectItem keeps at most one row checked. reset clears the rows, both maps and the
 * selection so a new set of channels can be added.
 */
package com.didi.carmate.common.layer.biz.cashier.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.widget.LinearLayout;

import com.didi.carmate.common.layer.biz.cashier.model.BtsPayInfo;
import com.didi.carmate.common.utils.ColorUtils;

public class BtsOrderPayTypeView extends LinearLayout {

    /**
     * Holds the channel number of the last checked row; 0 means nothing has been selected.
     */
    private int selectedChannel = 0;
    private SparseArray<BtsPayTypeItemView> payTypeViews = new SparseArray<>();
    private SparseArray<BtsPayInfo.PayChannelDetail> channelDetails = new SparseArray<>();

    public BtsOrderPayTypeView(Context context) {
        this(context, null);
    }

    public BtsOrderPayTypeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BtsOrderPayTypeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        setOrientation(LinearLayout.VERTICAL);

    }

    public void reset() {
        removeAllViews();
        payTypeViews.clear();
        channelDetails.clear();
        selectedChannel = 0;
    }

    public BtsPayTypeItemView addChannel(BtsPayInfo.PayChannelDetail channel) {
        BtsPayTypeItemView itemView = createItemView(channel);
        // A second channel with the same number replaces both map entries, but the earlier row
        // stays in the layout.
        payTypeViews.put(channel.channel, itemView);
        channelDetails.put(channel.channel, channel);
        // If several channels arrive already checked, the last one added becomes the selection.
        if (channel.isChecked == 1) {
            itemView.setChecked(true);
            selectedChannel = channel.channel;
        } else {
            itemView.setChecked(false);
        }
        return itemView;
    }

    /**
     * 获取选中的支付方式
     */
    public int getPaymentMode() {
        return selectedChannel;
    }
    public int getCurrentChannel() {
        return selectedChannel;
    }
    public BtsPayInfo.PayChannelDetail getCurrentChannelInfo() {
        // Returns null when nothing is selected and no channel is keyed 0.
        return channelDetails.get(getPaymentMode());
    }
    public int getPaymentSize() {
        return payTypeViews.size();
    }
    public void selectItem(BtsPayTypeItemView item) {
        // Toggling a checked row unchecks it but leaves selectedChannel unchanged, so
        // getPaymentMode still reports that channel.
        item.toggleChecked();
        if (item.isChecked()) {
            // the item's tag holds its channel number
            selectedChannel = ColorUtils.parseInt(item.getTag().toString());
            // Unchecks every other row so only the newly checked channel stays checked.
            for (int i = 0; i < payTypeViews.size(); i++) {
                if (payTypeViews.keyAt(i) != selectedChannel) {
                    payTypeViews.valueAt(i).setChecked(false);
                }
            }
        }

    }



    /**
     * The row is added to this layout here, so rows appear in the order addChannel is called.
     */
    private BtsPayTypeItemView createItemView(BtsPayInfo.PayChannelDetail channel) {
        BtsPayTypeItemView item = new BtsPayTypeItemView(getContext());
        item.bindData(channel.channel, channel.paymentIconUrl, channel.paymentName, channel.activeText,
                channel.descText, channel.channelStatus, channel.payAlert);
        addView(item);
        return item;
    }

}
