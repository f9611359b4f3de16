/*
 * Builds a popup for choosing an amount to add to a price, filled from a BtsPsgAddO2OPriceCheck: a
 * route bar, a displayed price, a note and one selectable row per price item. bindContent fills
 * every view, then preselects the server's increaseConfig.added value through selectPrice. Type-0
 * rows toggle directly. The type-1 row opens AddPriceDialog2, whose confirmed amount comes back
 * through onPriceConfirmed and is matched to a row or written into that type-1 row. selectedPrice
 * holds the current choice and is handed to PriceSelectListener when the action button is tapped.
 */
package com.didi.carmate.detail.view.widget;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.didi.carmate.common.model.order.BtsAddPriceConfig;
import com.didi.galrotra.common.utils.OmegaTracker;
import com.didi.galrotra.common.utils.ResourceStrings;
import com.didi.carmate.common.widget.AddPriceDialog2;
import com.didi.galrotra.common.widget.BasePopupDialog;
import com.didi.galrotra.common.widget.BtsNormalRouteBar;
import com.didi.carmate.common.richinfo.RichInfoText;
import com.didi.carmate.detail.R;
import com.didi.carmate.detail.net.model.BtsPsgAddO2OPriceCheck;
import com.didi.galrotra.framework.web.BtsWebActivity;
import com.didi.sdk.util.ToastHelper;

public class AddPricePopup extends BasePopupDialog implements AddPriceDialog2.PriceConfirmListener {

    /**
     * Source of every label, row and link; bindContent builds nothing when it is null.
     */
    private BtsPsgAddO2OPriceCheck priceCheck;
    private LinearLayout itemContainer;
    /**
     * Row currently marked selected, or null; updateSelection clears its selected state before
     * marking another.
     */
    private View selectedView;
    private PriceSelectListener listener;
    /**
     * Row and item for the type-1 entry; if several items have type 1, the loop in bindContent
     * keeps the last.
     */
    private View otherView;
    private BtsAddPriceConfig.PriceItem otherItem;
    /**
     * -1 means nothing is chosen; it stays at its initial 0 when the preselected value is -1,
     * because selectPrice returns early then.
     */
    private int selectedPrice;

    public AddPricePopup(@NonNull Activity activity, BtsPsgAddO2OPriceCheck priceCheck, PriceSelectListener listener) {
        super(activity);
        this.priceCheck = priceCheck;
        this.listener = listener;
        setLineVisible(false);
    }

