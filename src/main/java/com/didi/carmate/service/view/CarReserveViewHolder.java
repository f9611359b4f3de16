/*
 * Renders a car value-estimate card inside a third-service list. getHolderView inflates the layout
 * and wires the views, and bindData stores the item and sets the title before delegating to the
 * base holder. setLoadingState, showLoading, showContent and showTimeout then switch between a
 * loading/retry view and the content. The stored item is shared state: every state method and
 * onClick returns early until bindData has stored a non-null item. A tap on the price link text or
 * icon opens the price URL, a tap on the card opens the item URL, and a tap on the loading view
 * asks for a retry, each through ServiceActionListener.
 */
package com.didi.carmate.service.view;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.didi.carmate.common.richinfo.BtsRichInfo;
import com.didi.galrotra.common.utils.OmegaTracker;
import com.didi.galrotra.common.utils.ResourceStrings;
import com.didi.carmate.common.utils.ScreenUtils;
import com.didi.carmate.service.R;
import com.didi.carmate.service.image.ServiceImageLoader;
import com.didi.carmate.service.model.ServiceCarReserveItem;
import com.didi.carmate.service.model.ThirdServiceItem;
import com.didi.carmate.service.widget.BtsLoadingView;
import com.didi.one.login.LoginFacade;

/**
 * 车辆保值holder
 */
public class CarReserveViewHolder extends ThirdServiceHolder<ServiceCarReserveItem, ServiceActionListener> implements View.OnClickListener {

    private View holderView;
    private TextView titleView;
    private RelativeLayout contentLayout;
    private TextView carModelView;
    private ImageView carImageView;
    private TextView priceTitleView;
    private TextView priceDescView;
    private TextView priceLinkView;
    private ImageView priceLinkIconView;
    private BtsLoadingView loadingView;

    /**
     * Last bound item; it stays null until bindData gets a non-null item, and a null bind leaves
     * the previous one in place.
     */
    ServiceCarReserveItem item;

    public CarReserveViewHolder(ViewGroup parent) {
        super(parent);
    }

    @Override
    public View getHolderView(@NonNull ViewGroup parent) {
        // Inflated with attachToRoot false, so the parent only supplies layout params and the
        // caller adds the view. initViews must run before any state method, because they all
        // dereference the view fields.
        holderView = this.getLayoutInflator().inflate(R.layout.bts_service_car_reserve_vholder,
                parent, false);
        this.initViews(holderView);
        return holderView;
    }

    @Override
    public void bindData(@Nullable ServiceCarReserveItem item, View holderView) {
        if (item == null) {
            return;
        }
        // Stored before super.bindData so that any override of this class reached from there finds
        // the new item instead of returning early on null.
        this.item = item;
        titleView.setText(item.getTitle());

        super.bindData(item, holderView);

    }

    @Override
    public void setLoadingState(int loadingState) {
        if (item == null) {
            return;
        }
        // Only two states are handled, and any other value leaves visibility untouched. While
        // loading, both the model line and the content block are hidden behind the loading view.
        if (loadingState == ThirdServiceItem.STATUS_LOADING) {
            carModelView.setVisibility(View.GONE);
            contentLayout.setVisibility(View.GONE);
            loadingView.setVisibility(View.VISIBLE);
        } else if (loadingState == ThirdServiceItem.STATUS_LOADING_COMPLETE) {
            // After loading, the item's action picks the outcome. Normal shows the content, and
            // timeout keeps the loading view showing so it can serve as the retry target.
            // Out-of-service changes nothing and leaves whatever was visible before.
            if (item.getAction() == ThirdServiceItem.ACTION_NORMAL) {
                carModelView.setVisibility(View.VISIBLE);
                contentLayout.setVisibility(View.VISIBLE);
                loadingView.setVisibility(View.GONE);
            } else if (item.getAction() == ThirdServiceItem.ACTION_TIMEOUT) {
                carModelView.setVisibility(View.GONE);
                contentLayout.setVisibility(View.GONE);
                loadingView.setVisibility(View.VISIBLE);
            } else if (item.getAction() == ThirdServiceItem.ACTION_OUT_OF_SERIVCE) {
                // do nothing
            }
        }
    }

    @Override
    public void showLoading() {
        // Changes only the text of the loading view; visibility is handled by setLoadingState.
        String loadingStr = ResourceStrings.getString2(R.string.bts_third_service_loading);
        loadingView.setLoadingText(loadingStr);
    }

