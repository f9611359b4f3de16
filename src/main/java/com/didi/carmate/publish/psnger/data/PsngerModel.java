/*
 * setParams seeds the ends, time, seats and sharing choice from the page arguments; the presenter
 * and view then change them. calculateCost sends a request built by newRequest from the current
 * state and keeps the answer in costInfo. notifyPrice takes from that answer the price matching
 * the sharing choice and passes it to the listener on markCostLoaded or setCarpooling. The area
 * getters turn the same state into the area view's items. createOrder sends the same kind of
 * request with the create flag set.
 */
package com.didi.carmate.publish.psnger.data;

import com.didi.carmate.common.map.model.Address;
import com.didi.carmate.common.net.http.BtsHttpCallback;
import com.didi.carmate.common.richinfo.BtsRichInfo;
import com.didi.carmate.common.utils.ResUtils;
import com.didi.carmate.microsys.Logger;
import com.didi.carmate.microsys.services.net.BtsNetCallback;
import com.didi.carmate.publish.R;
import com.didi.carmate.publish.base.data.BasePubModel;
import com.didi.carmate.publish.base.model.BtsPubPriceInfo;
import com.didi.carmate.publish.psnger.model.BtsPubPsngerCalCostInfo;
import com.didi.carmate.publish.psnger.model.PsngerPageParams;
import com.didi.carmate.publish.psnger.request.PsngerPubRequest;
import com.didi.carmate.publish.widget.pubarea.PubAreaView;
import com.didi.carmate.publish.widget.pubarea.item.PubAreaAddressItem;
import com.didi.carmate.publish.widget.pubarea.item.PubAreaCountItem;
import com.didi.carmate.publish.widget.pubarea.item.PubAreaSettingItem;
import com.didi.carmate.publish.widget.pubarea.item.PubAreaTextItem;
import com.didi.carmate.publish.widget.pubarea.item.PubAreaValueItem;
import com.didi.carmate.publish.widget.pubarea.model.PubItemModel;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The passenger's trip on the publish page (route 3, time 2, seats 4), whether to share the car, and
 * the last price answer; it prices the trip and creates the order.
 */
public class PsngerModel extends BasePubModel {

    /** The price for the chosen way of riding (shared or not). */
    public interface ModelListener extends BasePubModel.ModelListener {
        /**
         * fee is the chosen price, richInfo the answer's receipt description and priceStyle its
         * price style type.
         */
        void onCarpoolUpdate(BtsPubPriceInfo fee, BtsRichInfo richInfo, int priceStyle);
    }

    /**
     * getAreaData builds one item per entry, in this order.
     */
    private static final List<Integer> AREA_TYPES = Arrays.asList(3, 2, 4);

    private ModelListener psngerListener;
    /**
     * A default instance, so isDefaultCarpool and getPublishExtra work before setParams.
     */
    private PsngerPageParams params = new PsngerPageParams();
    private boolean carpooling;
    private BtsPubPriceInfo.BtsPubCarpoolControl carpoolControl;
    private BtsPubPsngerCalCostInfo costInfo;
    private boolean highwayTip;
    private int tpType;
    private String tollFee;
    private String confirmData;
    private String routeSource;
    private List recommendRoutes;

    public void setPsngerListener(ModelListener listener) {
        this.psngerListener = listener;
    }

    public void setParams(PsngerPageParams params) {
        this.params = params;
        startPoint = params.fromAddress;
        endPoint = params.toAddress;
        departTime = params.departTime;
        // A seat count of 0 or less leaves the inherited value.
        if (params.seatCount > 0) {
            seatCount = params.seatCount;
        }
        // Set directly rather than through setCarpooling, so no price is pushed here.
        carpooling = params.carpool;
    }

    /** Both ends are known: the trip can be priced. */
    public boolean isCarpoolReady() {
        return startPoint != null && endPoint != null;
    }

    public int getRouteType() {
        // 1 only when both ends are known and their city ids differ; e.g. ids 1 and 2 give 1,
        // while one city or a missing end gives 0. getCarpoolKey uses it as "0" or "1".
        return startPoint != null && endPoint != null && startPoint.getCityId() != endPoint.getCityId() ? 1 : 0;
    }

    public String getTimeRange() {
        // A departTime of 0 means none is picked yet and gives empty text.
        return departTime > 0 ? formatTime(departTime) : "";
    }

    public String getExtraInfo() {
        return confirmData;
    }

    public String getPublishExtra() {
        return params.pubExtra;
    }

    public BtsRichInfo getInterceptInfo() {
        return costInfo != null ? costInfo.interceptNotOpenMsg : null;
    }

    public boolean isCarpooling() {
        return carpooling;
    }

    public boolean isDefaultCarpool() {
        return params.carpool;
    }

    public boolean isSingleRide() {
        return !carpooling;
    }

    public void setCarpooling(boolean carpooling) {
        this.carpooling = carpooling;
        // If a price answer exists, the matching price is pushed at once.
        notifyPrice();
    }

    public String getCarpoolKey() {
        return String.valueOf(getRouteType());
    }

    public BtsPubPriceInfo.BtsPubCarpoolControl getCarpoolControl() {
        return carpoolControl;
    }

    public void setCarpoolControl(BtsPubPriceInfo.BtsPubCarpoolControl carpoolControl) {
        this.carpoolControl = carpoolControl;
    }

    public void showHighwayTip() {
        highwayTip = true;
    }

