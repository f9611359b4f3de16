/*
 * Groups the carpool event types as static nested classes; the outer class itself is never
 * instantiated. Each event is a plain holder whose constructor only copies its arguments into
 * public fields, and those fields stay mutable after posting. Events without fields carry their
 * meaning in their class alone. Fields that no constructor sets keep the Java defaults (null, 0,
 * false) until the poster assigns them.
 */
package com.didi.carmate.common.event;

import android.app.Activity;
import android.support.annotation.Nullable;

import com.didi.carmate.common.widget.autoaccept.model.BtsAutoStriveSettingItem;

import java.util.List;

/**
 * The events that carpool pages post on the carpool event bus
 * ({@link com.didi.carmate.common.utils.event.EventBusHelper}) when an order or a route changes,
 * so that the other open pages (home, lists, details) refresh. Each event carries the ids of what
 * changed.
 */
public final class OrderRouteEvents {

    private OrderRouteEvents() {
    }

    // ---- account ----

    public static class LoginEvent {
    }

    /**
     * Carries no data; like every empty event here, a subscriber tells it apart from the others
     * only by its class.
     */
    public static class LogoutEvent {
    }

    /** The user switched between passenger and driver. */
    public static class RoleChangeEvent {
        /**
         * Stored as passed; null is not rejected, so a subscriber should check before calling
         * getTargetRole.
         */
        public RoleInfo info;

        public RoleChangeEvent(RoleInfo info) {
            this.info = info;
        }
    }

    public static class RoleInfo {
        /**
         * Final and read only through getTargetRole, so the target role cannot change after the
         * event is made.
         */
        private final int targetRole;

        public RoleInfo(int targetRole) {
            this.targetRole = targetRole;
        }

        public int getTargetRole() {
            return targetRole;
        }
    }

    // ---- pages ----

    /** A page (activity) was opened; pages of the same kind below it may close. */
    public static class ActivityEvent {
        /**
         * The event holds a reference to the activity for as long as the event object is kept.
         */
        public Activity activity;

        public ActivityEvent(Activity activity) {
            this.activity = activity;
        }
    }

    public static class NewPageCreated {
        public String pageId;

        public NewPageCreated(String pageId) {
            this.pageId = pageId;
        }
    }

    public static class PageCloseEvent {
    }

    public static class PageRefreshEvent {
        public RouteInfo route;

        public PageRefreshEvent(RouteInfo route) {
            this.route = route;
        }
    }

    /** The page path (url) whose pages should refresh. */
    public static class RouteInfo {
        public String url;
        public String path;
        public org.json.JSONObject params;

        /**
         * The same string goes into both url and path; params stays null until the poster sets it.
         */
        public RouteInfo(String url) {
            this.url = url;
            this.path = url;
        }
    }

    public static class PageRefreshRequest {
        @Nullable
        public PageData data;

        /**
         * data may be null, so subscribers must check it before they read its id or params.
         */
        public PageRefreshRequest(@Nullable PageData data) {
            this.data = data;
        }
    }

    /** The page (id) to refresh and its parameters (order_id ...). */
    public static class PageData {
        /**
         * Has no constructor: id and params start null and are filled field by field.
         */
        public String id;
        public org.json.JSONObject params;
    }

    public static class PageStatus {
        public String passengerId;
        public String orderId;
        public String driverId;

        /**
         * All three parameters are strings, so the order passenger, order, driver must be kept by
         * the caller; a swap still compiles.
         */
        public PageStatus(String passengerId, String orderId, String driverId) {
            this.passengerId = passengerId;
            this.orderId = orderId;
            this.driverId = driverId;
        }
    }

    public static class RefreshEvent {
    }

    public static class RefreshHomeEvent {
    }

    public static class RefreshDetailEvent {
        /** 要刷新的乘客行程(顺路乘客详情按乘客 id 匹配). */
        public String psgId;
    }

    public static class DetailRefreshEvent {
    }

    public static class NeedRefreshEvent {
        public String orderIds;

