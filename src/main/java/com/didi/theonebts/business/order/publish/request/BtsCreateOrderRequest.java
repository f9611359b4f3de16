/*
 * Assembles the form body for the passenger create-order call, psgCreateOrder, the only POST in
 * IBtsPublishRpcService. The public constructor starts from the shared route fields of the
 * passenger publish model. It then adds address text, POI ids and port types, trip times, seats,
 * pricing, peer and invitation details. Last it fills the WeChat pay openid from the pay service
 * and the debug flag from the environment. serial and multiple come from the caller, not the
 * model.
 */
package com.didi.theonebts.business.order.publish.request;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.didi.carmate.common.map.model.Address;
import com.didi.galrotra.common.net.anticheat.ParamName;
import com.didi.galrotra.common.net.anticheat.ServiceSpec;
import com.didi.galrotra.framework.FrameworkServiceCache;
import com.didi.galrotra.framework.api.pay.PayService;
import com.didi.galrotra.framework.config.FwEnvironment;
import com.didi.hotpatch.Hack;
import com.didi.theonebts.business.order.publish.model.BtsPubPsgInfo;

public class BtsCreateOrderRequest extends BaseRouteRequest implements ServiceSpec<IBtsPublishRpcService> {

    @ParamName(name = "from_address")
    public String fromAddress;
    @ParamName(name = "starting_poi_id")
    public String startPid;
    @ParamName(name = "to_address")
    public String toAddress;
    @ParamName(name = "dest_poi_id")
    public String destPid;
    /**
     * Filled from the address city id, so from_area_id equals from_city_id; to_area_id likewise
     * equals to_city_id.
     */
    @ParamName(name = "from_area_id")
    public int fromAreaId;
    @ParamName(name = "to_area_id")
    public int toAreaId;
    @ParamName(name = "from_poi_type")
    public int fromAddressType;
    @ParamName(name = "to_poi_type")
    public int toAddressType;
    @ParamName(name = "vehicle_number")
    public String vehicleNumber;
    @ParamName(name = "policy_holders")
    public String insuranceBuyIds;
    @ParamName(name = "setup_time")
    public String setupTime;
    @ParamName(name = "end_time")
    public String endTime;
    @ParamName(name = "passenger_num")
    public int passengerNum;
    @ParamName(name = "travel_selected")
    public String newPublishNum;
    @ParamName(name = "setup_desc")
    public int timeIndex;
    @ParamName(name = "increment")
    public int addedPrice;
    @ParamName(name = "extra_special")
    public String feeInfo;
    @ParamName(name = "user_mark")
    public String extraInfo;
    @ParamName(name = "extra_info")
    public String customExtraInfo;
    @ParamName(name = "is_carpool")
    public int isCarpool;

    @ParamName(name = "model_type")
    public int modelType;

    // 微信支付开发者openid
    @ParamName(name = "openid")
    public String wxOpenId;
    @ParamName(name = "old_oid")
    public String oldOid;
    @ParamName(name = "cancel_id")
    public String cancelOid;
    @ParamName(name = "passenger_date_id")
    public String dateId;

    // 指定乘客时的乘客Id
    @ParamName(name = "peer_uid")
    public String peerUid;
    // 指定乘客时的乘客角色 是否是司机角色 1 司机 0 乘客
    @ParamName(name = "peer_check_role")
    public int peerCheckRole;

    @ParamName(name = "vc")
    public String vc = "c1"; // 默认是C1
    @ParamName(name = "invite_route_ids")
    public String inviteRouteIds; // 邀请的司机id列表
    @ParamName(name = "extra_params")
    public String extraParams;

    @ParamName(name = "unpaid_check")
    public int isIntercept; // 未支付订单是否进行拦截

    @ParamName(name = "serial")
    public String serial;
    @ParamName(name = "multiple")
    public double multiple;

    // debug模式标志：0：非debug；1：debug
    public int debug = 0;

    @ParamName(name = "default_f_srctag")
    public String defaultSrcTag;
    @ParamName(name = "choose_f_srctag")
    public String chooseSrcTag;
    // 1: the user confirmed submitting again (the store's submit state 5)
    @ParamName(name = "is_submit")
    public int isSubmit;


