/*
 * Renders a card listing save offers. bindData stores the item and the title, showContent fills a
 * BaseLightAdapter with the item's save list and shows an optional "more" link, and
 * setLoadingState toggles between the list and a loading/retry view. The item field is shared by
 * the state methods, onClick and the row click listener, all of which do nothing until a non-null
 * item is bound. Taps on the "more" link or on a row pass a URL to ServiceActionListener. When the
 * listener does not consume that URL and no car has been added, a toast asks the user to add one.
 */
package com.didi.carmate.service.view;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.didi.carmate.common.richinfo.BtsRichInfo;
import com.didi.galrotra.common.utils.OmegaTracker;
import com.didi.galrotra.common.utils.ResourceStrings;
import com.didi.carmate.common.utils.ViewUtils;
import com.didi.carmate.service.R;
import com.didi.carmate.service.model.SaveEntity;
import com.didi.carmate.service.model.ServiceCarSaveItem;
import com.didi.carmate.service.model.ThirdServiceItem;
import com.didi.carmate.service.model.ThirdServiceMore;
import com.didi.carmate.service.widget.BaseLightAdapter;
import com.didi.carmate.common.widget.lightadapterview.BtsBaseLightView;
import com.didi.carmate.common.widget.lightadapterview.BtsLightListView;
import com.didi.carmate.service.widget.BtsLoadingView;
import com.didi.one.login.LoginFacade;
import com.didi.sdk.util.ToastHelper;

import java.util.List;

/**
 * 车辆save服务holder
 */

public class CarSaveViewHolder extends ThirdServiceHolder<ServiceCarSaveItem, ServiceActionListener> implements View.OnClickListener {

    private TextView titleView;
    private TextView moreView;
    private BtsLightListView listView;
    private BtsLoadingView loadingView;

    /**
     * Created once in initViews and bound to listView; showContent only swaps its data.
     */
    private BaseLightAdapter saveAdapter;

    /**
     * Null until bindData receives a non-null item; a null bind keeps the previous item.
     */
    private ServiceCarSaveItem item;

    public CarSaveViewHolder(ViewGroup parent) {
        super(parent);
    }

    @Override
    public View getHolderView(@NonNull ViewGroup parent) {
        View holderView = this.getLayoutInflator().inflate(R.layout.bts_service_car_save_vholder, parent, false);
        initViews(holderView);
        return holderView;
    }

    @Override
    public void bindData(@Nullable ServiceCarSaveItem item, View holderView) {
        if (item == null) {
            return;
        }
        // Stored before super.bindData so that overrides reached from there find it instead of
        // returning early.
        this.item = item;

        titleView.setText(item.getTitle());

        super.bindData(item, holderView);

    }

    @Override
    public void setLoadingState(int loadingState) {
        if (item == null) {
            return;
        }
        // Loading hides the list behind the loading view; any other state value is ignored.
        if (loadingState == ThirdServiceItem.STATUS_LOADING) {
            listView.setVisibility(View.GONE);
            loadingView.setVisibility(View.VISIBLE);
        } else if (loadingState == ThirdServiceItem.STATUS_LOADING_COMPLETE) {
            // Timeout keeps the loading view showing as a retry target, while out-of-service
            // leaves visibility as it was.
            if (item.getAction() == ThirdServiceItem.ACTION_NORMAL) {
                listView.setVisibility(View.VISIBLE);
                loadingView.setVisibility(View.GONE);
            } else if (item.getAction() == ThirdServiceItem.ACTION_TIMEOUT) {
                listView.setVisibility(View.GONE);
                loadingView.setVisibility(View.VISIBLE);
            } else if (item.getAction() == ThirdServiceItem.ACTION_OUT_OF_SERIVCE) {
                // do nothing
            }
        }
    }

    @Override
    public void showLoading() {
        String loadingStr = ResourceStrings.getString2(R.string.bts_third_service_loading);
        loadingView.setLoadingText(loadingStr);
    }

