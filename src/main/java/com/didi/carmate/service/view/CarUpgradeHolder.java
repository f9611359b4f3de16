/*
 * Shows a card of up to three car offers (one large slot on the left, two smaller on the right), a
 * title, an optional "more" link and a loading view that also serves as a reload prompt. The base
 * class's bindView drives the display. bindView here stores the item, then the base calls
 * setLoadingState to choose between the car containers and the loading view, and then showLoading,
 * showContent or showTimeout to fill them. The stored item is the state that every later step and
 * every click reads. Clicks from the five clickable views all arrive at onClick, which passes a
 * URL or an action to the listener and logs a tracking event.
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

import com.didi.galrotra.common.utils.OmegaTracker;
import com.didi.galrotra.common.utils.ResourceStrings;
import com.didi.carmate.common.utils.ScreenUtils;
import com.didi.carmate.service.R;
import com.didi.carmate.service.image.ServiceImageLoader;
import com.didi.carmate.service.model.CarEntity;
import com.didi.carmate.service.model.ServiceCarUpgradeItem;
import com.didi.carmate.service.model.ThirdServiceItem;
import com.didi.carmate.service.model.ThirdServiceMore;
import com.didi.carmate.service.widget.BtsLoadingView;
import com.didi.hotpatch.Hack;
import com.didi.one.login.LoginFacade;

import java.util.List;

public class CarUpgradeHolder extends ThirdServiceHolder<ServiceCarUpgradeItem, ServiceActionListener>
        implements View.OnClickListener {

    /**
     * Holds the last non-null item passed to bindView. setLoadingState, showContent and onClick
     * return at once while it is null, and a later null bind leaves the earlier item in place.
     */
    private ServiceCarUpgradeItem carUpgradeItem;

    private TextView titleView;
    private TextView moreView;
    private RelativeLayout leftContainer;
    private ImageView leftImage;
    private TextView leftModel;
    private TextView leftPayment;
    private RelativeLayout rightTopContainer;
    private ImageView rightTopImage;
    private TextView rightTopModel;
    private TextView rightTopDownPayment;
    private TextView rightTopMonthlyPayment;
    private RelativeLayout rightBottomContainer;
    private ImageView rightBottomImage;
    private TextView rightBottomModel;
    private TextView rightBottomDownPayment;
    private TextView rightBottomMonthlyPayment;
    private BtsLoadingView loadingView;

    public CarUpgradeHolder(ViewGroup parent) {
        super(parent);
        // Never runs; only references the Hack class
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }

    @Override
    public View getHolderView(@NonNull ViewGroup parent) {
        // With attachToRoot false, parent only supplies layout params, and the caller attaches the
        // returned view.
        View view = getLayoutInflator().inflate(R.layout.bts_service_car_upgrade_vholder,
                parent, false);
        // bindViews has to run here, before any bind, because every other method dereferences the
        // view fields it sets.
        bindViews(view);
        return view;
    }

    @Override
    public void bindView(@Nullable ServiceCarUpgradeItem data, View holderView) {
        if (data == null) {
            return;
        }
        // Store the item before super.bindView, because the base class then calls setLoadingState
        // and showContent, and both return immediately if this field is still null.
        carUpgradeItem = data;
        titleView.setText(carUpgradeItem.getTitle());
        super.bindView(data, holderView);
    }

    @Override
    public void setLoadingState(int loadingStatus) {
        if (carUpgradeItem == null) {
            return;
        }
        // Status and action choose the visible layout. While loading, and after a completed load
        // that timed out, the three car containers are GONE and the loading view is shown. A
        // completed normal load reverses that. Any other status leaves visibility unchanged.
        if (loadingStatus == ThirdServiceItem.STATUS_LOADING) {
            leftContainer.setVisibility(View.GONE);
            rightTopContainer.setVisibility(View.GONE);
            rightBottomContainer.setVisibility(View.GONE);
            loadingView.setVisibility(View.VISIBLE);
        } else if (loadingStatus == ThirdServiceItem.STATUS_LOADING_COMPLETE) {
            if (carUpgradeItem.getAction() == ThirdServiceItem.ACTION_NORMAL) {
                leftContainer.setVisibility(View.VISIBLE);
                rightTopContainer.setVisibility(View.VISIBLE);
                rightBottomContainer.setVisibility(View.VISIBLE);
                loadingView.setVisibility(View.GONE);
            } else if (carUpgradeItem.getAction() == ThirdServiceItem.ACTION_TIMEOUT) {
                leftContainer.setVisibility(View.GONE);
                rightTopContainer.setVisibility(View.GONE);
                rightBottomContainer.setVisibility(View.GONE);
                loadingView.setVisibility(View.VISIBLE);
            } else if (carUpgradeItem.getAction() == ThirdServiceItem.ACTION_OUT_OF_SERIVCE) {
                // TODO 停服
            }
        }
    }

    @Override
    public void showLoading() {
        // Runs after setLoadingState has made the loading view visible, and only sets the message
        // inside it.
        String loadingMsg = ResourceStrings.getString(R.string.bts_third_service_loading);
        loadingView.showLoading(loadingMsg);
    }

    @Override
    public void showContent() {
        if (carUpgradeItem == null) {
            return;
        }
        // The "more" link appears only when the item carries one. Its title is the link text, and
        // onClick reads its URL again when tapped.
        ThirdServiceMore more = carUpgradeItem.getUpgradeMore();
        if (more != null) {
            moreView.setVisibility(View.VISIBLE);
            moreView.setText(more.getTitle());
        } else {
            moreView.setVisibility(View.GONE);
        }
        List<CarEntity> carList = carUpgradeItem.getCarList();
        // A null list returns here and leaves the slots unchanged; the "more" link above has still
        // been updated.
        if (carList == null) {
            return;
        }
        // A slot is filled only if the list reaches its index, and slots past the end are not
        // touched. With two cars, the left and top-right slots are filled and the bottom-right
        // keeps whatever it showed before. Entries past index 2 are never shown.
        if (carList.size() > 0) {
            CarEntity carEntity = carList.get(0);
            // The large left slot bounds its image by 150x100 dp converted to pixels, with a 40x40
            // dp default size and the default service icon passed to the loader.
            int maxWidth = ScreenUtils.dp2px(150.0F);
            int maxHeight = ScreenUtils.dp2px(100.0F);
            int defaultWidth = ScreenUtils.dp2px(40.0F);
            int defaultHeight = ScreenUtils.dp2px(40.0F);
            ServiceImageLoader.load(getContext(), carEntity.getImage(), leftImage,
                    maxWidth, maxHeight, defaultWidth, defaultHeight, R.drawable.bts_service_icon_default);
            leftModel.setText(carEntity.getModel());
            // The left slot uses one text view for both prices, joined by a single space: down
            // payment "A" and monthly payment "B" become "A B".
            leftPayment.setText(carEntity.getDownPayment() + " " + carEntity.getMonthlyPayment());
        }
        if (carList.size() > 1) {
            CarEntity carEntity = carList.get(1);
            // Both right slots use the smaller 73x48 dp bounds and show down payment and monthly
            // payment in separate views.
            int maxWidth = ScreenUtils.dp2px(73.0F);
            int maxHeight = ScreenUtils.dp2px(48.0F);
            int defaultWidth = ScreenUtils.dp2px(40.0F);
            int defaultHeight = ScreenUtils.dp2px(40.0F);
            ServiceImageLoader.load(getContext(), carEntity.getImage(), rightTopImage,
                    maxWidth, maxHeight, defaultWidth, defaultHeight, R.drawable.bts_service_icon_default);
            rightTopModel.setText(carEntity.getModel());
            rightTopDownPayment.setText(carEntity.getDownPayment());
            rightTopMonthlyPayment.setText(carEntity.getMonthlyPayment());
        }
        if (carList.size() > 2) {
            CarEntity carEntity = carList.get(2);
            int maxWidth = ScreenUtils.dp2px(73.0F);
            int maxHeight = ScreenUtils.dp2px(48.0F);
            int defaultWidth = ScreenUtils.dp2px(40.0F);
            int defaultHeight = ScreenUtils.dp2px(40.0F);
            ServiceImageLoader.load(getContext(), carEntity.getImage(), rightBottomImage,
                    maxWidth, maxHeight, defaultWidth, defaultHeight, R.drawable.bts_service_icon_default);
            rightBottomModel.setText(carEntity.getModel());
            rightBottomDownPayment.setText(carEntity.getDownPayment());
            rightBottomMonthlyPayment.setText(carEntity.getMonthlyPayment());
        }
    }

    @Override
    public void showTimeout() {
        // Pairs with the timeout branch of setLoadingState, which has already shown the loading
        // view. The reload text turns that view into a retry prompt, and onClick handles the tap.
        String reloadMsg = ResourceStrings.getString(R.string.bts_third_service_reload);
        loadingView.showReload(reloadMsg);
    }

    /**
     * Dispatches on the clicked view's id, as registered in bindViews. Each car slot checks that
     * the list is long enough for its index before reading it, so a tap with a null or short list
     * does nothing and logs nothing.
     */
    @Override
    public void onClick(View v) {
        if (carUpgradeItem == null) {
            return;
        }
        List<CarEntity> cars = carUpgradeItem.getCarList();
        int id = v.getId();
        if (id == R.id.txt_car_upgrade_more) {
            ThirdServiceMore more = carUpgradeItem.getUpgradeMore();
            if (more == null) {
                return;
            }
            // The URL goes to the listener only if one is set, but the tracking event below is
            // sent either way.
            ServiceActionListener listener = getListener();
            if (listener != null) {
                listener.onUrlHandled(more.getUrl());
            }
            // 更多按钮点击上报
            OmegaTracker.createEventBuilder("beat_p_up_more_ck")
                    .putParam("uid", LoginFacade.getUid())
                    .send();
        } else if (id == R.id.container_car_left) {
            if (cars == null || cars.size() < 1) {
                return;
            }
            CarEntity carEntity = cars.get(0);
            ServiceActionListener listener = getListener();
            if (listener != null) {
                listener.onUrlHandled(carEntity.getUrl());
            }
            // uid is always put in the event, but item_key only when non-empty. The same rule
            // holds for all three car slots.
            String itemKey = carEntity.getItemKey();
            OmegaTracker.EventBuilder eb = OmegaTracker.createEventBuilder("beat_p_up_ck").
                    putParam("uid", LoginFacade.getUid());
            if (!TextUtils.isEmpty(itemKey)) {
                eb.putParam("item_key", itemKey);
            }
            eb.send();
        } else if (id == R.id.container_car_right_top) {
            if (cars == null || cars.size() < 2) {
                return;
            }
            CarEntity carEntity = cars.get(1);
            ServiceActionListener listener = getListener();
            if (listener != null) {
                listener.onUrlHandled(carEntity.getUrl());
            }
            String itemKey = carEntity.getItemKey();
            OmegaTracker.EventBuilder eb = OmegaTracker.createEventBuilder("beat_p_up_ck").
                    putParam("uid", LoginFacade.getUid());
            if (!TextUtils.isEmpty(itemKey)) {
                eb.putParam("item_key", itemKey);
            }
            eb.send();
        } else if (id == R.id.container_car_right_bottom) {
            if (cars == null || cars.size() < 3) {
                return;
            }
            CarEntity carEntity = cars.get(2);
            ServiceActionListener listener = getListener();
            if (listener != null) {
                listener.onUrlHandled(carEntity.getUrl());
            }
            String itemKey = carEntity.getItemKey();
            OmegaTracker.EventBuilder eb = OmegaTracker.createEventBuilder("beat_p_up_ck").
                    putParam("uid", LoginFacade.getUid());
            if (!TextUtils.isEmpty(itemKey)) {
                eb.putParam("item_key", itemKey);
            }
            eb.send();
        } else if (id == R.id.loading_view_service_upgrade) {
            // The loading view acts as a retry button only after loading has completed. While the
            // status is still loading, taps on it are ignored.
            if (carUpgradeItem.getLoadingStatus() == ThirdServiceItem.STATUS_LOADING_COMPLETE) {
                ServiceActionListener listener = getListener();
                if (listener != null) {
                    listener.onOtherAction();
                }
            }
        }
    }

    /**
     * Looks up every view by id in the inflated layout, then registers this holder as click
     * listener on the "more" link, the three car containers and the loading view. onClick tells
     * them apart by id.
     */
    private void bindViews(View rootView) {
        titleView = (TextView) rootView.findViewById(R.id.txt_car_upgrade_title);
        moreView = (TextView) rootView.findViewById(R.id.txt_car_upgrade_more);
        leftContainer = (RelativeLayout) rootView.findViewById(R.id.container_car_left);
        leftImage = (ImageView) rootView.findViewById(R.id.img_left_car);
        leftModel = (TextView) rootView.findViewById(R.id.txt_left_car_model);
        leftPayment = (TextView) rootView.findViewById(R.id.txt_left_car_payment);
        rightTopContainer = (RelativeLayout) rootView.findViewById(R.id.container_car_right_top);
        rightTopImage = (ImageView) rootView.findViewById(R.id.img_right_top_car);
        rightTopModel = (TextView) rootView.findViewById(R.id.txt_right_top_car_model);
        rightTopDownPayment = (TextView) rootView.findViewById(R.id.txt_right_top_car_down_payment);
        rightTopMonthlyPayment = (TextView) rootView.findViewById(R.id.txt_right_top_car_monthly_payment);
        rightBottomContainer = (RelativeLayout) rootView.findViewById(R.id.container_car_right_bottom);
        rightBottomImage = (ImageView) rootView.findViewById(R.id.img_right_bottom_car);
        rightBottomModel = (TextView) rootView.findViewById(R.id.txt_right_bottom_car_model);
        rightBottomDownPayment = (TextView) rootView.findViewById(R.id.txt_right_bottom_car_down_payment);
        rightBottomMonthlyPayment = (TextView) rootView.findViewById(R.id.txt_right_bottom_car_monthly_payment);
        loadingView = (BtsLoadingView) rootView.findViewById(R.id.loading_view_service_upgrade);

        moreView.setOnClickListener(this);
        leftContainer.setOnClickListener(this);
        rightTopContainer.setOnClickListener(this);
        rightBottomContainer.setOnClickListener(this);
        loadingView.setOnClickListener(this);
    }
}
