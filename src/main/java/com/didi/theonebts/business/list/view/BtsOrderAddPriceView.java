/*
 * Shows a header line built from rich info and a publish button that opens an add-price dialog for
 * an order. bindPublish decides whether the button shows and whether it gets a click handler, and
 * disablePublish swaps that handler for a toast. The dialog is created fresh on each open and kept
 * in a field until a close callback with a positive type clears it. A successful add-price result
 * posts a list-refresh event on the default EventBus.
 */
package com.didi.theonebts.business.list.view;

import android.content.Context;
import android.support.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.didi.galrotra.common.image.ImageLoaderFactory;
import com.didi.carmate.common.model.order.BtsAddPriceConfig;
import com.didi.carmate.common.model.order.BtsOrderAddPriceResult;
import com.didi.carmate.common.richinfo.BtsRichInfo;
import com.didi.carmate.common.richinfo.RichInfoText;
import com.didi.galrotra.common.utils.OmegaTracker;
import com.didi.carmate.common.utils.ParseUtils;
import com.didi.galrotra.common.utils.ResourceStrings;
import com.didi.galrotra.common.utils.login.OrderStatusUtils;
import com.didi.carmate.common.widget.AddPriceDialog;
import com.didi.carmate.common.widget.BtsCommonButton;
import com.didi.carmate.list.R;
import com.didi.sdk.util.ToastHelper;
import com.didi.theonebts.business.list.item.AddPriceItem;

import org.simple.eventbus.EventBus;

public class BtsOrderAddPriceView extends LinearLayout {

    private TextView headerText;

    private BtsCommonButton publishButton;

    /**
     * Replaced on every showAddPriceDialog call and cleared only when the dialog reports a close
     * type greater than 0.
     */
    private AddPriceDialog addPriceDialog;

    private ImageView headerIcon;

    /**
     * Set by bindPublish and read later when the dialog is created and when its show event is
     * tracked.
     */
    private String orderId;

    public BtsOrderAddPriceView(Context context) {
        this(context, null);
    }

    public BtsOrderAddPriceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void initViews() {
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.bts_order_add_price_view, this);
        headerIcon = (ImageView) rootView.findViewById(R.id.header_desc_icon);
        headerText = (TextView) rootView.findViewById(R.id.header_desc_tv);
        publishButton = (BtsCommonButton) rootView.findViewById(R.id.btn_publish_add_price);
    }

    /**
     * rich must not be null, because isImage is called on it before any check.
     */
    public void setHeaderInfo(BtsRichInfo rich) {
        // The icon view shows only for image rich info, and the text is always set from the same
        // object.
        if (rich.isImage()) {
            headerIcon.setVisibility(VISIBLE);
            ImageLoaderFactory.getLoader(getContext()).load(rich.icon, headerIcon);
        } else {
            headerIcon.setVisibility(GONE);
        }

        headerText.setText(new RichInfoText(rich));
    }

    /**
     * A null title hides the button. A non-null title shows it, but for normalized status 10 or 11
     * the method returns before attaching a click handler, so the button keeps whatever handler it
     * already had.
     */
    public void bindPublish(final Context context, final String title,
                            final BtsAddPriceConfig addPriceConfig, final String orderId, final String status) {
        this.orderId = orderId;
        if (title != null) {
            publishButton.setVisibility(VISIBLE);
            publishButton.setText(title);
            int stauts = OrderStatusUtils.normalizeStatus(ParseUtils.toInt(status), 0);
            // no add-price action for these order states
            if (stauts == 11 || stauts == 10) {
                return;
            }
            // context is cast to FragmentActivity on click, so this view must be bound with an
            // activity of that type.
            publishButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The click is logged with show_from 4 plus the order id and the raw status
                    // string, before the dialog opens.
                    OmegaTracker.createEventBuilder("beat_p_x_extra_thanktip_ck").putParam("show_from", 4)
                            .putParam("order_id", orderId).putParam("status", status).send();
                    showAddPriceDialog((FragmentActivity) context, addPriceConfig);
                }
            });
        } else {
            publishButton.setVisibility(GONE);
        }
    }

    public void hidePublish() {
        publishButton.setVisibility(GONE);
    }

    /**
     * Marks the button as not selected and replaces its click handler with a toast, so the dialog
     * can no longer open from this button until bindPublish attaches a new handler.
     */
    public void disablePublish() {
        publishButton.setSelectedState(false);
        publishButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ToastHelper.showShortInfo(getContext(),
                        ResourceStrings.getString2(R.string.bts_order_cannot_add_price));
            }
        });
    }

    /**
     * A null config does nothing. Otherwise a new dialog is built for the current orderId, its
     * callbacks are wired up, and a show event is logged just before it opens.
     */
    public void showAddPriceDialog(FragmentActivity activity,
                                   @Nullable BtsAddPriceConfig addPriceConfig) {
        if (addPriceConfig != null) {
            addPriceDialog = new AddPriceDialog(activity, orderId, addPriceConfig);
            addPriceDialog.setCancelable(true);
            addPriceDialog.setOnAddPriceListener(new AddPriceDialog.OnAddPriceListener() {
                @Override
                public void onAddPriceResult(BtsOrderAddPriceResult result) {
                    // Only a non-null result that reports isAvailable triggers the refresh;
                    // failures and unavailable results leave the list alone.
                    if (result != null && result.isAvailable()) {
                        postRefresh();
                    }
                }

                @Override
                public void onDialogClosed(int type) {
                    if (type > 0) {
                        addPriceDialog = null;
                    }
                }
            });
            if (addPriceDialog != null && !addPriceDialog.isShowing2()) {
                OmegaTracker.createEventBuilder("beat_p_pop_odrwait_thanktip_sw")
                        .putParam("order_id", orderId).send();
                addPriceDialog.show();
            }
        }
    }

    /**
     * Posts an empty string under the tag "list_need_refresh". Because this method is protected, a
     * subclass can change how the refresh is signaled.
     */
    protected void postRefresh() {
        EventBus.getDefault().post("", "list_need_refresh");
    }

    /**
     * itemData and its richInfo must not be null. The header is set first, then bindPublish
     * receives priceText as the title, addPriceConfig, priceTip as the order id and priceUnit as
     * the status.
     */
    public void setData(AddPriceItem itemData) {
        setHeaderInfo(itemData.richInfo);
        bindPublish(getContext(), itemData.priceText, itemData.addPriceConfig, itemData.priceTip, itemData.priceUnit);
    }
}
