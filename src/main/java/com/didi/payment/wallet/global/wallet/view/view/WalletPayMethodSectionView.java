/*
 * Renders the payment methods section: a title with a help icon, an optional add-payment row, and
 * a list of method rows with dividers between them. A list longer than six is cut to six rows plus
 * a more/less row. Tapping that row flips the expanded flag and binds the stored currentData
 * again, which rebuilds the list. Taps on help, add and each method are sent to the inherited
 * eventListener when one is set.
 */
package com.didi.payment.wallet.global.wallet.view.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.didi.payment.creditcard.base.util.DensityUtil;
import com.didi.payment.wallet.R;
import com.didi.payment.wallet.global.wallet.model.WalletMainData;
import com.didi.payment.wallet.global.wallet.view.helper.DividerHelper;

import java.util.List;

public class WalletPayMethodSectionView extends WalletAbsSectionView<WalletMainData.PayMethodData> {

    private LinearLayout entryContainer;
    private LinearLayout addPayContainer;
    private TextView addPayTitle;
    private TextView addPayDesc;

    private TextView title;
    private ImageView helpIcon;

    /**
     * Kept across binds, so a long list stays expanded through later bindData calls until the
     * more/less row is tapped again.
     */
    private boolean expanded;
    /**
     * Holds the last bound data. The expand toggle binds it again, and the add-payment click reads
     * it at tap time.
     */
    private WalletMainData.PayMethodData currentData;

    public WalletPayMethodSectionView(Context context) {
        super(context);
        expanded = false;
    }

    public WalletPayMethodSectionView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WalletPayMethodSectionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void initView(Context context) {
        View locationView = LayoutInflater.from(context).inflate(R.layout.wallet_global_v_paymethod_section, this, true);
        this.title = (TextView) locationView.findViewById(R.id.tv_paymethod_title);
        this.helpIcon = (ImageView) locationView.findViewById(R.id.iv_paymethod_help);
        this.entryContainer = (LinearLayout) locationView.findViewById(R.id.ll_paymethod_entry_container);

        this.addPayContainer = (LinearLayout) locationView.findViewById(R.id.ll_addpay);
        this.addPayTitle = (TextView) locationView.findViewById(R.id.tv_addpay_title);
        this.addPayDesc = (TextView) locationView.findViewById(R.id.tv_addpay_desc);
    }

    /**
     * A null model hides the section but keeps currentData from the last bind.
     */
    public void bindData(final WalletMainData.PayMethodData data) {
        if (data == null) {
            setVisibility(View.GONE);
            return;
        }

        setVisibility(View.VISIBLE);
        currentData = data;
        //bind data
        title.setText(data.title);

        //bind events
        helpIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (eventListener != null) {
                    // The help URL is passed on without an emptiness check.
                    eventListener.onPayMethodHelpEvent(data.helpUrl);
                }
            }
        });


        //additional pay type
        if (data.addPay != null) {
            // When addPay is present, the row gets a listener that reads currentData at tap time.
            // When it is absent, the row is hidden and its listener removed, so it keeps no
            // handler from earlier data.
            addPayContainer.setVisibility(View.VISIBLE);
            addPayContainer.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (eventListener != null) {
                        eventListener.onPayMethodAddEvent(currentData.addPay.actionUrl);
                    }
                }
            });

            addPayTitle.setText(data.addPay.title);
            addPayDesc.setText(data.addPay.desc);
        } else {
            addPayContainer.setVisibility(View.GONE);
            addPayContainer.setOnClickListener(null);
        }

        //add views
        renderMethods(data.items);

    }

    /**
     * Clearing first removes all rows, dividers and the more/less row of the previous render.
     */
    private void renderMethods(final List<WalletMainData.PayMethodItem> items) {
        entryContainer.removeAllViews();

        if (items == null || items.size() <= 0) {
            return;
        }

        // only the first six methods are shown until the list is expanded
        int numItemsToRender = items.size() <= 6 ? items.size() :
                (expanded ? items.size() : 6);


        // For example, 4 items render 4 rows. 9 items render 6 rows when collapsed and 9 when
        // expanded. Exactly 6 items render 6 rows and no more/less row.
        for (int i = 0; i < numItemsToRender; i++) {
            final WalletMainData.PayMethodItem item = items.get(i);
            View view = LayoutInflater.from(mContext).inflate(R.layout.wallet_global_v_paymethod_section_item, null, false);
            // Each row is fixed at 60dp tall, converted to pixels for this screen's density.
            view.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, DensityUtil.dp2px(mContext, 60.0F)));

            ImageView iconView = (ImageView) view.findViewById(R.id.iv_paymethod_icon);
            TextView nameView = (TextView) view.findViewById(R.id.tv_paymethod_name);
            TextView descView = (TextView) view.findViewById(R.id.tv_paymethod_desc);
            TextView rightTextView = (TextView) view.findViewById(R.id.tv_paymethod_right_text_grey);

            Glide.with(getContext())
                    .load(item.iconUrl)
                    .into(iconView);
            nameView.setText(item.name);

            if (TextUtils.isEmpty(item.desc)) {
                descView.setVisibility(View.GONE);
            } else {
                descView.setVisibility(View.VISIBLE);
                // disabled == 1 greys only the description; the row still forwards its taps.
                if(item.disabled == 1){
                    descView.setEnabled(false);
                }else {
                    descView.setEnabled(true);
                }

                descView.setText(item.desc);
            }

            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (eventListener != null) {
                        eventListener.onPayMethodItemClickEvent(item);
                    }
                }
            });

            entryContainer.addView(view);

            // Dividers go only between rows, so 6 rows get 5 dividers and none is added after the
            // last row, before the more/less row.
            if (i != numItemsToRender - 1) {
                DividerHelper.addDivider(mContext, entryContainer);
            }
        }

        //加上more view
        if (items.size() > 6) {
            // The more/less row appears whenever the full list has more than six items, in both
            // states, and is 45dp tall.
            View view = LayoutInflater.from(mContext).inflate(R.layout.wallet_global_v_paymethod_section_expand, null, false);
            view.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, DensityUtil.dp2px(mContext, 45.0F)));
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Flipping the flag and then binding the whole section again rebuilds the list
                    // with the new row count and swaps the more and less labels.
                    expanded = !expanded;
                    bindData(currentData);
                }
            });

            if (expanded) {
                view.findViewById(R.id.tv_more).setVisibility(View.GONE);
                view.findViewById(R.id.tv_less).setVisibility(View.VISIBLE);
            } else {
                view.findViewById(R.id.tv_more).setVisibility(View.VISIBLE);
                view.findViewById(R.id.tv_less).setVisibility(View.GONE);
            }

            entryContainer.addView(view);


        }

    }

}