    @Override
    protected boolean bindContent(View contentView) {
        // Without data, an error toast is shown and false is returned before any view is touched.
        if (priceCheck == null) {
            ToastHelper.showShortError(getActivity(), ResourceStrings.getString2(R.string.bts_error_data));
            return false;
        }
        setHeaderTexts(priceCheck.title, "", ResourceStrings.getString2(R.string.bts_psnger_invite_add_price_cancel));
        // Reports whatever selectedPrice holds at tap time, which can be -1 after a selected fixed
        // row was tapped again.
        findViewById2(R.id.action_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onPriceSelected(selectedPrice);
                }
            }
        });

        TextView actionButton = (TextView) findViewById2(R.id.action_btn);
        // Button text from the data wins; the string resource is only the fallback.
        if (!TextUtils.isEmpty(priceCheck.button)) {
            actionButton.setText(priceCheck.button);
        } else {
            actionButton.setText(ResourceStrings.getString2(R.string.bts_psnger_invite_add_price));
        }

        // route bar
        final BtsNormalRouteBar routeBar = (BtsNormalRouteBar) findViewById2(R.id.route_bar);
        // Route details appear only when orderInfo exists; otherwise only the route bar is hidden.
        if (priceCheck.orderInfo != null) {
            findViewById2(R.id.route_info_container).setVisibility(View.VISIBLE);
            routeBar.setVisibility(View.VISIBLE);
            routeBar.setTime(priceCheck.orderInfo.departureTime);
            routeBar.setStartAddr(priceCheck.orderInfo.fromName);
            routeBar.setEndAddr(priceCheck.orderInfo.toName);

            // biz area
            routeBar.setStartBiz(priceCheck.orderInfo.fromBizArea);
            routeBar.setEndBiz(priceCheck.orderInfo.toBizArea);
            routeBar.setTimeTags(priceCheck.orderInfo.timeDescTags);
        } else {
            routeBar.setVisibility(View.GONE);
        }

        // route price view
        TextView routePriceView = (TextView) findViewById2(R.id.route_price_tv);
        if (priceCheck.orderInfo != null && priceCheck.orderInfo.displayPrice != null) {
            routePriceView.setVisibility(View.VISIBLE);
            // The price becomes tappable only when a detail URL is present.
            if (!TextUtils.isEmpty(priceCheck.orderInfo.displayPrice.detailUrl)) {
                routePriceView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        new BtsWebActivity.LaunchBuilder(getActivity(), priceCheck.orderInfo.displayPrice.detailUrl).start();
                    }
                });
            }
            String priceStr = priceCheck.orderInfo.displayPrice.displayPrice;
            String unitDesc = priceCheck.orderInfo.displayPrice.unitDesc;
            // The unit is appended to the price and the span covers only the unit part, drawn at
            // 12dp; with a two-character price and three-character unit the span runs from index 2
            // to 5.
            SpannableString text = new SpannableString(priceStr + unitDesc);
            text.setSpan(new AbsoluteSizeSpan(12, true), priceStr.length(), text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            routePriceView.setText(text);
        } else {
            routePriceView.setVisibility(View.GONE);
        }

        // desc view
        TextView descView = (TextView) findViewById2(R.id.desc_text);
        if (priceCheck.noteInfo != null) {
            descView.setVisibility(View.VISIBLE);
            RichInfoText richInfoText = new RichInfoText(priceCheck.noteInfo);
            descView.setText(richInfoText);
            // The note opens msgUrl in a web page only when that URL is non-empty.
            if (!TextUtils.isEmpty(priceCheck.noteInfo.msgUrl)) {
                descView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        new BtsWebActivity.LaunchBuilder(getActivity(), priceCheck.noteInfo.msgUrl).start();
                    }
                });
            }
        } else {
            descView.setVisibility(View.GONE);
        }

        // Set before the loop because createItemView inflates rows against it and updateSelection
        // later looks rows up by child index.
        itemContainer = (LinearLayout)findViewById2(R.id.item_container);

        // Rows are added in list order, so child index i matches items.get(i), which selectPrice
        // relies on.
        for (final BtsAddPriceConfig.PriceItem item : priceCheck.increaseConfig.items) {
            View itemView = createItemView(item);
            if (item.type == 1) {
                otherView = itemView;
                otherItem = item;
            }

            itemContainer.addView(itemView);
        }
        // Preselects the server's value; -1 leaves every row unselected.
        selectPrice(priceCheck.increaseConfig.added);
        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.bts_psnger_add_price_pop;
    }

    /**
     * Inflates one row showing item.display and routes taps to onItemClicked; only type-1 rows
     * show an icon, others hide the image and clear its resource.
     */
    private View createItemView(final BtsAddPriceConfig.PriceItem item) {
        View itemView = inflater.inflate(R.layout.bts_add_price_menu_item, itemContainer, false);
        ((TextView) itemView.findViewById(R.id.text)).setText(item.display);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClicked(v, item);
            }
        });
        ImageView image = (ImageView) itemView.findViewById(R.id.image);
        if (item.type == 1) {
            image.setVisibility(View.VISIBLE);
            image.setImageResource(R.drawable.bts_thank_other);
        } else {
            image.setVisibility(View.GONE);
            image.setImageResource(0);
        }
        return itemView;
    }

    /**
     * Unmarks the previous row, then marks the row at index and stores pirce, or clears both when
     * index is -1. The type-1 row is refreshed last: it shows its default label and icon unless it
     * is the selected row, in which case it shows pirce through bts_price_format and the revise
     * icon.
     */
    private void updateSelection(int index, int pirce) {
        if (selectedView != null) {
            selectedView.setSelected(false);
        }

        if (index == -1) {
            selectedPrice = -1;
            selectedView = null;
        } else {
            selectedView = itemContainer.getChildAt(index);
            selectedView.setSelected(true);
            selectedPrice = pirce;
        }

        // Done on every call so a custom amount shown on the type-1 row reverts to its default
        // label once another row is chosen.
        TextView text = (TextView) otherView.findViewById(R.id.text);
        ImageView image = (ImageView) otherView.findViewById(R.id.image);
        image.setVisibility(View.VISIBLE);
        if (selectedView != otherView) {
            text.setText(otherItem.display);
            image.setImageResource(R.drawable.bts_thank_other);
        } else {
            text.setText(String.format(ResourceStrings.getString2(R.string.bts_price_format), pirce));
            image.setImageResource(R.drawable.bts_thank_revise);
        }
    }

    /**
     * Type-0 rows toggle: an unselected row goes through updateSelection, a selected one is
     * unmarked and the stored choice cleared to -1 without touching the type-1 row. Any other type
     * logs an event and opens AddPriceDialog2 with this popup as its listener; the selection
     * changes only if that dialog confirms a price.
     */
    private void onItemClicked(View v, BtsAddPriceConfig.PriceItem item) {
        if (item.type == 0) {
            if (!v.isSelected()) {
                updateSelection(itemContainer.indexOfChild(v), item.value);
            } else {
                v.setSelected(false);
                if (selectedView == v) {
                    selectedView = null;
                    selectedPrice = -1;
                }
            }
        } else {
            OmegaTracker.createEventBuilder("beat_p_drv_dtlpop_other_ck").report();
            AddPriceDialog2 addPriceDialog = new AddPriceDialog2(getActivity(), priceCheck.increaseConfig, this);
            addPriceDialog.show();
        }
    }

    @Override
    public void onPriceConfirmed(int price) {
        OmegaTracker.createEventBuilder("beat_p_drv_custm_sure_ck").report();
        selectPrice(price);
    }

    @Override
    public void buildContent() {

    }

    /**
     * Ignores -1 and an empty config, then selects the first item whose value equals price. If
     * none matches, the type-1 row is selected and labelled with the amount; with values 5 and 10
     * listed, 10 selects index 1 while 7 selects the type-1 row showing 7.
     */
    private void selectPrice(int price) {
        if (price == -1) {
            return;
        }

        BtsAddPriceConfig config = priceCheck.increaseConfig;
        if (config == null || config.items == null || config.items.isEmpty()) {
            return;
        }

        boolean findPrice = false;
        for (int i = 0; i < config.items.size(); i++) {
            BtsAddPriceConfig.PriceItem item = config.items.get(i);
            try {
                if (item.value == price) {
                    updateSelection(i, price);
                    findPrice = true;
                    break;
                }
            } catch (NumberFormatException ex) {
            }
        }

        if (!findPrice) {
            updateSelection(itemContainer.indexOfChild(otherView), price);
        }
    }

    /**
     * Receives the amount chosen when the action button is tapped.
     */
    public interface PriceSelectListener {
        void onPriceSelected(int price);
    }
}
