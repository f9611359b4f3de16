/*
 * Renders the balance section of the wallet main screen from one BalanceData: a title, a currency
 * symbol and amount in a bundled bold font, an optional tips line, an optional banner image and a
 * row of entry views built from the BalanceItem list. initView inflates the layout and caches its
 * child views, so it must have run before bindData uses them. Each bindData call registers the
 * click listeners again against the new data and rebuilds the entry row from scratch. Every click
 * is forwarded to the inherited eventListener only when one is set and the relevant link or
 * enabled flag allows it.
 */
package com.didi.payment.wallet.global.wallet.view.view;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.didi.payment.wallet.R;
import com.didi.payment.wallet.global.wallet.model.WalletMainData;
import com.didi.payment.wallet.global.wallet.util.WalletImageLoader;

import java.util.List;

public class WalletBalanceSectionView extends WalletAbsSectionView<WalletMainData.BalanceData> {

    /**
     * Kept from initView and used by bindEntries to inflate one view per entry.
     */
    private Context context;
    private TextView balanceTitle;
    private ImageView helpIcon;
    private LinearLayout balanceValueContainer;
    private TextView balanceSymbol;
    private TextView balanceValue;
    private ImageView balanceValueArrow;
    private TextView tipsText;
    private ImageView bannerImage;
    private LinearLayout entryContainer;

    public WalletBalanceSectionView(Context context) {
        super(context);
    }

    public WalletBalanceSectionView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WalletBalanceSectionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void initView(Context context) {
        this.context = context;
        // Attaches the layout to this view, so the returned view is this container and the lookups
        // below search its subtree.
        View locationView = LayoutInflater.from(context).inflate(R.layout.wallet_global_v_balance_section, this, true);
        balanceTitle = (TextView) locationView.findViewById(R.id.tv_balance_title);
        helpIcon = (ImageView) locationView.findViewById(R.id.iv_balance_help);
        balanceSymbol = (TextView) locationView.findViewById(R.id.tv_balance_symbol);
        balanceValue = (TextView) locationView.findViewById(R.id.tv_balance_value);
        balanceValue = (TextView) locationView.findViewById(R.id.tv_balance_value);
        balanceValueArrow = (ImageView) locationView.findViewById(R.id.tv_balance_value_arrow);
        tipsText = (TextView) locationView.findViewById(R.id.tv_tips);
        bannerImage = (ImageView) locationView.findViewById(R.id.iv_banner);
        balanceValueContainer = (LinearLayout) locationView.findViewById(R.id.ll_balance_value);
        entryContainer = (LinearLayout) locationView.findViewById(R.id.ll_balance_entry_container);
    }

