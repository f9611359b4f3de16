/*
 * Abstract LinearLayout base for the price-selection area of the publish screen. Subclasses render
 * a list of BtsPriceResult through bindPrices, clear themselves in reset and wire the detail link.
 * They report the user's choices to the PriceAreaListener set with setPriceListener.
 */
package com.didi.theonebts.business.order.publish.api;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.didi.hotpatch.Hack;

import java.util.List;

public abstract class BtsPriceAreaBaseView extends LinearLayout {

    /**
     * Null until setPriceListener is called, so subclasses have to allow for a missing listener.
     */
    protected PriceAreaListener priceListener;

    public BtsPriceAreaBaseView(Context context) {
        super(context);
        // 永不执行，仅引用 Hack 类
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }

    /**
     * Unlike the one-argument constructor, this and the three-argument constructor do not
     * reference Hack.
     */
    public BtsPriceAreaBaseView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public BtsPriceAreaBaseView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setPriceListener(PriceAreaListener listener) {
        this.priceListener = listener;
    }

    public abstract void reset();
    public abstract void setDetailClickListener(View.OnClickListener listener);
    /**
     * entrance and orderType are handed through as plain ints; their meaning is left to each
     * implementation.
     */
    public abstract void bindPrices(List<BtsPriceInfo.BtsPriceResult> results , int entrance, int orderType);

    /**
     * onPriceToggled reports a check change on one price type; onPriceChanged reports the model
     * type that ended up selected and whether it is a carpool.
     */
    public interface PriceAreaListener {
        void onPriceToggled(int priceType, boolean checked);
        void onPriceChanged(int finalModelType, boolean isPool);
    }
}
