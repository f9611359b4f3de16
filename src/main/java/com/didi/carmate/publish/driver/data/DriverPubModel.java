/*
 * Holds the driver's route and the last price answer, and builds both the price and the publish
 * request from the same fields through newRequest. It also serves as the area's config, listing
 * rows 8, 5, 7 and making a row model for each. Getters that read the answer return null, 0 or
 * false until calculateCost has succeeded once.
 */
package com.didi.carmate.publish.driver.data;

import android.text.TextUtils;

import com.didi.carmate.common.addr.model.BtsCommonAddress;
import com.didi.carmate.common.model.pub.BtsPubDriverActiveRouteInfo;
import com.didi.carmate.common.utils.ResUtils;
import com.didi.carmate.microsys.Logger;
import com.didi.carmate.microsys.services.net.BtsNetCallback;
import com.didi.carmate.publish.R;
import com.didi.carmate.publish.base.core.PubBaseView;
import com.didi.carmate.publish.driver.model.BtsPubDriverCalCostInfo;
import com.didi.carmate.publish.driver.model.DriverPubParams;
import com.didi.carmate.publish.driver.model.sug.BtsPubDriverSugFixedRoute;
import com.didi.carmate.publish.driver.request.DriverPubRequest;
import com.didi.carmate.publish.widget.pubarea.PubAreaConfig;
import com.didi.carmate.publish.widget.pubarea.model.PubItemModel;
import com.didi.carmate.publish.widget.pubarea.model.SettingModel;

import java.util.Arrays;
import java.util.List;

/**
 * The route, seats and settings the driver fills in, and the page's last price answer; it prices
 * and publishes the route.
 */
public class DriverPubModel implements PubAreaConfig.Callback {

    /**
     * Notified only by setAddress; it may be null, and then nothing is notified.
     */
    private PubBaseView.Listener callback;
    private DriverPubParams params;
    private BtsCommonAddress address;
    private BtsPubDriverCalCostInfo costInfo;
    private String extraData;
    private int seatCount;

    public void setCallback(PubBaseView.Listener callback) {
        this.callback = callback;
    }

    public void initParams(DriverPubParams params) {
        this.params = params;
        // The page starts with the route from its params; hasRoute stays false until both names
        // are set.
        this.address = params.route;
    }

    public BtsCommonAddress getAddress() {
        return address;
    }

    /**
     * A new route from the route page: the area shows it and the price is calculated again.
     */
    public void setAddress(BtsCommonAddress address) {
        this.address = address;
        if (callback != null) {
            callback.onRouteChanged(true);
        }
    }

    public boolean hasRoute() {
        // Both names must be non-empty: a route with a start name but an empty end name does not
        // count.
        return address != null && !TextUtils.isEmpty(address.fromName) && !TextUtils.isEmpty(address.toName);
    }

    public int getSourceType() {
        return address != null ? address.routeSource : 0;
    }

    public String getTraceExtra() {
        return params != null ? params.fromSourceId : null;
    }

    public BtsPubDriverCalCostInfo getCostInfo() {
        return costInfo;
    }

    /**
     * The seats the driver offers: the car's seats of the last price answer until the driver picks.
     */
    public int getSeatCount() {
        // While no seat count is stored, the answer's lastSeatCount is used, so seatCount 0 with
        // lastSeatCount 3 gives 3; with no answer it gives 0.
        if (seatCount == 0 && costInfo != null) {
            return costInfo.lastSeatCount;
        }
        return seatCount;
    }

    public int getPassFinishCount() {
        return 0;
    }

    public int getRouteCount() {
        return 0;
    }

    public String getSettingValue() {
        return costInfo != null && costInfo.travelSettingConfig != null ? costInfo.travelSettingConfig.settingValue : null;
    }

    public String getSettingSummary() {
        return costInfo != null && costInfo.travelSettingConfig != null ? costInfo.travelSettingConfig.desc : null;
    }

    public long getDepartTime() {
        return 0;
    }

    public int getPriceType() {
        // Takes the first tier's type, the same tier whose price CostPresenter shows; no answer or
        // an empty list gives 0.
        return costInfo != null && costInfo.priceInfoList != null && !costInfo.priceInfoList.isEmpty()
                ? costInfo.priceInfoList.get(0).priceType : 0;
    }

    public String getPassPoints() {
        return null;
    }

    public String getRemark() {
        return null;
    }

    public String getPreference() {
        return null;
    }

    public BtsPubDriverSugFixedRoute getFixedRoute() {
        return null;
    }

    public boolean isFromChannel() {
        // A non-empty channel id in the answer's channel info marks the route as coming from a
        // channel.
        return costInfo != null && costInfo.transInfo != null && !TextUtils.isEmpty(costInfo.transInfo.channelId);
    }

    public void setExtraData(String extraData) {
        this.extraData = extraData;
    }

    public PubAreaConfig.Callback getAreaConfig() {
        return this;
    }

    @Override
    public List<Integer> getViewIds() {
        return Arrays.asList(8, 5, 7);
    }

    @Override
    public PubItemModel getItemModel(int viewId) {
        // Row 7 gets a SettingModel, every other id a plain PubItemModel; type records the view
        // id.
        PubItemModel item = viewId == 7 ? new SettingModel() : new PubItemModel();
        item.type = viewId;
        if (viewId == 8) {
            // the row's hints are "start,end" at its position
            item.hints = new String[getViewIds().indexOf(viewId) + 1];
            item.hints[item.hints.length - 1] = ResUtils.getString(R.string.bts_common_addr_add_start_hint) + ","
                    + ResUtils.getString(R.string.bts_common_addr_add_end_hint);
        } else if (viewId == 5) {
            item.hint = ResUtils.getString(R.string.bts_pub_driver_seat_hint);
        } else {
            item.hint = ResUtils.getString(R.string.bts_publish_setting_text);
        }
        return item;
    }

    private DriverPubRequest newRequest(boolean publish) {
        DriverPubRequest request = new DriverPubRequest(publish, address);
        // The same fields go into both requests; seats come through getSeatCount, so a count not
        // yet picked uses the last answer's value.
        request.seatCount = getSeatCount();
        request.fromSource = getTraceExtra();
        request.extraData = extraData;
        return request;
    }

    public void calculateCost(final BtsNetCallback<BtsPubDriverCalCostInfo> callback) {
        Logger.getNetService().send(newRequest(false), new BtsNetCallback<BtsPubDriverCalCostInfo>() {
            @Override
            public void onRequestSuccess(BtsPubDriverCalCostInfo data) {
                // The answer is stored before the caller hears of it, so the caller can already
                // read it through getCostInfo; errors and failures keep the previous answer.
                costInfo = data;
                callback.onRequestSuccess(data);
            }

            @Override
            public void onRequestError(int errNo, String errMsg, BtsPubDriverCalCostInfo data) {
                callback.onRequestError(errNo, errMsg, data);
            }

            @Override
            public void onRequestFailure(int errNo, String errMsg, Exception e) {
                callback.onRequestFailure(errNo, errMsg, e);
            }
        });
    }

    public void publishRoute(BtsNetCallback<BtsPubDriverActiveRouteInfo> callback) {
        // The publish answer is not stored here; it goes straight to the caller.
        Logger.getNetService().send(newRequest(true), callback);
    }
}
