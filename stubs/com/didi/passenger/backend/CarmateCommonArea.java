/*
 * Part of the local backend (see LocalBackend): the carpool common pages of com.didi.carmate.common that are
 * not common addresses (those are AddressArea): the driver's favourite routes (common.favor.route) and the
 * car photo check (common.safe.face). The favourite routes start with two routes of the driver; what is
 * deleted is kept here.
 *
 *   beatles/driver/favor_route/list     -> title, routes[] (route_id, from_name, to_name, ..., station_num,
 *                                          pub_scheme), rules {title, desc[]} (as BtsDrvFavorRouteListInfo reads)
 *   beatles/driver/favor_route/delete   <- route_ids (comma-joined); -> errno 0; an unknown id is errno 1
 *   beatles/safety/carface/verify       <- order_id, session_id, biz_code, step; -> data.check_result
 *                                          {pass 1, order_id}; without order_id or session_id errno 1
 *   inviteapi/base/user/pushreceipt     <- order_id, invite_id (a new-invitation push reached the phone);
 *                                          -> errno 0; without order_id errno 1 (receipts kept, see receipts())
 *   orderapi/base/user/getmsgtips       <- order_id, carpool_id, route_id, role; -> msg_tips[] (type 0,
 *                                          title, desc as BtsRichInfo) of the order; without order_id errno 1
 * The drivers' settings (auto-accept, notification settings) are kept by DriverSettingsArea, whose paths this
 * area adds.
 * Other helpers of the carpool common part: add your paths here.
 */
package com.didi.passenger.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.Map;

public class CarmateCommonArea implements BackendArea {

    /** the drivers' settings (common.widget.autoaccept, common.widget.notification) */
    private final DriverSettingsArea driverSettings = new DriverSettingsArea();

    /** route_id -> the favourite route */
    private final Map<String, JsonObject> favorRoutes = new LinkedHashMap<>();

    @Override
    public void addPaths(LocalBackend.Paths paths) {
        synchronized (favorRoutes) {
            favorRoutes.clear();
            addRoute("101", "西二旗地铁站", "望京SOHO", "2");
            addRoute("102", "回龙观", "中关村软件园", "3");
        }
        paths.add("beatles/driver/favor_route/list", this::favorRouteList)
                .add("beatles/driver/favor_route/delete", this::favorRouteDelete)
                .add("beatles/safety/carface/verify", this::carFaceVerify)
                .add("inviteapi/base/user/pushreceipt", this::pushReceipt)
                .add("orderapi/base/user/getmsgtips", this::msgTips);
        driverSettings.addPaths(paths);
        synchronized (RECEIPTS) {
            RECEIPTS.clear();
        }
    }

    /** "order_id invite_id" of each push receipt received (for tests). */
    private static final java.util.List<String> RECEIPTS = new java.util.ArrayList<>();

    public static java.util.List<String> receipts() {
        synchronized (RECEIPTS) {
            return new java.util.ArrayList<>(RECEIPTS);
        }
    }

    private JsonElement pushReceipt(BackendRequest request) {
        String orderId = request.param("order_id", "");
        if (orderId.isEmpty()) {
            return Envelope.error(1, "no order_id");
        }
        synchronized (RECEIPTS) {
            RECEIPTS.add(orderId + " " + request.param("invite_id", ""));
        }
        return Envelope.ok();
    }

    private JsonElement msgTips(BackendRequest request) {
        String orderId = request.param("order_id", "");
        if (orderId.isEmpty()) {
            return Envelope.error(1, "no order_id");
        }
        JsonObject tip = new JsonObject();
        tip.addProperty("type", 0);
        tip.add("title", rich("订单消息"));
        tip.add("desc", rich("车主已出发，请在上车点等候（订单 " + orderId + "）"));
        JsonArray tips = new JsonArray();
        tips.add(tip);
        JsonObject answer = Envelope.ok();
        answer.add("msg_tips", tips);
        return answer;
    }

    private void addRoute(String id, String from, String to, String stations) {
        JsonObject route = new JsonObject();
        route.addProperty("route_id", id);
        route.addProperty("from_name", from);
        route.addProperty("to_name", to);
        route.addProperty("from_name_display", from);
        route.addProperty("to_name_display", to);
        route.addProperty("station_num", stations);
        route.addProperty("pub_scheme", "dhitch://com.didi.passengerapp/beatles/driver/publish?route_id=" + id);
        favorRoutes.put(id, route);
    }

    private static JsonObject rich(String message) {
        JsonObject o = new JsonObject();
        o.addProperty("message", message);
        return o;
    }

    private JsonElement favorRouteList(BackendRequest request) {
        JsonObject answer = Envelope.ok();
        answer.add("title", rich("常用路线"));
        JsonArray routes = new JsonArray();
        synchronized (favorRoutes) {
            for (JsonObject route : favorRoutes.values()) {
                routes.add(route.deepCopy());
            }
        }
        answer.add("routes", routes);
        JsonObject rules = new JsonObject();
        rules.add("title", rich("常用路线规则"));
        JsonArray desc = new JsonArray();
        desc.add(rich("最多可保存10条常用路线"));
        desc.add(rich("有顺路乘客时将优先通知你"));
        rules.add("desc", desc);
        answer.add("rules", rules);
        return answer;
    }

    private JsonElement favorRouteDelete(BackendRequest request) {
        String ids = request.param("route_ids", "");
        synchronized (favorRoutes) {
            for (String id : ids.split(",")) {
                if (!favorRoutes.containsKey(id.trim())) {
                    return Envelope.error(1, "no such route: " + id);
                }
            }
            for (String id : ids.split(",")) {
                favorRoutes.remove(id.trim());
            }
        }
        return Envelope.ok();
    }

    private JsonElement carFaceVerify(BackendRequest request) {
        String orderId = request.param("order_id", "");
        if (orderId.isEmpty() || request.param("session_id", "").isEmpty()) {
            return Envelope.error(1, "no order or no check session");
        }
        JsonObject result = new JsonObject();
        result.addProperty("pass", 1);
        result.addProperty("order_id", orderId);
        JsonObject data = new JsonObject();
        data.add("check_result", result);
        JsonObject answer = Envelope.ok();
        answer.add("data", data);
        return answer;
    }
}