    /**
     * A null model hides the whole section rather than clearing its fields. A non-null one makes
     * it visible again, so the same view can be bound again as data changes.
     */
    public void bindData(final WalletMainData.BalanceData data) {
        if (data == null) {
            setVisibility(View.GONE);
            return;
        }

        setVisibility(View.VISIBLE);

        //bind events
        bannerImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty or null banner link makes the tap a no-op, even though the banner
                // itself may be showing.
                if (eventListener != null && !TextUtils.isEmpty(data.bannerLink)) {
                    eventListener.onBalanceBannerClickEvent(data.bannerLink);
                }
            }
        });

        helpIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (eventListener != null && !TextUtils.isEmpty(data.helpUrl)) {
                    eventListener.onBalanceHelpEvent(data.helpUrl);
                }
            }
        });

        balanceValueContainer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The detail click needs both a non-empty detail URL and status 1. With status 0
                // or any other value, tapping the amount does nothing, which matches the disabled
                // look set below.
                if (eventListener != null && !TextUtils.isEmpty(data.detailUrl) && data.status == 1) {
                    eventListener.onBalanceDetailClickEvent(data.detailUrl);
                }
            }
        });


        // The enabled state lets the layout's state-aware styles set the tappable amount apart
        // from the inert one. For example, status 2 disables the symbol, the amount and the arrow
        // together.
        if (data.status == 1) {
            //balance detail link is available
            balanceSymbol.setEnabled(true);
            balanceValue.setEnabled(true);
            balanceValueArrow.setEnabled(true);
        } else {
            //balance detail link is not available
            balanceValue.setEnabled(false);
            balanceSymbol.setEnabled(false);
            balanceValueArrow.setEnabled(false);
        }

        if (TextUtils.isEmpty(data.tips)) {
            tipsText.setVisibility(View.GONE);
        } else {
            tipsText.setVisibility(View.VISIBLE);
            tipsText.setText(data.tips);
        }

        // The banner is loaded only when an image URL is present. Otherwise it is hidden, so no
        // image from an earlier bind stays visible.
        if (!TextUtils.isEmpty(data.bannerImage)) {
            bannerImage.setVisibility(View.VISIBLE);
            WalletImageLoader.loadImage(bannerImage, data.bannerImage, 2);
        } else {
            bannerImage.setVisibility(View.GONE);
        }

        balanceTitle.setText(data.title);
        balanceSymbol.setText(data.symbol);
        balanceValue.setText(data.value);
        // The typeface is applied after the text on every bind, and createFromAsset reads the font
        // file from the app assets on each call.
        setTextFontStyle(balanceSymbol);
        setTextFontStyle(balanceValue);

        // entries
        bindEntries(data.entries);
    }

    /**
     * Clearing first means a later bind with fewer entries, or none, leaves no items behind from
     * the previous data.
     */
    private void bindEntries(final List<WalletMainData.BalanceItem> entries) {
        entryContainer.removeAllViews();

        // A null or empty list returns after the clear, leaving the container empty.
        if (entries == null || entries.size() == 0) {
            return;
        }

        for (int i = 0; i < entries.size(); i++) {
            final WalletMainData.BalanceItem entry = entries.get(i);
            // The view is inflated without a parent, so its layout params are set by hand just
            // below.
            View view = LayoutInflater.from(context).inflate(R.layout.wallet_global_v_balance_section_item, null, false);
            LinearLayout.LayoutParams textParam = new LinearLayout.LayoutParams
                    (LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // Weight 1 on every entry makes a LinearLayout parent share its spare space evenly, so
            // with three entries each gets a third.
            textParam.weight = 1;
            view.setLayoutParams(textParam);

            ImageView imageView = (ImageView) view.findViewById(R.id.ll_balance_entry_image);
            TextView textView = (TextView) view.findViewById(R.id.ll_balance_entry_text);
            final TextView tipView = (TextView) view.findViewById(R.id.tv_sale_tip);

            // Without an image URL nothing is loaded, and the icon keeps whatever the item layout
            // defines.
            if (!TextUtils.isEmpty(entry.imageUrl)) {
                Glide.with(getContext())
                        .load(entry.imageUrl)
                        .into(imageView);
            }
            // Only enabled == 1 counts as enabled. A value of 0, or any other value, greys the
            // text and, further down, blocks the click.
            if (entry.enabled == 1) {
                textView.setEnabled(true);
            } else {
                textView.setEnabled(false);
            }
            textView.setText(entry.text);

            if(!TextUtils.isEmpty(entry.tip)){
                tipView.setVisibility(VISIBLE);
                tipView.setText(entry.tip);
            }else {
                tipView.setVisibility(GONE);
            }

            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The enabled check is repeated here because the entry view stays clickable
                    // even when its text is disabled.
                    if (eventListener != null && entry.enabled == 1) {
                        eventListener.onBalanceItemClickEvent(entry);
                    }
                }
            });

            entryContainer.addView(view);
        }
    }



    /**
     * Loads the bundled bold font from assets and applies it to the given text view, so the symbol
     * and the amount share one typeface.
     */
    private void setTextFontStyle(TextView textview) {
        Typeface mTypeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/Fin-DINAlternate-Bold.ttf");
        textview.setTypeface(mTypeface);
    }
    }