    @Override
    public void showContent() {
        if (item == null) {
            return;
        }
        ThirdServiceMore more = item.getSaveMore();
        // The more link appears only when the item carries a ThirdServiceMore. It is hidden
        // otherwise, so a rebind without one clears an earlier link.
        if (more != null) {
            moreView.setVisibility(View.VISIBLE);
            moreView.setText(more.getTitle());
        } else {
            moreView.setVisibility(View.GONE);
        }
        // Data is replaced and then notifyDataChanged rebuilds the rows. The row listener is set
        // on every call; it reads the current item at click time, so a tap is always checked
        // against the latest list.
        saveAdapter.setData(item.getSaveList());
        saveAdapter.notifyDataChanged();
        listView.setOnItemClickListener(itemClickListener);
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
        if (id == R.id.txt_car_save_more) {
            // Without a more link, nothing happens and no tracking is sent. With one, the tracking
            // event is sent even when no listener is set.
            ThirdServiceMore more = item.getSaveMore();
            if (more != null) {
                ServiceActionListener listener = this.getListener();
                if (listener != null) {
                    // The listener returns true when it consumes the URL. Only when it does not,
                    // and the user has no car added, is the add-car toast shown.
                    boolean isConsumed = listener.onUrlHandled(more.getUrl());
                    if (!isConsumed) {
                        if (!item.isCarAdded()) {
                            ToastHelper.showShortInfo(getContext(), ResourceStrings.getString2(R.string.bts_third_service_need_add_car));
                        }
                    }
                }
                // 埋点
                OmegaTracker.createEventBuilder("beat_p_save_more_ck")
                        .putParam("uid", LoginFacade.getUid())
                        .send();
            }
        } else if (id == R.id.loading_view_service_save) {
            // A retry is requested only after loading completed, for example in the timeout state;
            // taps during loading are ignored.
            if (item.getLoadingStatus() == ThirdServiceItem.STATUS_LOADING_COMPLETE) {
                ServiceActionListener listener = this.getListener();
                if (listener != null) {
                    listener.onRetrySave();
                }
            }
        }
    }

    private void initViews(View holderView) {
        titleView = (TextView) holderView.findViewById(R.id.txt_car_save_title);
        moreView = (TextView) holderView.findViewById(R.id.txt_car_save_more);
        listView = (BtsLightListView) holderView.findViewById(R.id.light_linear_car_save);
        loadingView = (BtsLoadingView) holderView.findViewById(R.id.loading_view_service_save);

        // Only the more link and the loading view route to onClick; row taps go through
        // itemClickListener instead.
        moreView.setOnClickListener(this);
        loadingView.setOnClickListener(this);

        // Rows are built fresh for each position from dataList, which setData fills. getItemCount
        // returns that list's size, so positions stay within it.
        saveAdapter = new BaseLightAdapter<SaveEntity>(this.getContext(), listView) {
            @Override
            protected View getItemView(int position) {
                View view = LayoutInflater.from(CarSaveViewHolder.this.getContext())
                        .inflate(R.layout.bts_service_car_save_item, CarSaveViewHolder.this.listView, false);
                TextView tipView = (TextView) view.findViewById(R.id.txt_tip);
                TextView locationView = (TextView) view.findViewById(R.id.txt_location);
                TextView distanceView = (TextView) view.findViewById(R.id.txt_distance);
                TextView priceView = (TextView) view.findViewById(R.id.txt_price);
                TextView downPriceView = (TextView) view.findViewById(R.id.txt_down_price);
                // Each row reads its SaveEntity by position. The down-price rich text is optional
                // and is left unbound when null.
                SaveEntity entity = dataList.get(position);
                tipView.setText(entity.getTip());
                locationView.setText(entity.getLocation());
                distanceView.setText(entity.getDistance());
                priceView.setText(entity.getPrice());
                ViewUtils.styleTextView(priceView);
                BtsRichInfo downPrice = entity.getDownPrice();
                if (downPrice != null) {
                    downPrice.bindView(downPriceView);
                }
                return view;
            }

            @Override
            protected int getItemCount() {
                return dataList.size();
            }
        };
        listView.setLightAdapter(saveAdapter);
    }

    /**
     * Shared by every row; it resolves the tapped entity from the current item's save list rather
     * than from the adapter.
     */
    private BtsBaseLightView.ItemClickListener itemClickListener = new BtsBaseLightView.ItemClickListener() {
        @Override
        public void onItemClick(View view, int position) {
            if (item == null) {
                return;
            }
            List<SaveEntity> saveList = item.getSaveList();
            // Guards against a null list and a position past its end. For example, position 3 with
            // a 3-entry list returns with no action and no tracking.
            if (saveList == null || saveList.size() <= position) {
                return;
            }
            SaveEntity entity = saveList.get(position);
            // The tracking event after this block is sent even when no listener is set, and it
            // carries this entry's item key.
            ServiceActionListener listener = getListener();
            if (listener != null) {
                boolean isConsumed = listener.onUrlHandled(entity.getUrl());
                // The add-car toast applies only to the entry whose item key equals "201",
                // ignoring case. It also requires that the listener did not consume the URL and
                // that no car has been added.
                if (entity.getItemKey().equalsIgnoreCase("201") && !isConsumed) {
                    if (!item.isCarAdded()) {
                        ToastHelper.showShortInfo(getContext(), ResourceStrings.getString2(R.string.bts_third_service_need_add_car));
                    }
                }
            }
            // 埋点
            OmegaTracker.createEventBuilder("beat_p_save_ck")
                    .putParam("uid", LoginFacade.getUid())
                    .putParam("item_key", entity.getItemKey())
                    .send();
        }
    };

}
