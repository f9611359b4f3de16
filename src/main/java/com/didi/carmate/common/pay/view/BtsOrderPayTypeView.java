/*
 * Lays out payment-channel items vertically and tracks the current channel. addPayTypeItem builds
 * an item, appends it and records it by channel, marking it current when selectStatus is 1.
 * selectPayTypeItem handles taps by checking one item and unchecking the rest. clearItems resets
 * the views, the map and the selection together.
 */
package com.didi.carmate.common.pay.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.widget.LinearLayout;

import com.didi.carmate.common.pay.model.PayChannelHelper;
import com.didi.carmate.common.utils.ParseUtils;

public class BtsOrderPayTypeView extends LinearLayout {
    /**
     * 0 means nothing is chosen: it starts at 0 and clearItems resets it. Only a selected add, or
     * a tap that leaves an item checked, changes it.
     */
    private int currentChannel = 0;
    private SparseArray<BtsPayTypeItemView> payTypeItems = new SparseArray<>();

    public BtsOrderPayTypeView(Context context) {
        this(context, null);
    }

    public BtsOrderPayTypeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BtsOrderPayTypeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
    }

    public void clearItems() {
        removeAllViews();
        payTypeItems.clear();
        currentChannel = 0;
    }

    public BtsPayTypeItemView addPayTypeItem(int payChannel, String icon, String title, String desc, int selectStatus) {
        BtsPayTypeItemView btsPayTypeItemView = createPayTypeItemView(payChannel, icon, title, desc);
        // The map is keyed by channel, so adding the same channel twice replaces the map entry
        // while both views stay in the layout.
        payTypeItems.put(payChannel, btsPayTypeItemView);
        // Only a status of 1 checks the item. If several items are added with 1, they all stay
        // checked and the last one becomes currentChannel.
        if (selectStatus == 1) {
            btsPayTypeItemView.setChecked(true);
            currentChannel = payChannel;
        } else {
            btsPayTypeItemView.setChecked(false);
        }
        return btsPayTypeItemView;
    }

    /**
     * 当前的支付类型
     *
     * @return 支付方式
     */
    public int getPaymentMode() {
        return PayChannelHelper.getPaymentMode(currentChannel);
    }

    public int getCurrentChannel() {
        return currentChannel;
    }

    public int getPaymentSize() {
        return payTypeItems.size();
    }

    public void selectPayTypeItem(BtsPayTypeItemView btsPayTypeItemView) {
        btsPayTypeItemView.toggle();
        // A tap on the already checked item toggles it off and returns here, leaving
        // currentChannel at that channel.
        if (!btsPayTypeItemView.isChecked()) {
            return;
        }
        // The channel is parsed from the item's tag text, so the tag must hold the channel number.
        currentChannel = ParseUtils.toInt(btsPayTypeItemView.getTag().toString());
        for (int i = 0; i < payTypeItems.size(); i++) {
            int key = payTypeItems.keyAt(i);
            if (key == currentChannel) {
                continue;
            }
            BtsPayTypeItemView item = payTypeItems.valueAt(i);
            item.setChecked(false);
        }
    }

    private BtsPayTypeItemView createPayTypeItemView(int payChannel, String icon, String title, String desc) {
        BtsPayTypeItemView btsPayTypeItemView = new BtsPayTypeItemView(getContext());
        btsPayTypeItemView.bindData(payChannel, icon, title, desc);
        addView(btsPayTypeItemView);
        return btsPayTypeItemView;
    }
}
