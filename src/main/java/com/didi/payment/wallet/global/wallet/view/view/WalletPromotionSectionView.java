/*
 * Renders the promotions section as a title above one 60dp row per PromotionItem, with dividers
 * between the rows. bindData hides the whole section when the data or its item list is null or
 * empty, so renderPromotions only ever gets a non-empty list. Each row passes its item to the
 * inherited eventListener when tapped.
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

public class WalletPromotionSectionView extends WalletAbsSectionView<WalletMainData.PromotionData> {

    /**
     * Kept from initView for inflating rows and converting dp sizes to pixels.
     */
    private Context context;
    private TextView promotionTitle;
    private LinearLayout entryContainer;

    public WalletPromotionSectionView(Context context) {
        super(context);
    }

    public WalletPromotionSectionView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WalletPromotionSectionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void initView(Context context) {
        this.context = context;
        View locationView = LayoutInflater.from(context).inflate(R.layout.wallet_global_v_promotion_section, this, true);
        promotionTitle = (TextView) locationView.findViewById(R.id.tv_promotion_title);
        entryContainer = (LinearLayout) locationView.findViewById(R.id.ll_promotion_entry_container);
    }

    public void bindData(WalletMainData.PromotionData data) {
        // An empty item list hides the section even when a title is present, so the title never
        // shows without rows.
        if (data == null || data.items == null || data.items.size() <= 0) {
            setVisibility(View.GONE);
            return;
        }
        setVisibility(View.VISIBLE);

        //bind data
        promotionTitle.setText(data.title);

        //add views
        renderPromotions(data.items);

    }

    private void renderPromotions(final List<WalletMainData.PromotionItem> items) {
        // Removes the rows and dividers of any previous bind before adding the new ones.
        entryContainer.removeAllViews();
        for (int i = 0; i < items.size(); i++) {
            final WalletMainData.PromotionItem item = items.get(i);
            // The row is inflated without a parent, so its layout params are set explicitly below.
            View view = LayoutInflater.from(context).inflate(R.layout.wallet_global_v_promotion_section_item, null, false);
            view.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, DensityUtil.dp2px(context, 60.0F)));

            ImageView iconView = (ImageView) view.findViewById(R.id.iv_promotion_icon);
            TextView nameView = (TextView) view.findViewById(R.id.tv_promotion_name);
            TextView descView = (TextView) view.findViewById(R.id.tv_promotion_desc);

            // With no icon URL, the icon view is left as the item layout defines it.
            if (!TextUtils.isEmpty(item.iconUrl)) {
                Glide.with(getContext())
                        .load(item.iconUrl)
                        .into(iconView);
            }
            nameView.setText(item.name);

            // An empty description is hidden rather than left blank, so the row shows only its
            // name.
            if (TextUtils.isEmpty(item.desc)) {
                descView.setVisibility(View.GONE);
            } else {
                descView.setVisibility(View.VISIBLE);
                descView.setText(item.desc);
            }

            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (eventListener != null) {
                        eventListener.onPromotionItemClickEvent(item);
                    }
                }
            });

            entryContainer.addView(view);

            // A divider follows every row but the last, so 3 items give row, divider, row,
            // divider, row.
            if (i != items.size() - 1) {
                DividerHelper.addDivider(context, entryContainer);
            }
        }
    }

}