    public void setTpType(int tpType) {
        this.tpType = tpType;
    }

    public void updateTollFee(String fee, String extraFee, String tollFee, String extraTollFee, boolean edited,
                              boolean fromServer) {
        Logger.get().info("PsngerModel", "[updateTollFee] " + tollFee + "/" + extraTollFee + " server=" + fromServer);
    }

    public void setTollFee(String tollFee) {
        this.tollFee = tollFee;
    }

    /** The first price answer shows: the price of the chosen way of riding goes to the page. */
    public void markCostLoaded() {
        notifyPrice();
    }

    public void setConfirmData(String confirmData) {
        this.confirmData = confirmData;
    }

    public void setRouteSource(String routeSource) {
        this.routeSource = routeSource;
    }

    public void setRecommendRoutes(List routes) {
        this.recommendRoutes = routes;
    }

    private void notifyPrice() {
        // Nothing is pushed without an answer, with an empty price list, or with no listener.
        if (costInfo == null || costInfo.priceInfoList == null || costInfo.priceInfoList.isEmpty()
                || psngerListener == null) {
            return;
        }
        // Falls back to the first price when none matches; e.g. [alone, alone] with carpooling
        // true gives the first.
        BtsPubPriceInfo fee = costInfo.priceInfoList.get(0);
        for (BtsPubPriceInfo price : costInfo.priceInfoList) {
            if (price.isCarpoolPrice() == carpooling) {
                fee = price;
                break;
            }
        }
        psngerListener.onCarpoolUpdate(fee, costInfo.receiptDesc, costInfo.priceStyleType);
    }

    // ======================== areas ========================

    public PubAreaView.PubAreaData getAreaData() {
        List<PubItemModel> items = new ArrayList<>();
        for (int type : AREA_TYPES) {
            PubItemModel item = new PubItemModel();
            item.type = type;
            if (type == 3) {
                // The route item's hint array has length index + 1, which is 1 at index 0; its
                // last slot holds the start and end hints joined by a comma.
                item.hints = new String[AREA_TYPES.indexOf(type) + 1];
                item.hints[item.hints.length - 1] = ResUtils.getString(R.string.bts_common_addr_add_start_hint) + ","
                        + ResUtils.getString(R.string.bts_common_addr_add_end_hint);
            } else {
                // Other types get a single hint: the time hint for 2, and the seat hint for
                // anything else (4).
                item.hint = ResUtils.getString(type == 2 ? R.string.bts_pub_psnger_time_hint
                        : R.string.bts_pub_psnger_seat_hint);
            }
            items.add(item);
        }
        return new PubAreaView.PubAreaData(AREA_TYPES, items);
    }

    public PubAreaValueItem getRouteArea() {
        return new PubAreaAddressItem(startPoint != null ? startPoint.getDisplayName() : null,
                endPoint != null ? endPoint.getDisplayName() : null);
    }

    public PubAreaValueItem getSpotArea() {
        return new PubAreaTextItem(getTimeRange());
    }

    public PubAreaValueItem getPointArea() {
        return new PubAreaCountItem(seatCount);
    }

    public PubAreaValueItem getSettingsArea() {
        // The toll fee shows only after showHighwayTip; before that it is null.
        return new PubAreaSettingItem(ResUtils.getString(R.string.bts_publish_setting_text), highwayTip ? tollFee : null);
    }

    public PubAreaValueItem getMapArea() {
        return getRouteArea();
    }

    private static String formatTime(long seconds) {
        // Seconds × 1000 gives the Date's milliseconds, formatted as month, day, hour and minute
        // in the default time zone; a new formatter is made on each call.
        return new SimpleDateFormat("MM月dd日 HH:mm", Locale.CHINA).format(new Date(seconds * 1000L));
    }

    // ======================== requests ========================

    private PsngerPubRequest newRequest(boolean create, int orderType) {
        // Built from the state at call time: create false prices the trip, create true makes the
        // order, and pricing passes order type 0.
        PsngerPubRequest request = new PsngerPubRequest(create, startPoint, endPoint);
        request.setupTime = departTime;
        request.passengerNum = seatCount;
        request.carpool = carpooling ? 1 : 0;
        request.orderType = orderType;
        request.routeSource = routeSource;
        request.extraData = confirmData;
        request.fromSource = params.fromSourceId;
        return request;
    }

    @SuppressWarnings("unchecked")
    public void calculateCost(final BtsNetCallback callback) {
        Logger.getNetService().send(newRequest(false, 0), new BtsNetCallback<BtsPubPsngerCalCostInfo>() {
            @Override
            public void onRequestSuccess(BtsPubPsngerCalCostInfo data) {
                // The answer is stored before the callback so that a following markCostLoaded or
                // setCarpooling uses it; errors and failures keep the previous answer.
                costInfo = data;
                callback.onRequestSuccess(data);
            }

            @Override
            public void onRequestError(int errNo, String errMsg, BtsPubPsngerCalCostInfo data) {
                callback.onRequestError(errNo, errMsg, data);
            }

            @Override
            public void onRequestFailure(int errNo, String errMsg, Exception e) {
                callback.onRequestFailure(errNo, errMsg, e);
            }
        });
    }

    public void createOrder(int orderType, BtsHttpCallback callback) {
        // The order answer is not stored here; only the callback gets it.
        Logger.getNetService().send(newRequest(true, orderType), callback);
    }
}