    @Override
    public void showContent() {
        if (item == null) {
            return;
        }
        carModelView.setText(item.getCarModel());
        // Target and second size pairs are given in dp and converted to pixels. They are passed to
        // the loader together with the default drawable resource.
        int imageW = ScreenUtils.dp2px(150.0F);
        int imageH = ScreenUtils.dp2px(100.0F);
        int errW = ScreenUtils.dp2px(40.0F);
        int errH = ScreenUtils.dp2px(40.0F);
        ServiceImageLoader.load(this.getContext(), item.getCarImage(),
                carImageView, imageW, imageH, errW, errH, R.drawable.bts_service_icon_default);
        BtsRichInfo priceTitle = item.getPriceTitle();
        // The price title is optional rich text; when it is null, the view keeps whatever an
        // earlier bind showed.
        if (priceTitle != null) {
            priceTitle.bindView(priceTitleView);
        }
        priceDescView.setText(item.getPriceDesc());
        priceLinkView.setText(item.getPriceLink());
    }

    @Override
    public void showTimeout() {
        String loadingStr = ResourceStrings.getString2(R.string.bts_third_service_reload);
        loadingView.setReloadText(loadingStr);
    }

    @Override
    public void onClick(View v) {
        if (item == null) {
            return;
        }
        int id = v.getId();
        // The link text and its icon share one branch, so a tap on either opens the price URL and
        // logs the same event, even when no listener is set.
        if (v.getId() == R.id.txt_car_price_link || v.getId() == R.id.img_car_price_link) {
            ServiceActionListener listener = this.getListener();
            if (listener != null) {
                listener.onUrlHandled(item.getPriceUrl());
            }
            // 埋点
            OmegaTracker.createEventBuilder("beat_p_baozhi_guzhi_ck")
                    .putParam("uid", LoginFacade.getUid())
                    .send();
        } else if (v.getId() == R.id.container_car_reserve) {
            // Matches the root view, whose listener initViews sets, so this covers taps on the
            // card outside the child views that have their own listeners.
            ServiceActionListener listener = this.getListener();
            if (listener != null) {
                listener.onUrlHandled(item.getUrl());
            }
            // 埋点
            String itemKey = item.getItemKey();
            OmegaTracker.EventBuilder builder = OmegaTracker.createEventBuilder("beat_p_baozhi_zhengti_ck")
                    .putParam("uid", LoginFacade.getUid());
            // item_key is added only when non-empty, so the event may arrive without it.
            if (!TextUtils.isEmpty(itemKey)) {
                builder.putParam("item_key", itemKey);
            }
            builder.send();
        } else if (id == R.id.loading_view_service_reserve) {
            // Taps are ignored while loading is still in progress. Only after completion, for
            // example in the timeout case that leaves this view showing, does a tap request a
            // reserve retry.
            if (item.getLoadingStatus() == ThirdServiceItem.STATUS_LOADING_COMPLETE) {
                ServiceActionListener listener = this.getListener();
                if (listener != null) {
                    listener.onRetryReserve();
                }
            }
        }
    }

    private void initViews(View holderView) {
        titleView = (TextView) holderView.findViewById(R.id.txt_car_reserve_title);
        contentLayout = (RelativeLayout) holderView.findViewById(R.id.container_car_reserve_content);
        carModelView = (TextView) holderView.findViewById(R.id.txt_car_model);
        carImageView = (ImageView) holderView.findViewById(R.id.img_car);
        priceTitleView = (TextView) holderView.findViewById(R.id.txt_car_price_title);
        priceDescView = (TextView) holderView.findViewById(R.id.txt_car_price_desc);
        priceLinkView = (TextView) holderView.findViewById(R.id.txt_car_price_link);
        priceLinkIconView = (ImageView) holderView.findViewById(R.id.img_car_price_link);
        loadingView = (BtsLoadingView) holderView.findViewById(R.id.loading_view_service_reserve);

        // Four views route clicks to onClick, which dispatches on view id. The car image and the
        // other price texts have no listener of their own, so their taps fall through to the root.
        holderView.setOnClickListener(this);
        priceLinkView.setOnClickListener(this);
        priceLinkIconView.setOnClickListener(this);
        loadingView.setOnClickListener(this);
    }
}
