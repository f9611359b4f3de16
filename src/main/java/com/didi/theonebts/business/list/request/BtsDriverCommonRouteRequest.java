/*
 * Requests a driver's route data. Three transient flags choose among four endpoint paths, and the
 * service name stays getDriverCommonRouteInfo for all of them. The constructor copies the tag text
 * from an optional BtsHomeTagInfo, and the caller sets the other parameters directly.
 */
package com.didi.theonebts.business.list.request;

import com.didi.galrotra.common.net.anticheat.ParamName;
import com.didi.galrotra.common.net.anticheat.ServiceSpec;
import com.didi.galrotra.framework.config.FwEnvironment;
import com.didi.theonebts.business.list.model.BtsHomeTagInfo;

public class BtsDriverCommonRouteRequest extends BaseRequest implements ServiceSpec<IBtsListRpcService> {

    @ParamName(name = "route_id")
    public String routeId;
    @ParamName(name = "start")
    public int start;
    /**
     * Sent as 30 unless the caller changes it.
     */
    @ParamName(name = "num")
    public int num = 30;
    @ParamName(name = "timestamp")
    public String timestamp;
    @ParamName(name = "last_id")
    public String lastId;
    @ParamName(name = "model_type")
    public int modelType;
    @ParamName(name = "tag")
    public String tag;
    @ParamName(name = "date_id")
    public String dateId;
    @ParamName(name = "is_inner_list")
    public int isInnerList;
    @ParamName(name = "tag_remark")
    public String tagRemark; // 热招化标签
    @ParamName(name = "filter")
    public int filter;
    @ParamName(name = "ids")
    public String idList;
    @ParamName(name = "is_delta")
    public int isDelta;
    @ParamName(name = "order_id")
    public String preOrderId;
    @ParamName(name = "invite_id")
    public String preInviteId;

    public transient boolean isGetMore = false; // 获取凑单司机 Get More
    public transient boolean isOnceAgain = false; // 再跑一单 Once Again

    /**
     * Chooses the info path over tmpinfo, but only when neither isOnceAgain nor isGetMore is set.
     */
    public transient boolean isCommon;

    /**
     * A null tagInfo leaves both tag and tagRemark null.
     */
    public BtsDriverCommonRouteRequest(BtsHomeTagInfo tagInfo) {
        if (tagInfo != null) {
            this.tag = tagInfo.message;
        }
        if(tagInfo != null) {
            this.tagRemark = tagInfo.remarkText;
        }
    }

    @Override
    public String getServiceName() {
        return "getDriverCommonRouteInfo";
    }

    @Override
    public String getBaseUrl() {
        return FwEnvironment.apiBaseUrl;
    }

    @Override
    public String getPathParameter() {
        // The flags are checked in the order isOnceAgain, isGetMore, isCommon. With isGetMore and
        // isCommon both true the path is bywayorderlist, and with none set it is tmpinfo.
        return isOnceAgain ? "routeapi/base/driver/onceagain" : isGetMore ? "routeapi/base/driver/bywayorderlist" : isCommon ? "routeapi/base/driver/info" : "routeapi/base/driver/tmpinfo";
    }
}
