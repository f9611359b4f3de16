/*
 * A payment-type row that inflates its own layout and shows an icon, a title, an optional second
 * title and a checkbox. bindData fills the row and stores a number as the view's tag, and the
 * check methods read or change the checkbox.
 */
package com.didi.carmate.common.pay.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.didi.carmate.common.R;
import com.didi.galrotra.common.image.ImageLoaderFactory;
import com.didi.sdk.util.TextUtil;

public class BtsPayTypeItemView extends RelativeLayout {

    private ImageView icon;
    private TextView title;
    private TextView titleExt;
    private CheckBox checkBox;

    public BtsPayTypeItemView(Context context) {
        super(context);
        initViews();
    }

    public BtsPayTypeItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public BtsPayTypeItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }


    /**
     * Every constructor calls this, so the four child fields are set before bindData or the check
     * methods run. Passing this as the parent attaches the inflated children to the row itself.
     */
    private void initViews() {
        View root = LayoutInflater.from(getContext()).inflate(R.layout.bts_pay_type_item, this);
        icon = (ImageView) root.findViewById(R.id.pay_type_icon);
        title = (TextView) root.findViewById(R.id.pay_type_title);
        titleExt = (TextView) root.findViewById(R.id.pay_type_title_ext);
        checkBox = (CheckBox) root.findViewById(R.id.pay_type_checkbox);
    }

    public void bindData(int tag, String iconLogo, String titleStr, String titleExtStr) {
        ImageLoaderFactory.getLoader(icon.getContext()).loadImage(iconLogo, icon);
        title.setText(titleStr);
        // When TextUtil.isEmpty reports the extra text empty, the second title is hidden with
        // GONE, so it takes no space in the row.
        if (!TextUtil.isEmpty(titleExtStr)) {
            titleExt.setText(titleExtStr);
            titleExt.setVisibility(VISIBLE);
        } else {
            titleExt.setVisibility(GONE);
        }
        // The int is boxed, so getTag() returns an Integer, for example 3 for a call with tag 3.
        setTag(tag);
    }

    public boolean isChecked() {
        return checkBox.isChecked();
    }

    /**
     * Reads the current state and sets the opposite, so two calls bring the checkbox back to where
     * it started.
     */
    public void toggle() {
        boolean current = checkBox.isChecked();
        checkBox.setChecked(!current);
    }

    public void setChecked(boolean checked) {
        checkBox.setChecked(checked);
    }
}
