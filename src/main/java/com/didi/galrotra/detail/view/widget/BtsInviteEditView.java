/*
 * A vertical confirmation panel that shows a BtsInviteCheck in one of two modes and reports the
 * user's choices through InviteListener. bindData stores the inputs, and a non-null RouteInfo
 * switches off driverMode; it then calls updateViews to fill the time, seat, route, price and car
 * rows. In driver mode the seat row shows a formatted count; otherwise refreshSeatText starts
 * calculatePrice, which requests prices from the PublishPriceView service and retries failures
 * through one shared delayed Runnable. The seat count, detail, carpool flag and selected car id go
 * back together when the invite button is clicked.
 */
package com.didi.galrotra.detail.view.widget;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.didi.galrotra.common.net.anticheat.ResponseCallback;
import com.didi.galrotra.common.utils.OmegaTracker;
import com.didi.galrotra.common.utils.ResourceStrings;
import com.didi.galrotra.common.widget.BtsHalfScreenHeaderLayout;
import com.didi.galrotra.common.widget.BtsNormalRouteBar;
import com.didi.galrotra.detail.R;
import com.didi.carmate.detail.net.model.BtsDepartureConfig;
import com.didi.carmate.detail.net.model.BtsInviteCheck;
import com.didi.carmate.detail.net.model.BtsPreOrderInfo;
import com.didi.galrotra.framework.service.BtsServiceProvider;
import com.didi.galrotra.framework.utils.LogUtils2;
import com.didi.galrotra.framework.web.BtsWebActivity;
import com.didi.sdk.util.UiThreadHandler;
import com.didi.sdk.util.NetUtil;
import com.didi.theonebts.business.order.publish.api.BtsPriceAreaBaseView;
import com.didi.theonebts.business.order.publish.api.BtsPriceInfo;
import com.didi.theonebts.business.order.publish.api.PublishPriceView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import com.didi.carmate.detail.view.widget.InvitePopup;

public class BtsInviteEditView extends LinearLayout implements BtsPriceAreaBaseView.PriceAreaListener {
    /**
     * Non-null only after bindData received a RouteInfo; it supplies the addresses, remark,
     * location and isPerNum flag for price requests and chooses which tracking events fire.
     */
    private InvitePopup.RouteInfo priceParams;

    /**
     * Raised by clickListener and onPriceChanged; every call site checks the listener for null
     * first.
     */
    public interface InviteListener {
        void onSeatClick();

        void onInvite(int seatNum, String remark, boolean priceMode, String carId);

        void onCarpoolChanged(boolean carpool);

        void onCancel();
    }

    private BtsInviteCheck inviteCheck;
    /**
     * Starts true and is only ever set to false, by bindData when a RouteInfo is passed; binding
     * again without one leaves it false.
     */
    private boolean driverMode = true;
    /**
     * Shown as text in driver mode and sent with every price request; set from showSeat and later
     * replaced by setSeatInfo.
     */
    private int seatCount;
    private TextView seatView;
    private String seatNumberDetail;
    /**
     * Caller-supplied flag, independent of driverMode, that hides the time row and picks the
     * passenger title and button text.
     */
    private boolean passengerMode = false;
    private InviteListener listener;
    private int publishType;

    /**
     * bindData copies isCarpool into this only when driverMode is off; after that only
     * onPriceChanged changes it.
     */
    private boolean carpool;
    LinearLayout driverCarContainer;
    private BtsDepartureConfig departureConfig;
    RelativeLayout carLayout;
    private String selectedCarId;
    /**
     * Mirrors the children of driverCarContainer so selectCarItem can uncheck the others; it is
     * cleared whenever the car row is rebuilt.
     */
    private List<BtsCarTypeItemView> carItemViews = new ArrayList<>();
    private BtsPriceAreaBaseView priceView;
    private FrameLayout calculateContainer;
    /**
     * Created lazily by postCalcDelayed and then reused, so removeCallbacks can drop a pending
     * retry before a new one is posted.
     */
    private Runnable calculateTask;

    public BtsInviteEditView(Context context) {
        this(context, null);
    }

