/*
 * Builds a simple station card view from bound data and manages its place in a container. bind
 * stores the station, parameters and address and rebuilds the view, detaching the old one.
 * attachTo sets the container, showCard adds the view if it is detached and makes it visible, and
 * hideCard and release undo this. The data belongs to the singleton instance, while the listener
 * is static.
 */
package com.sdk.address.address.confirm.departure;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sdk.address.ResourceIds;
import com.sdk.poibase.PoiSelectParam;
import com.sdk.poibase.model.RpcPoiBaseInfo;
import com.sdk.poibase.model.poi.StationV2FunctionArea;
import com.sdk.poibase.model.poi.StationV2FunctionAreaList;
import com.sdk.poibase.model.poi.StationV2Info;

/**
 * 上车点确认页的站点卡片：上车点在站点（机场、车站）时，地图上方显示附近的上车站点数和“输入终点”入口。
 * bind 给数据，attachTo 给容器，showCard / hideCard 显示隐藏，release 丢掉卡片。
 */
public final class StationCardManager {

    /**
     * 卡片上的操作
     */
    public interface StationListener {
        void onEndAddressClick();

        void onCardShown(boolean fromRecommendCard);

        void onAreaSelected(StationV2FunctionAreaList stationInfo, StationV2FunctionArea area);

        void onCardHidden();
    }

    private static final StationCardManager INSTANCE = new StationCardManager();
    /**
     * Static, so release does not clear it; it stays until replaced and is shared by every caller.
     */
    private static StationListener stationListener;

    private StationV2Info stationInfo;
    private PoiSelectParam selectParam;
    private RpcPoiBaseInfo address;
    private ViewGroup container;
    private View cardView;
    private boolean showing;

    private StationCardManager() {
    }

    public static StationCardManager getInstance() {
        return INSTANCE;
    }

    public static void setStationListener(StationListener listener) {
        stationListener = listener;
    }

    public void bind(StationV2Info info, PoiSelectParam param, RpcPoiBaseInfo address, Context context) {
        this.stationInfo = info;
        this.selectParam = param;
        this.address = address;
        // The old card is removed from its parent before being replaced; otherwise it would stay
        // in the container next to the new one.
        if (cardView != null && cardView.getParent() instanceof ViewGroup) {
            ((ViewGroup) cardView.getParent()).removeView(cardView);
        }
        // Building reads the fields assigned just above, so those assignments must come first.
        this.cardView = buildCard(context);
    }

    private View buildCard(final Context context) {
        LinearLayout card = new LinearLayout(context);
        card.setOrientation(LinearLayout.VERTICAL);
        card.setBackgroundColor(Color.WHITE);
        // Converts 12dp to pixels. For example, density 3 gives 36 px of card padding and 18 px
        // above the end-address row.
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        card.setPadding(pad, pad, pad, pad);
        TextView title = new TextView(context);
        // The count is 0 when the info or its list is null. The title format gets the address
        // display name, empty if there is none, followed by this count.
        int count = stationInfo == null || stationInfo.stationList == null ? 0 : stationInfo.stationList.size();
        title.setText(context.getString(ResourceIds.StringRes.departure_station_card_title,
                address == null ? "" : address.displayname, count));
        TextView end = new TextView(context);
        end.setText(ResourceIds.StringRes.departure_station_card_end);
        end.setPadding(0, pad / 2, 0, 0);
        end.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (stationListener != null) {
                    stationListener.onEndAddressClick();
                }
            }
        });
        card.addView(title);
        card.addView(end);
        return card;
    }

    public void attachTo(ViewGroup container) {
        this.container = container;
    }

    public void showCard() {
        // Without both attachTo and bind, nothing is shown and no callback fires.
        if (container == null || cardView == null) {
            return;
        }
        // The view is added only once. Later calls just make it visible again, and each call
        // reports onCardShown(false).
        if (cardView.getParent() == null) {
            container.addView(cardView);
        }
        cardView.setVisibility(View.VISIBLE);
        showing = true;
        if (stationListener != null) {
            stationListener.onCardShown(false);
        }
    }

    public void hideCard() {
        if (cardView != null) {
            cardView.setVisibility(View.GONE);
        }
        // onCardHidden fires only on a change from shown to hidden, so repeated hides report once.
        if (showing && stationListener != null) {
            stationListener.onCardHidden();
        }
        showing = false;
    }

    public boolean isShowing() {
        return showing;
    }

    /** 按当前数据重新显示（在显示时） */
    public void refresh() {
        // After a new bind, cardView has no parent, so refreshing while showing adds the rebuilt
        // card to the container and shows it.
        if (showing) {
            showCard();
        }
    }

    public void release() {
        // Hiding first lets the listener hear onCardHidden if the card was showing. selectParam
        // and address are kept.
        hideCard();
        if (cardView != null && cardView.getParent() instanceof ViewGroup) {
            ((ViewGroup) cardView.getParent()).removeView(cardView);
        }
        cardView = null;
        stationInfo = null;
        container = null;
    }
}