        public NeedRefreshEvent(String orderIds) {
            this.orderIds = orderIds;
        }
    }

    public static class EnterEvent {
        /** 进入的行程(顺路乘客详情为路线 id). */
        public String orderId;
    }

    /**
     * Holds the same single routeId as DetailPageOpenEvent but is a separate class, so a type
     * check against one never matches the other.
     */
    public static class DetailEnterEvent {
        public String routeId;

        public DetailEnterEvent(String routeId) {
            this.routeId = routeId;
        }
    }

    public static class DetailPageOpenEvent {
        public String routeId;

        public DetailPageOpenEvent(String routeId) {
            this.routeId = routeId;
        }
    }

    public static class OrderDetailViewedEvent {
        public String orderId;
        public String routeId;
        public String packId;

        /**
         * Three string parameters in the order order, route, pack; mixing them up still compiles.
         */
        public OrderDetailViewedEvent(String orderId, String routeId, String packId) {
            this.orderId = orderId;
            this.routeId = routeId;
            this.packId = packId;
        }
    }

    /** The home page tab or card that shows changed. */
    public static class ModelChangeEvent {
        public int type;
        public int index;
        public int position;

        /**
         * The three ints are stored as given; nothing here checks their ranges.
         */
        public ModelChangeEvent(int type, int index, int position) {
            this.type = type;
            this.index = index;
            this.position = position;
        }
    }

    public static class HomePubEvent {
        public int index;

        public HomePubEvent(int index) {
            this.index = index;
        }
    }

    // ---- orders ----

    public static class OrderCanceled {
        public String orderId;

        public OrderCanceled(String orderId) {
            this.orderId = orderId;
        }
    }

    /**
     * A separate class from OrderCanceled although both carry only orderId; a subscriber that
     * takes one type does not match the other.
     */
    public static class OrderCanceledEvent {
        public String orderId;

        public OrderCanceledEvent(String orderId) {
            this.orderId = orderId;
        }
    }

    /**
     * Unlike the two cancel events above, this one names no order.
     */
    public static class OrderCancelEvent {
    }

    public static class CancelSuccessEvent {
        public String routeId;

        public CancelSuccessEvent(String routeId) {
            this.routeId = routeId;
        }
    }

    public static class OrderCloseEvent {
        public String routeId;
        public String packId;
        public Object sourceType;

        /**
         * sourceType is an Object, so subscribers must check its type before casting it.
         */
        public OrderCloseEvent(String routeId, String packId, Object sourceType) {
            this.routeId = routeId;
            this.packId = packId;
            this.sourceType = sourceType;
        }
    }

    public static class OrderInfoEvent {
        public String orderId;
        public String parentOrderId;

        /**
         * Both ids are stored as given; parentOrderId may equal orderId or be null, nothing here
         * checks it.
         */
        public OrderInfoEvent(String orderId, String parentOrderId) {
            this.orderId = orderId;
            this.parentOrderId = parentOrderId;
        }
    }

    public static class ArriveStartEvent {
        public String orderId;

        public ArriveStartEvent(String orderId) {
            this.orderId = orderId;
        }
    }

    public static class ArriveDestEvent {
        public String orderId;

        public ArriveDestEvent(String orderId) {
            this.orderId = orderId;
        }
    }

    /** The passenger got on. */
    public static class PsgOnEvent {
        public String orderId;

        public PsgOnEvent(String orderId) {
            this.orderId = orderId;
        }
    }

    public static class ConfirmInviteEvent {
    }

    public static class DrvInviteSuccessEvent {
        public String preRouteId;
        public String newRouteId;

        /**
         * Parameter order is old route first, then new route; both are strings, so a swap still
         * compiles.
         */
        public DrvInviteSuccessEvent(String preRouteId, String newRouteId) {
            this.preRouteId = preRouteId;
            this.newRouteId = newRouteId;
        }
    }

    public static class CheckResultEvent {
        @Nullable
        public Object checkResult;