    private BtsCreateOrderRequest() {
        // 热修复插桩，条件恒为假
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }

    public BtsCreateOrderRequest(@NonNull BtsPubPsgInfo psgInfo, String serial, double multiple) {
        super(psgInfo.getFromAddress(), psgInfo.getToAddress());

        // Only the start address contributes a source tag. It goes to default_f_srctag when the
        // model marks the tag as default and to choose_f_srctag otherwise. At most one of the two
        // is set, and neither when the tag is empty.
        Address addr = psgInfo.getFromAddress();
        if (addr != null) {
            fromAddress = addr.getAddress();
            startPid = addr.getPoiId();
            fromAreaId = addr.getCityId();
            fromAddressType = addr.getPortType();

            String srcTag = addr.getSrcTag();
            if (!TextUtils.isEmpty(srcTag)) {
                if (psgInfo.isDefaultTag) {
                    defaultSrcTag = srcTag;
                }else {
                    chooseSrcTag = srcTag;
                }
            }
        }

        addr = psgInfo.getToAddress();
        if (addr != null) {
            toAddress = addr.getAddress();
            destPid = addr.getPoiId();
            toAreaId = addr.getCityId();
            toAddressType = addr.getPortType();
        }

        // Optional text fields are copied only when non-empty, so an empty string in the model
        // leaves the field null.
        if (!TextUtils.isEmpty(psgInfo.vehicleNumber)) {
            vehicleNumber = psgInfo.vehicleNumber;
        }

        if (!TextUtils.isEmpty(psgInfo.insuranceBuyIds)) {
            insuranceBuyIds = psgInfo.insuranceBuyIds;
        }

        if (!TextUtils.isEmpty(psgInfo.getSetupTime())) {
            setupTime = psgInfo.getSetupTime();
        }

        String time = psgInfo.getLatestTimeText();
        if (!TextUtils.isEmpty(time)) {
            endTime = time;
        }

        passengerNum = psgInfo.selectedNumber;
        // passenger_num keeps the selected seat count, while travel_selected takes whatever
        // getPassengerNumRequest returns.
        newPublishNum = psgInfo.getPassengerNumRequest();
        timeIndex = psgInfo.timeTagIndex;
        addedPrice = psgInfo.mAddedPrice;

        feeInfo = psgInfo.mFeeInfo;

        // Copied even when null or empty, unlike customExtraInfo just below.
        extraInfo = psgInfo.mExtraInfo;
        if (!TextUtils.isEmpty(psgInfo.mCustomExtraInfo)) {
            customExtraInfo = psgInfo.mCustomExtraInfo;
        }

        // true here, whereas the price calculation request passes false for the same model.
        isCarpool = psgInfo.getCarpoolMode(true);

        modelType = psgInfo.mModeType;

        // The openid is looked up through FrameworkServiceCache every time a request is built.
        wxOpenId = FrameworkServiceCache.loadImpl(PayService.class).getWxPayOpenId2();

        // oldOid, cancelOid and dateId are copied as is, null included.
        oldOid = psgInfo.oldOid;

        cancelOid = psgInfo.cancelOid;

        dateId = psgInfo.psgDateId;

        // A peer uid of zero or less means no designated peer, and peer_uid stays null and
        // peer_check_role 0. For example, uid 123 with a driver peer gives peer_uid "123" and
        // peer_check_role 1.
        if (psgInfo.peerUid > 0L) {
            peerUid = String.valueOf(psgInfo.peerUid);
            peerCheckRole = psgInfo.peerCheckDriverRole ? 1 : 0;
        }

        if (!TextUtils.isEmpty(psgInfo.inviteRouteIds)) {
            inviteRouteIds = psgInfo.inviteRouteIds;
        }
        extraParams = psgInfo.extraParams;

        // Inverted flag: inside an activity unpaid_check is 0, otherwise 1.
        isIntercept = psgInfo.isInActivity ? 0 : 1;

        this.serial = serial;
        this.multiple = multiple;
        // debug becomes 1 only when FwEnvironment.debugEnabled is true; like the other unannotated
        // fields it has no @ParamName key.
        if (FwEnvironment.debugEnabled) {
            debug = 1;
        }
    }

    @Override
    public String getServiceName() {
        return "psgCreateOrder";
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
