/*
 * Builds the parameters for the passenger price calculation; getServiceName returns
 * psgCalculateCost, the matching method of IBtsPublishRpcService, and each annotated field carries
 * the key from its @ParamName. Three constructors serve different callers. One copies a passenger
 * publish model, one takes route, seat count and driver location directly, and one prices an
 * existing order from its id and raw coordinates.
 */
package com.didi.theonebts.business.order.publish.request;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.didi.carmate.common.map.model.Address;
import com.didi.galrotra.common.net.anticheat.ParamName;
import com.didi.galrotra.common.net.anticheat.ServiceSpec;
import com.didi.galrotra.common.utils.DateUtil;
import com.didi.galrotra.framework.config.FwEnvironment;
import com.didi.common.map.model.LatLng;
import com.didi.hotpatch.Hack;
import com.didi.theonebts.business.order.publish.model.BtsPubPsgInfo;

public class BtsCalculateCostRequest extends BaseRouteRequest implements ServiceSpec<IBtsPublishRpcService> {

    @ParamName(name = "is_carpool")
    public int isCarpool;

    @ParamName(name = "order_id")
    public String orderId;

    @ParamName(name = "setup_time")
    public String setupTime;

    @ParamName(name = "end_time")
    public String endTime;

    @ParamName(name = "driver_lat")
    public double driverLat;
    @ParamName(name = "driver_lng")
    public double driverLng;

    @ParamName(name = "passenger_num")
    public int passengerNum;
    @ParamName(name = "policy_holders")
    public String insuranceBuyIds;
    @ParamName(name = "vehicle_number")
    public String vehicleNumber;
    @ParamName(name = "from_poi_type")
    public int fromAddressType;
    @ParamName(name = "to_poi_type")
    public int toAddressType;
    @ParamName(name = "peer_uid")
    public long peerUid;
    @ParamName(name = "is_new_price")
    public int isNewPrice;
    @ParamName(name = "timezone")
    public String timeZone;

    public int increment;

    /*
     * 价格计算场景
     */
    public int scene;

    @Override
    public String getServiceName() {
        return "psgCalculateCost";
    }

    @Override
    public String getBaseUrl() {
        return FwEnvironment.apiBaseUrl;
    }

    @Override
    public String getPathParameter() {
        return null;
    }

    private BtsCalculateCostRequest() {
        // 热修复插桩，条件恒为假
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }

    /**
     * Port types come only from non-null addresses. Vehicle number, setup and latest times and
     * insurance ids are assigned only when non-empty, so an empty string in the model leaves the
     * field null. scene is fixed to 1 on this path, and the timezone is read at construction.
     */
    public BtsCalculateCostRequest(@NonNull BtsPubPsgInfo psgInfo) {
        super(psgInfo.getFromAddress(), psgInfo.getToAddress());
        Address addr = psgInfo.getFromAddress();
        if (addr != null) {
            fromAddressType = addr.getPortType();
        }

        addr = psgInfo.getToAddress();
        if (addr != null) {
            toAddressType = addr.getPortType();
        }

        if (!TextUtils.isEmpty(psgInfo.vehicleNumber)) {
            vehicleNumber = psgInfo.vehicleNumber;
        }

        if (!TextUtils.isEmpty(psgInfo.getSetupTime())) {
            setupTime = psgInfo.getSetupTime();
        }

        String time = psgInfo.getLatestTimeText();
        if (!TextUtils.isEmpty(time)) {
            endTime = time;
        }

        if (!TextUtils.isEmpty(psgInfo.insuranceBuyIds)) {
            insuranceBuyIds = psgInfo.insuranceBuyIds;
        }

        passengerNum = psgInfo.selectedNumber;
        increment = psgInfo.mAddedPrice;

        // Passes false here, while the create-order request passes true to the same method of the
        // same model.
        isCarpool = psgInfo.getCarpoolMode(false);
        // Booleans become ints: 1 when isShowNewPrice is set, otherwise 0.
        isNewPrice = psgInfo.isShowNewPrice ? 1 : 0;
        peerUid = psgInfo.peerUid;
        scene = 1;
        timeZone = DateUtil.getNowWithZone();
    }

    /**
     * For callers without a publish model. seatNum, the carpool flag and scene are stored as
     * given, and driver_lat/driver_lng stay 0 when location is null. Unlike the model constructor,
     * this one sets no timeZone, port types, peerUid or increment.
     */
    public BtsCalculateCostRequest(@Nullable Address from, @Nullable Address to, int seatNum, String setupTime, boolean isCarpool,
                                   @Nullable LatLng location, int scene) {
        super(from, to);
        passengerNum = seatNum;
        this.isCarpool = isCarpool ? 1 : 0;
        if (!TextUtils.isEmpty(setupTime)) {
            this.setupTime = setupTime;
        }
        if (location != null) {
            this.driverLat = location.latitude;
            this.driverLng = location.longitude;
        }
        this.scene = scene;
    }

    /**
     * Does not pass addresses to the base constructor, so names, city ids, country codes and
     * coType stay unset. Only the order id, the four coordinates and the timezone are filled, with
     * the pick-up point as the from side and the drop-off point as the to side.
     */
    public BtsCalculateCostRequest(String oid, double lat, double lng, double dropOffLat, double dropOffLng) {
        orderId = oid;
        fromLat = lat;
        fromLng = lng;
        toLat = dropOffLat;
        toLng = dropOffLng;
        timeZone = DateUtil.getNowWithZone();
    }

}
