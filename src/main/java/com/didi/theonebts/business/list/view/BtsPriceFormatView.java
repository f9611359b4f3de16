/*
 * Shows a price split into a large whole-number part and a smaller trailing part that holds the
 * decimals and a unit, with an optional prefix and an optional link icon. setPriceWithLink hides
 * the whole view for an empty price. When a link is given it shows the icon and makes the whole
 * view open that link. The color and size setters change only the two price text views.
 */
package com.didi.theonebts.business.list.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.didi.galrotra.common.dispatcher.DispatchRouter;
import com.didi.carmate.common.richinfo.BtsRichInfo;
import com.didi.carmate.common.richinfo.RichInfoText;
import com.didi.galrotra.common.utils.ResourceStrings;
import com.didi.carmate.list.R;
import com.didi.sdk.util.Utils;

public class BtsPriceFormatView extends LinearLayout {

    private TextView prefixText;
    private TextView priceText;
    private TextView dotPriceText;
    private ImageView priceImage;

    public BtsPriceFormatView(Context context) {
        this(context, null);
    }

    public BtsPriceFormatView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BtsPriceFormatView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        View rootView = LayoutInflater.from(getContext())
                .inflate(R.layout.bts_price_format_view, this, true);
        prefixText = (TextView) rootView.findViewById(R.id.bts_order_price_prefix_tv);
        priceText = (TextView) rootView.findViewById(R.id.bts_order_price_tv);
        priceImage = (ImageView) rootView.findViewById(R.id.bts_order_price_img);
        dotPriceText = (TextView) rootView.findViewById(R.id.bts_order_dot_price_tv);
    }

    /**
     * The size is applied in density-independent pixels and only to the whole-number part.
     */
    public void setBigPriceDpSize(int sizeDp) {
        priceText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, sizeDp);
    }

    /**
     * Passing an empty link means no icon is shown and no new click handler is attached.
     */
    public void setPrice(String price, String priceUnit) {
        setPriceWithLink(price, "", priceUnit);
    }

    public void setPriceWithLink(String price, final String txtLink, String priceUnit) {
        if (TextUtils.isEmpty(price)) {
            setVisibility(View.GONE);
        } else {
            setVisibility(View.VISIBLE);
            // The click handler is attached to this whole view, not just the icon. A later call
            // with an empty link hides the icon but does not remove a handler set by an earlier
            // call.
            if (!TextUtils.isEmpty(txtLink)) {
                priceImage.setVisibility(View.VISIBLE);
                setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Quick repeated taps are dropped, so the link opens once per click burst.
                        if (!Utils.isFastDoubleClick()) {
                            DispatchRouter.getInstance().openUrl(getContext(), txtLink);
                        }
                    }
                });
            } else {
                priceImage.setVisibility(View.GONE);
            }


            if (!TextUtils.isEmpty(price)) {
                // The price is split on every dot, and the decimal form is used only for exactly
                // two parts: "12.50" gives "12" and ".50" followed by the unit, while "1.2.3"
                // gives three parts and is shown whole.
                String[] p = price.split("\\.");
                // An empty unit falls back to the default price-unit string resource.
                if (TextUtils.isEmpty(priceUnit)) {
                    priceUnit = ResourceStrings.getString2(R.string.bts_price_unit);
                }
                // Trailing empty strings are dropped by split, so "12." becomes one part and shows
                // as "12." followed by the unit. ".5" gives "" and "5", which leaves the large
                // text empty and shows ".5" plus the unit.
                if (p.length == 2) {
                    priceText.setText(p[0]);
                    dotPriceText.setText("." + p[1] + priceUnit);
                } else {
                    priceText.setText(price);
                    dotPriceText.setText(priceUnit);
                }
            }
        }
    }

    /**
     * Both price parts get the disable color, and this class has no method that sets them back.
     */
    public void setDisabledColor(){
        dotPriceText.setTextColor(getContext().getResources().getColor(R.color.bts_disable_color));
        priceText.setTextColor(getContext().getResources().getColor(R.color.bts_disable_color));
    }

    /**
     * A null prefix hides the prefix view; otherwise it is shown with rich-info formatting.
     */
    public void setPrefix(BtsRichInfo prefix) {
        if (prefix == null) {
            prefixText.setVisibility(View.GONE);
        } else {
            prefixText.setVisibility(View.VISIBLE);
            prefixText.setText(new RichInfoText(prefix));
        }
    }
}
