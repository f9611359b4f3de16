/*
 * A vertical container that holds order card views and stores the listeners to be used for
 * actions, card actions, avatar taps and price detail taps. Its setters only keep the latest
 * listener in a field, and it draws nothing of its own.
 */
package com.didi.carmate.detail.cm;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class BtsDCardLayout extends LinearLayout {

    private ActionListener actionListener;
    private BtsOrderCard.CardActionListener cardActionListener;
    private BtsOrderCard.CardCallback avatarClickListener;
    private BtsOrderPriceView.PriceDetailListener priceClickListener;

    public BtsDCardLayout(Context context) {
        this(context, null);
    }

    public BtsDCardLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BtsDCardLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Tells the framework this layout has no drawing of its own, so its onDraw can be skipped
        // and only its children are drawn.
        setWillNotDraw(true);
        setOrientation(LinearLayout.VERTICAL);
    }

    public void setActionListener(ActionListener actionListener) {
        this.actionListener = actionListener;
    }

    public void setCardActionListener(BtsOrderCard.CardActionListener cardActionListener) {
        this.cardActionListener = cardActionListener;
    }

    public void setPriceClickListener(BtsOrderPriceView.PriceDetailListener priceClickListener) {
        this.priceClickListener = priceClickListener;
    }

    /**
     * Only delegates to LinearLayout, so clearing children leaves the stored listeners in place.
     */
    @Override
    public void removeAllViews() {
        super.removeAllViews();
    }

    public void setOnAvatarClickListener(BtsOrderCard.CardCallback avatarClickListener) {
        this.avatarClickListener = avatarClickListener;
    }
}