    public BtsInviteEditView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BtsInviteEditView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Inflates the layout into this view itself, so every findViewById below searches its own
        // children.
        this.inflate(context, R.layout.bts_invite_edit_layout, this);
        calculateContainer = (FrameLayout) findViewById(R.id.calculate_view);
        setOrientation(VERTICAL);
    }

    public boolean hasListener() {
        return listener != null;
    }

    /**
     * Must run before setSeatInfo or any click, because it stores the listener and, through
     * updateViews, assigns seatView. With a null check the seat fields keep their values and
     * updateViews returns at once.
     */
    public void bindData(boolean passenger, BtsInviteCheck check, @Nullable InvitePopup.RouteInfo priceParams, @Nullable BtsDepartureConfig dConfig, final int publishType, InviteListener listener) {
        this.listener = listener;
        this.publishType = publishType;
        this.passengerMode = passenger;
        if (priceParams != null) {
            this.driverMode = false;
            this.priceParams = priceParams;
        }
        this.inviteCheck = check;
        if (inviteCheck != null) {
            seatCount = inviteCheck.showSeat;
            seatNumberDetail = inviteCheck.numberDetail;

            // isCarpool is copied only in price mode; driver mode leaves carpool as it was.
            if (!driverMode) {
                carpool = inviteCheck.isCarpool;
            }
        }
        this.departureConfig = dConfig;
        updateViews();

        //统计
        if (driverMode) {
            OmegaTracker.forwardEvent("beat_d_ylw_addmsg_page_sw", null);
        } else {
            OmegaTracker.forwardEvent("beat_p_ylw_ivtsure_sw", null);
        }
    }

    /**
     * Returns false without touching any view when no check is bound; otherwise rebuilds each
     * section from inviteCheck and returns true.
     */
    private boolean updateViews() {
        if (inviteCheck == null) {
            return false;
        }

        final TextView timeTip = (TextView) findViewById(R.id.btn_publish_time_tip);
        final TextView timeTV = (TextView) findViewById(R.id.bts_publish_time);
        // The time row needs both a non-passenger caller and a non-empty time, and it is hidden
        // again further down whenever driverMode is off.
        if (!passengerMode && !TextUtils.isEmpty(inviteCheck.time)) {
            findViewById(R.id.btn_publish_time_layout).setVisibility(VISIBLE);
            findViewById(R.id.btn_publish_time_layout).setOnClickListener(this.clickListener);
            timeTV.setText(inviteCheck.time);
        } else {
            findViewById(R.id.btn_publish_time_layout).setVisibility(GONE);
            findViewById(R.id.btn_publish_time_layout).setOnClickListener(null);
        }
        final TextView inviteBtn = (TextView) findViewById(R.id.bts_invite_btn);
        if (driverMode) {
            timeTip.setText(ResourceStrings.getString2(R.string.bts_invite_time_d));
            // publishType 2 and 3 share the confirm label; any other value gets the driver submit
            // label.
            if (publishType == 2 || publishType == 3) {
                inviteBtn.setText(ResourceStrings.getString2(R.string.bts_confirm_popup_btn));
            } else {
                inviteBtn.setText(ResourceStrings.getString2(R.string.bts_invite_submit_d));
            }
        } else {
            inviteBtn.setText(ResourceStrings.getString2(passengerMode ? R.string.bts_psnger_invite_submit_p : R.string.bts_invite_submit_p));
        }

        seatView = (TextView) findViewById(R.id.bts_publish_d_seat);
        // A non-positive maxSeat skips the whole seat section, so neither the seat text nor the
        // first price request is produced here.
        if (inviteCheck.maxSeat > 0) {
            final TextView seatTV = (TextView) findViewById(R.id.btn_publish_d_seat_tip);
            if (driverMode) {
                findViewById(R.id.btn_publish_d_seat_layout).setVisibility(VISIBLE);
                seatTV.setText(ResourceStrings.getString2(R.string.bts_invite_seat_d));
            } else {
                // Each bind replaces the container's content with a fresh price area from the
                // service; if the service is absent, priceView keeps its old value and
                // calculatePrice returns early while it is null.
                PublishPriceView ppv = BtsServiceProvider.getService(PublishPriceView.class);
                if (ppv != null) {
                    calculateContainer.removeAllViews();
                    priceView = ppv.createPriceArea(getContext());
                    calculateContainer.addView(priceView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    calculateContainer.setVisibility(VISIBLE);
                    // Registering this view sends mode changes to onPriceChanged.
                    priceView.setPriceListener(this);

                    ViewGroup rootView = (ViewGroup) findViewById(R.id.extra_bar);
                    TextView extraTv = (TextView) findViewById(R.id.extra_tv);
                    ImageView extraIcon = (ImageView) findViewById(R.id.extra_icon);
                    if (inviteCheck.richInfo != null) {
                        rootView.setVisibility(VISIBLE);
                        inviteCheck.richInfo.bindView(extraTv, extraIcon);
                    } else {
                        rootView.setVisibility(GONE);
                    }
                }
            }
            // In driver mode this writes the seat text; otherwise it starts the first price
            // calculation.
            refreshSeatText();
        }

        String title = ResourceStrings.getString2(passengerMode ? R.string.bts_psnger_invite_title : R.string.bts_confirm_popup_title);
        final BtsHalfScreenHeaderLayout header = (BtsHalfScreenHeaderLayout) findViewById(R.id.bts_invite_edit_title);
        header.setCancelAction(ResourceStrings.getString2(R.string.bts_invite_popup_cancel), clickListener);
        // The second header line appears only in driver mode with publishType 1.
        if (driverMode && publishType == 1) {
            header.setTwoTitles(title, ResourceStrings.getString2(R.string.bts_invite_d_message));
        } else {
            header.setTitle(title, false);
        }

        inviteBtn.setOnClickListener(clickListener);
        // When seats are locked the seat row gets no click listener and a plain white background,
        // and in driver mode its compound drawables are removed.
        if (inviteCheck.seatEnable) {
            findViewById(R.id.btn_publish_d_seat_layout).setOnClickListener(clickListener);
        } else {
            if (driverMode) {
                seatView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            }
            findViewById(R.id.btn_publish_d_seat_layout).setBackgroundColor(Color.WHITE);
        }

        // Price mode hides the time and seat rows whatever was set above, and it forces the single
        // title.
        if (!driverMode) {
            findViewById(R.id.btn_publish_time_layout).setVisibility(View.GONE);
            findViewById(R.id.btn_publish_d_seat_layout).setVisibility(View.GONE);
            header.setTitle(title, false);
        }

        if (inviteCheck.routeInfo != null) {
            final ViewGroup routeRoot = (ViewGroup) findViewById(R.id.route_info_container);
            final BtsNormalRouteBar routeInfoItem = (BtsNormalRouteBar) findViewById(R.id.route_bar);
            BtsPreOrderInfo preOrderInfoModel = inviteCheck.routeInfo;
            routeRoot.setVisibility(View.VISIBLE);
            routeInfoItem.setStartBiz(preOrderInfoModel.fromBizArea);
            routeInfoItem.setEndBiz(preOrderInfoModel.toBizArea);
            routeInfoItem.setTime(preOrderInfoModel.departureTime);
            routeInfoItem.setTimeTags(preOrderInfoModel.timeDescTags);
            routeInfoItem.setStartAddr(preOrderInfoModel.fromName);
            routeInfoItem.setEndAddr(preOrderInfoModel.toName);
            if (preOrderInfoModel.displayPrice != null) {
                final TextView priceTV = (TextView) findViewById(R.id.route_price_tv);
                // The price text opens the detail page only when a detail URL is present.
                if (!TextUtils.isEmpty(preOrderInfoModel.displayPrice.detailUrl)) {
                    final String detailUrl = preOrderInfoModel.displayPrice.detailUrl;
                    priceTV.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            new BtsWebActivity.LaunchBuilder(getContext(), detailUrl).launch();
                        }
                    });
                }
                String amt = preOrderInfoModel.displayPrice.displayPrice;
                String unit = preOrderInfoModel.displayPrice.unitDesc;
                // A span starting at amt's length shrinks the unit text to 12dp; for amt "35" and
                // unit "/seat" it covers characters 2 to 7.
                SpannableString ss = new SpannableString(amt + unit);
                ss.setSpan(new AbsoluteSizeSpan(12, true), amt.length(), ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                priceTV.setText(ss);
            }
        }

        // The car picker appears only with two or more cars; with fewer, this method leaves the
        // row's visibility and selectedCarId untouched.
        if (departureConfig != null && departureConfig.confirmCarCardInfo != null && departureConfig.confirmCarCardInfo.driverCarInfos.size() > 1) {
            carLayout = (RelativeLayout) findViewById(R.id.btn_publish_d_car_layout);
            carLayout.setVisibility(VISIBLE);
            driverCarContainer = (LinearLayout) findViewById(R.id.bts_driver_car_layout);
            driverCarContainer.removeAllViews();
            carItemViews.clear();
            TextView timeTip1 = (TextView) carLayout.findViewById(R.id.btn_publish_d_car_tip);
            final TextView timeTV1 = (TextView) carLayout.findViewById(R.id.bts_publish_d_car);
            timeTip1.setText(ResourceStrings.getString2(R.string.bts_used_car_title));
            timeTV1.setText(ResourceStrings.getString2(R.string.bts_confirmcar_select_info));
            // Each entry becomes a row. The row whose index equals defaultSelect starts checked
            // and sets selectedCarId, and if no index matches, nothing is checked.
            for (int i = 0; i < departureConfig.confirmCarCardInfo.driverCarInfos.size(); i++) {
                BtsDepartureConfig.ConfirmCarCardInfo.DriverCarInfo carInfo = departureConfig.confirmCarCardInfo.driverCarInfos.get(i);
                int defaultSelect = i == departureConfig.confirmCarCardInfo.defaultSelect ? 1 : 0;
                driverCarContainer.addView(addCarItem(carInfo.carDesc, carInfo.carNum, defaultSelect, carInfo.carId));
            }
        }

        return true;
    }


    /**
     * Maps price mode 1 to non-carpool and mode 2 to carpool; any other mode returns before
     * tracking or the listener, leaving carpool unchanged. Example: newMode 2 sets carpool true
     * and calls onCarpoolChanged(true). The can_change parameter goes only with the non-per-person
     * event.
     */
    @Override
    public void onPriceChanged(int newMode, boolean isMarked) {
        if (1 == newMode) {
            carpool = false;
        } else if (2 == newMode) {
            carpool = true;
        } else {
            return;
        }

        Map<String, Object> param = new HashMap<>(2);
        param.put("can_change", 1);
        if (priceParams != null && priceParams.isPerNum) {
            OmegaTracker.forwardEvent("beat_p_ylw_persure_crpl_ck", null);
        } else {
            OmegaTracker.forwardEvent("beat_p_ylw_ivtsure_crpl_ck", param);
        }
        if (listener != null) {
            listener.onCarpoolChanged(carpool);
        }
    }

    /**
     * Toggle events are ignored; only onPriceChanged updates carpool.
     */
    @Override
    public void onPriceToggled(int priceType, boolean carpool) {
    }

    /**
     * The carId travels as the view's tag, which selectCarItem reads back. A click on an already
     * checked item does nothing, so tapping cannot uncheck the current car. Only an isSelected
     * value of 1 counts as checked.
     */
    public BtsCarTypeItemView addCarItem(String carName, String carBrand, int isSelected, String carId) {
        BtsCarTypeItemView itemView = new BtsCarTypeItemView(getContext());
        itemView.setTag(carId);
        itemView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                BtsCarTypeItemView itemView = (BtsCarTypeItemView) v;
                if (!itemView.isChecked()) {
                    selectCarItem(itemView);
                }
            }
        });

        itemView.setCarInfo(carName, carBrand);
        carItemViews.add(itemView);
        if (isSelected == 1) {
            itemView.setChecked(true);
            selectedCarId = carId;
        } else {
            itemView.setChecked(false);
        }
        return itemView;
    }

    /**
     * toggleChecked flips the item. Only when it ends up checked does it take over selectedCarId
     * and uncheck every other registered item, so clicks leave at most one checked.
     */
    public void selectCarItem(BtsCarTypeItemView itemView) {
        itemView.toggleChecked();
        if (itemView.isChecked()) {
            selectedCarId = itemView.getTag().toString();
            for (int i = 0; i < carItemViews.size(); i++) {
                if (carItemViews.get(i) != itemView) {
                    carItemViews.get(i).setChecked(false);
                }
            }
        }
    }

    /**
     * Stores the picker's result and refreshes; in price mode this sends a new price request with
     * the new count.
     */
    public void setSeatInfo(int seatNum, String detail) {
        this.seatCount = seatNum;
        this.seatNumberDetail = detail;
        refreshSeatText();
    }

    /**
     * In driver mode this needs the seatView assigned by updateViews, so bindData must first have
     * run with a non-null check.
     */
    public void refreshSeatText() {
        if (driverMode) {
            seatView.setText(ResourceStrings.getFormattedString(R.string.bts_seat_format, new Object[]{Integer.valueOf(seatCount)}));
        } else {
            //价格计算
            calculatePrice();
        }
    }


    /**
     * Does nothing until both priceView and priceParams exist, which also makes a retry after
     * resetPriceView do nothing.
     */
    private void calculatePrice() {
        LogUtils2.warn("invite, calculatePrice....");
        if (priceView == null || priceParams == null) {
            return;
        }

        // 重置价格显示区域
        UiThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                // Skipped when offline, so the previous prices stay on screen without a network.
                if (NetUtil.isAvailable(getContext()) && priceView != null) {
                    priceView.reset();
                }
            }
        });
        PublishPriceView ppv = BtsServiceProvider.getService(PublishPriceView.class);
        if (ppv != null) {

            // On success, prices are bound with carpool mapped back to mode 2 or 1, matching
            // onPriceChanged, and a final-price event is reported. On error, the detail area
            // becomes a manual retry and an automatic retry runs after 3000 ms. The last argument
            // is 4 for per-person routes and 3 otherwise.
            ppv.requestPrice(new ResponseCallback<BtsPriceInfo>() {
                @Override
                public void onSuccess(BtsPriceInfo response) {
                    super.onSuccess(response);
                    if (priceView != null) {
                        priceView.bindPrices(response.mNewPrices, 2, carpool ? 2 : 1);
                        trackPriceSwitch(false);
                    }
                }

                @Override
                public void onError(int errno, String error) {
                    super.onError(errno, error);
                    setPriceClickListener();
                    postCalcDelayed(3000);
                }
            }, priceParams.fromAddress, priceParams.toAddress, seatCount, priceParams.remark, carpool, priceParams.location, priceParams.isPerNum ? 4 : 3);
        }
    }

    /**
     * Reports the anticipated or final price event with both city ids, and a missing address
     * reports 0 for that end. Nothing is sent without priceParams.
     */
    public void trackPriceSwitch(boolean isAnticipated) {
        if (priceParams != null) {
            int startAreaId = priceParams.fromAddress != null ? priceParams.fromAddress.getCityId() : 0;
            int endAreaId = priceParams.toAddress != null ? priceParams.toAddress.getCityId() : 0;
            String eventId = isAnticipated ? "beat_p_ivt_antic_price_sw" : "beat_p_ivt_final_price_sw";
            OmegaTracker.createEventBuilder(eventId)
                    .add("from_area_id", Integer.valueOf(startAreaId))
                    .add("to_area_id", Integer.valueOf(endAreaId))
                    .report();
        }
    }

    /**
     * Drops the price area and any pending retry, so later calculatePrice calls stop at the null
     * check.
     */
    public void resetPriceView() {
        priceView = null;
        cancelPendingCalc();
    }

    private void cancelPendingCalc() {
        Handler handler = UiThreadHandler.getsUiHandler();
        if (calculateTask != null) {
            handler.removeCallbacks(calculateTask);
        }
    }

    /**
     * Only one retry can be pending, because the shared task is removed before it is posted again.
     * Example: two errors in a row leave one retry, due 3000 ms after the second.
     */
    private void postCalcDelayed(long delay) {
        Handler uiHandler = UiThreadHandler.getsUiHandler();
        if (calculateTask == null) {
            calculateTask = new Runnable() {
                @Override
                public void run() {
                    calculatePrice();
                }
            };
        } else {
            uiHandler.removeCallbacks(calculateTask);
        }

        if (uiHandler != null) {
            uiHandler.postDelayed(calculateTask, delay);
        }
    }

    /**
     * Each failure installs a listener that reruns calculatePrice when the detail area is tapped.
     */
    private void setPriceClickListener() {
        if (priceView != null) {
            priceView.setDetailClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    calculatePrice();
                }
            });
        }
    }

    /**
     * Built by a field initializer, so it exists before bindData hands it to the header, button
     * and rows; it dispatches on the clicked view's id.
     */
    private OnClickListener clickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.bts_half_screen_cancel) {
                if (listener != null) {
                    listener.onCancel();
                }
            } else if (v.getId() == R.id.btn_publish_d_seat_layout) {
                if (listener != null) {
                    listener.onSeatClick();
                }
                OmegaTracker.forwardEvent("beat_d_ylw_addmsg_seat_ck", null);
            } else if (v.getId() == R.id.bts_invite_btn) {
                // seatNumberDetail goes out in the remark slot and carpool in the priceMode slot.
                if (listener != null) {
                    listener.onInvite(seatCount, seatNumberDetail, carpool, selectedCarId);
                }
            } else if (v.getId() == R.id.btn_publish_time_layout) {
                //统计
                if (driverMode) {
                    OmegaTracker.forwardEvent("beat_d_ylw_seat_time_ck", null);
                } else {
                    if (priceParams != null && priceParams.isPerNum) {
                        OmegaTracker.forwardEvent("beat_p_ylw_persure_time_ck", null);
                    } else {
                        OmegaTracker.forwardEvent("beat_p_ylw_ivtsure_time_ck", null);
                    }
                }
            }
        }
    };

}
