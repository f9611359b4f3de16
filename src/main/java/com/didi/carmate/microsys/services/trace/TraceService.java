package com.didi.carmate.microsys.services.trace;

import java.util.Map;

/**
 * Analytics of the carpool pages. An event is started with {@link #event(String)} (or its older
 * name {@link #newEvent(String)}), given its parameters and reported; the setters give the
 * page's common parameters that later events carry.
 */
public interface TraceService {

    TraceEventAdder event(String eventId);

    TraceEventAdder newEvent(String eventId);

    TraceEventAdder createEvent(String eventId);

    TraceEventAdder b(String eventId);

    TraceEventAdder trace(String eventId);

    void track(String eventId, Map<String, ?> params);

    void trackEvent(String eventId);

    void track(String eventId);

    TraceService setOrderId(String orderId);

    TraceService setRouteId(String routeId);

    TraceService setCode(String code);

    TraceService setSource(String source);

    TraceService setPageId(String pageId);

    TraceService setSourceCode(String sourceCode);

    TraceService setFromSource(String fromSource);

    TraceService setPageCode(String pageCode);

    /** 当前页面码, 同 setPageCode. */
    default TraceService setCurrentPage(String currentPage) {
        return setPageCode(currentPage);
    }

    /** 角色页面码, 同 setPageCode. */
    default TraceService setRoleType(String roleType) {
        return setPageCode(roleType);
    }

    TraceService setScene(String scene);

    TraceService setPassengerId(String passengerId);

    TraceService setDriverId(String driverId);

    TraceService setOrderIds(String orderIds);

    TraceService setOrderStatus(String orderStatus);

    TraceService setOrderStatuses(String orderStatuses);
}
