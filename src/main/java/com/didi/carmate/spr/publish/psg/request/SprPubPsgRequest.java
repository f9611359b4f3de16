/*
 * Holds the parameters of one passenger order call. Each public field goes out under its
 * @ParamName, and the create flag picks the service name and path together, so the same fields
 * serve the cost call and the order call. SprPubPsgVM fills them in buildRequest, with setupTime
 * in seconds and confirmed as 1 or 0.
 */
package com.didi.carmate.spr.publish.psg.request;

import com.didi.carmate.microsys.net.CommonGeneratedRpcService;
import com.didi.galrotra.common.net.anticheat.ParamName;
import com.didi.galrotra.common.net.anticheat.ServiceSpec;
import com.didi.galrotra.framework.config.FwEnvironment;

/**
 * 超级顺路乘客发单页：算价（答为 SprPubPsgCalCostInfo）或下单（答为 SprPubPsgCreateInfo）
 */
public class SprPubPsgRequest implements ServiceSpec<CommonGeneratedRpcService> {
    @ParamName(name = "from_name")
    public String fromName;
    @ParamName(name = "from_lat")
    public String fromLat;
    @ParamName(name = "from_lng")
    public String fromLng;
    @ParamName(name = "from_city_id")
    public int fromCityId;
    @ParamName(name = "starting_poi_id")
    public String fromPoiId;
    @ParamName(name = "to_name")
    public String toName;
    @ParamName(name = "to_lat")
    public String toLat;
    @ParamName(name = "to_lng")
    public String toLng;
    @ParamName(name = "to_city_id")
    public int toCityId;
    @ParamName(name = "dest_poi_id")
    public String toPoiId;
    /**
     * In seconds when filled by SprPubPsgVM, which divides milliseconds by 1000.
     */
    @ParamName(name = "setup_time")
    public long setupTime;
    @ParamName(name = "passenger_num")
    public int passengerNum;
    @ParamName(name = "remark")
    public String remark;
    @ParamName(name = "extra_info")
    public String extraInfo;
    @ParamName(name = "old_oid")
    public String oldOid;
    @ParamName(name = "cancel_id")
    public String cancelId;
    @ParamName(name = "from_source")
    public String fromSource;
    @ParamName(name = "from_page")
    public String fromPage;
    @ParamName(name = "page_id")
    public String pageId;
    /**
     * The field is dataSource, but it is sent as to_data_source.
     */
    @ParamName(name = "to_data_source")
    public String dataSource;
    /**
     * 1 after the user confirmed a server prompt, otherwise 0.
     */
    @ParamName(name = "is_confirmed")
    public int confirmed;

    /**
     * Not a named parameter. It is fixed in the constructor so the service name and path always
     * match: true means createorder, false means calculatecost.
     */
    private final transient boolean create;

    public SprPubPsgRequest(boolean create) {
        this.create = create;
    }

    @Override
    public String getServiceName() {
        return create ? "sprPubPsgCreateRequest" : "sprPubPsgCalCostRequest";
    }

    @Override
    public String getBaseUrl() {
        return FwEnvironment.apiBaseUrl;
    }

    @Override
    public String getPathParameter() {
        return create ? "orderapi/spr/passenger/createorder" : "orderapi/spr/passenger/calculatecost";
    }
}
