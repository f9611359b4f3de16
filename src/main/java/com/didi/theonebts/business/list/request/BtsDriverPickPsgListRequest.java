/*
 * Builds the driver-side request for the list of nearby passenger orders. It is sent to the
 * service named by getServiceName under FwEnvironment.beatlesBaseUrl, using the parameter names
 * given by @ParamName. The constructor copies the tag text and remark from an optional
 * BtsHomeTagInfo. It then fills the start coordinates either from a CityInfo looked up through
 * SidebarApi or from LocationHelper. crossType is plain state read only by getServiceName, so it
 * must be set before the service name is requested.
 */
package com.didi.theonebts.business.list.request;

import com.didi.carmate.common.AppServiceProvider;
import com.didi.galrotra.common.location.LocationHelper;
import com.didi.galrotra.common.net.anticheat.ParamName;
import com.didi.galrotra.common.net.anticheat.ServiceSpec;
import com.didi.galrotra.framework.FrameworkServiceCache;
import com.didi.galrotra.framework.api.order.OrderStore;
import com.didi.galrotra.framework.api.sidebar.SidebarApi;
import com.didi.galrotra.framework.api.sidebar.city.CityInfo;
import com.didi.galrotra.framework.config.FwEnvironment;
import com.didi.theonebts.business.list.model.BtsHomeTagInfo;

/**
 * 获取周边乘客信息列表请求
 */
public class BtsDriverPickPsgListRequest implements ServiceSpec<IBtsListRpcService> {
    @ParamName(name = "from_lat")
    public double fromLat;

    @ParamName(name = "from_lng")
    public double fromLng;

    @ParamName(name = "filter")
    public int filter;

    @ParamName(name = "start")
    public int start;

    /**
     * Defaults to 30 for each new instance unless the caller overrides the public field.
     */
    @ParamName(name = "num")
    public int num = 30;

    @ParamName(name = "is_delta")
    public int isDelta; // 是 是否是增量请求

    @ParamName(name = "ids")
    public String idList;// 否 增量请求时候的本地数据ids

    @ParamName(name = "tag")
    public String tag; // 标签类型

    @ParamName(name = "tag_remark")
    public String tagRemark; // 标签备注

    @ParamName(name = "last_query_time")
    public String mLastQueryTime;
    @ParamName(name = "last_id")
    public String mOffsetOrderId;
    public transient int crossType;
    /**
     * A null tagInfo leaves tag and tagRemark null, but the coordinates below are filled either
     * way.
     */
    public BtsDriverPickPsgListRequest(BtsHomeTagInfo tagInfo) {
        if (tagInfo != null) {
            tag = tagInfo.message;
        }
        if (tagInfo != null) {
            tagRemark = tagInfo.remarkText;
        }
        // The city id from OrderStore is used to query the city record that may supply the start
        // coordinates.
        OrderStore orderStore = FrameworkServiceCache.loadImpl(OrderStore.class);
        int currentCityId = orderStore.getCityId();
        CityInfo currentCity = FrameworkServiceCache.loadImpl(SidebarApi.class).queryCity(AppServiceProvider.getAppContext(), currentCityId);
        // When the city record is non-null and the city-id condition holds, the start point is the
        // city's coordinates. Otherwise it is the current device position from LocationHelper.
        if (currentCity != null && currentCityId != FrameworkServiceCache.loadImpl(OrderStore.class).getCityId()) {
            fromLat = currentCity.getLat();
            fromLng = currentCity.getLng();
        } else {
            fromLat = LocationHelper.getLatitude();
            fromLng = LocationHelper.getLongitude();
        }
    }

    @Override
    public String getServiceName() {
        String serviceName;
        // 1: 跨城订单
        if (crossType == 1) {
            serviceName = "getCrossCityOrderListForDriver";
        } else {
            serviceName = "getNearbyOrderListForDriver";
        }
        return serviceName;
    }

    @Override
    public String getBaseUrl() {
        return FwEnvironment.beatlesBaseUrl;
    }

    @Override
    public String getPathParameter() {
        return null;
    }
}