        /**
         * checkResult may be null and is an Object, so subscribers check for null and the type
         * before casting.
         */
        public CheckResultEvent(@Nullable Object checkResult) {
            this.checkResult = checkResult;
        }
    }

    public static class CouponChangedEvent {
        public String orderId;
        public String couponId;

        /**
         * Leaves orderId and couponId null; the other constructor sets only couponId, so orderId
         * is set only by assigning the field.
         */
        public CouponChangedEvent() {
        }

        public CouponChangedEvent(String couponId) {
            this.couponId = couponId;
        }
    }

    /** An operation (op.type) that the user has to confirm again. */
    public static class ReconfirmOpEvent {
        public Op op;

        public ReconfirmOpEvent(Op op) {
            this.op = op;
        }
    }

    public static class Op {
        public int type;
        /** Data to send with the reconfirmed request. */
        public String data;
        /** The user confirmed the server's prompt. */
        public boolean confirmed;
        /** The order and route that the op is about (a reconfirm of an invite names both). */
        public String orderId;
        public String routeId;

        /**
         * Sets only type; data, orderId and routeId stay null and confirmed stays false until
         * assigned.
         */
        public Op(int type) {
            this.type = type;
        }

        /**
         * Runs the one-argument constructor first, then fills orderId and routeId.
         */
        public Op(int type, String orderId, String routeId) {
            this(type);
            this.orderId = orderId;
            this.routeId = routeId;
        }
    }

    /**
     * A different class from RecordStatusEvent in the bus.event package: it carries oids as one
     * string instead of orderId, and its fields are not final.
     */
    public static class RecordStatusEvent {
        public String oids;
        public int role;

        public RecordStatusEvent(String oids, int role) {
            this.oids = oids;
            this.role = role;
        }
    }

    public static class CarFaceEvent {
        public int code;

        /**
         * The code is stored as given; nothing here checks its value.
         */
        public CarFaceEvent(int code) {
            this.code = code;
        }
    }

    // ---- routes ----

    public static class RouteRefreshEvent {
    }

    public static class RouteStatusEvent {
        public String oid;
        public int role;

        public RouteStatusEvent(String oid, int role) {
            this.oid = oid;
            this.role = role;
        }
    }

    public static class RouteChangeEvent {
        public Object sourceId;
        public String routeId;

        /**
         * sourceId is an Object, so subscribers must check its type before using it.
         */
        public RouteChangeEvent(Object sourceId, String routeId) {
            this.sourceId = sourceId;
            this.routeId = routeId;
        }
    }

    public static class RouteDetailUpdate {
        public String routeId;
        public String orderId;
        public String packId;

        public RouteDetailUpdate(String routeId, String orderId, String packId) {
            this.routeId = routeId;
            this.orderId = orderId;
            this.packId = packId;
        }
    }

    /** The driver's wait list changed; route is the push message that told of it. */
    public static class RouteListChangedEvent {
        public Object route;

        /**
         * Leaves route null, so subscribers must allow for an event that carries no push message.
         */
        public RouteListChangedEvent() {
        }

        public RouteListChangedEvent(Object route) {
            this.route = route;
        }
    }

    public static class PackStatusChangeEvent {
        public String routeId;

        public PackStatusChangeEvent(String routeId) {
            this.routeId = routeId;
        }
    }

    public static class FixedRouteUpdateEvent {
    }

    // ---- settings ----

    /** The auto-strive settings were changed on their page: the new setting items and their params. */
    public static class SettingEvent {
        /**
         * Both fields start null; contents holds the poster's own list, not a copy.
         */
        public String extraParams;
        public List<BtsAutoStriveSettingItem> contents;
    }

    public static class SettingUpdateEvent {
    }

    public static class AutoAcceptEvent {
    }

    public static class StopCarpoolEvent {
    }

    public static class DrvStopCarpoolEvent {
    }

    public static class ContactChangeEvent {
    }

    public static class AddCarEvent {
    }
}
