/*
 * A compound view that shows an icon beside a text label, filled from a resource id and a string
 * through fillData. Every constructor inflates the layout and binds the two children, so fillData
 * can be used right after construction.
 */
package com.didi.sdk.pay.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.didi.sdk.payment.R;

public class ImageTextItemView extends RelativeLayout {

    private ImageView iconView;
    private TextView labelView;

    public ImageTextItemView(Context context, AttributeSet attributeSet, int defaultStyleAttr) {
        super(context, attributeSet, defaultStyleAttr);
        initViews();
    }

    public ImageTextItemView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initViews();
    }

    public ImageTextItemView(Context context) {
        super(context);
        initViews();
    }

    private void initViews() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // With a non-null root and no attach flag, inflate attaches the layout to this view and
        // returns this view, so the lookups below search its own children.
        View parentView = inflater.inflate(R.layout.one_payment_v_car_image_text_item, this);
        iconView = (ImageView) parentView.findViewById(R.id.car_item_image);
        labelView = (TextView) parentView.findViewById(R.id.car_item_label);
    }

    public void fillData(int iconRes, String label) {
        iconView.setImageResource(iconRes);
        labelView.setText(label);
    }

}
