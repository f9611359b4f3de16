/*
 * Collects what a passenger sends when creating an invite to a driver, for the psgInviteCreate
 * service. It carries route and date ids for both sides, the passenger count, a carpool flag, an
 * optional price increase, the setup time, pickup name, address and coordinates, the model type
 * and extra params. The constructor turns numbers into strings and drops sentinel values such as
 * -1, so those fields stay null. The ServiceSpec methods add the FwEnvironment base URL and no
 * path parameter.
 */
package com.didi.galrotra.detail.net.request;

import android.support.annotation.IntRange;
import android.support.annotation.Nullable;

import com.didi.galrotra.common.net.anticheat.ParamName;
import com.didi.galrotra.common.net.anticheat.ServiceSpec;
import com.didi.galrotra.detail.net.IBtsDetailRpcService;
import com.didi.galrotra.framework.config.FwEnvironment;
import com.didi.hotpatch.Hack;

//乘客发送邀请
public class BtsPsgInviteCreateRequest extends BtsBaseRequest
        implements ServiceSpec<IBtsDetailRpcService> {

    public BtsPsgInviteCreateRequest(String directDriverRouteId, @Nullable String passengerRouteId,
                                     @Nullable String orderId, @IntRange(from = 1) int maxPassengerNum, String psgNumDetail,
                                     @Nullable String directPassengerDateId,
                                     @Nullable String dateId, @Nullable String directDegree,
                                     boolean isCarpool, int increaseMoney, String setupTime,
                                     double fromLat, double fromLng, @Nullable String fromName,
                                     @Nullable String fromAddress, int modelType,
                                     String extraParams) {
        this.orderId = orderId;
        this.driverRID = directDriverRouteId;
        this.psngerRID = passengerRouteId;
        this.directDegree = directDegree;
        // directPassengerDateId is sent as driver_date_id, and dateId as passenger_date_id.
        this.driverDID = directPassengerDateId;
        this.psngerDID = dateId;
        // Counts below 1 are dropped here even with @IntRange, which is only a lint hint; 0 leaves
        // passengerNum null.
        if (maxPassengerNum > 0) {
            this.passengerNum = maxPassengerNum + "";
        }
        // Sent as 1 for carpool and 0 otherwise.
        this.isCarpool = isCarpool ? 1 : 0;
        // Only a value of 0 or more is sent; for example 5 becomes "5", while -1 or any other
        // negative leaves increase null.
        if ((increaseMoney != -1) && increaseMoney >= 0) {
            this.increase = increaseMoney + "";
        }
        this.setupTime = setupTime;
        this.fromName = fromName;
        this.fromAddress = fromAddress;
        // -1 leaves the coordinate null. Any other value, 0.0 included, is sent as its
        // double-to-string form; for example 39.9 becomes "39.9".
        if (fromLat != -1) {
            this.fromLat = fromLat + "";
        }
        if (fromLng != -1) {
            this.fromLng = fromLng + "";
        }
        this.modelType = modelType;
        this.psgNumDetail = psgNumDetail;
        this.extraParam = extraParams;
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    @ParamName(name = "order_id")
    public String orderId;

    @ParamName(name = "driver_route_id")
    public String driverRID;

    @ParamName(name = "passenger_route_id")
    public String psngerRID;

    @ParamName(name = "direct_degree")
    public String directDegree;

    @ParamName(name = "driver_date_id")
    public String driverDID;

    @ParamName(name = "passenger_date_id")
    public String psngerDID;

    @ParamName(name = "passenger_num")
    public String passengerNum;

    @ParamName(name = "travel_selected")
    public String psgNumDetail;

    //乘客发送邀请有，该字段true是拼车
    @ParamName(name = "is_carpool")
    public int isCarpool;

    //乘客发送邀请有，该字段调整价格
    @ParamName(name = "increase_money")
    public String increase;

    @ParamName(name = "setup_time")
    public String setupTime;

    @ParamName(name = "from_name")
    public String fromName;

    @ParamName(name = "from_address")
    public String fromAddress;

    @ParamName(name = "from_lat")
    public String fromLat;

    @ParamName(name = "from_lng")
    public String fromLng;

    @ParamName(name = "model_type")
    public int modelType;

    /**
     * Sent under extra_params, though the field is named extraParam.
     */
    @ParamName(name = "extra_params")
    public String extraParam;

    @Override
    public String getServiceName() {
        return "psgInviteCreate";
    }

    @Override
    public String getBaseUrl() {
        return FwEnvironment.apiBaseUrl;
    }

    @Override
    public String getPathParameter() {
        return null;
    }
}
