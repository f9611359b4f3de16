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
 *   beatles/safety/center/ball          <- role, order_id, route_id, ...; -> data[] (frames: title, desc as BtsRichInfo,
 *                                          type 1, icon_type 1, extra_data), order_info {order_id, order_status}
 *   beatles/safety/center/panel         <- role, order_id, ...; -> role, list_header {title, order_list[] (two
 *                                          trips; the asked order_id first)}, actions[] (help, share, record,
 *                                          contacter), list[]; show_half 1 (common.safe.center)
 *   orderapi/base/user/getmsgtips       <- order_id, carpool_id, route_id, role; -> msg_tips[] (type 0,
 *                                          title, desc as BtsRichInfo) of the order; without order_id errno 1
 *   inviteapi/base/passenger/checkstatus  <- order_id, route_id; -> order_status 1, route_status 1 (a route_id
 *                                          "invalid" gives route_status 2 and bottom_info) (common.pre.psg)
 *   inviteapi/base/passenger/createinvite <- order_id, route_id, setup_time, setup_end_time, extra_info; -> result
 *                                          {status "1", button_info}; with setup_time also alert_info (invites kept,
 *                                          see invites()); without order_id errno 1
 *   orderapi/base/driver/checkmodifytime  <- order_id, passenger_id (IM: may the time change?); -> errno 0;
 *                                          without order_id errno 1 (common.im.helper)
 *   orderapi/base/driver/modifytime       <- order_id, passenger_id, setup_time (s), source, type, face_ssid,
 *                                          action_params; -> errno 0 (changes kept, see timeChanges()); without
 *                                          order_id errno 1
 *   userapi/user/user/getuserinfo       -> user_info {uid (LoginArea's, by the token), nick, base_state "1",
 *                                          driver_auth_state 2}: the signed-in user, a certified driver (as
 *                                          innovateapi/user/getmy's tag says), so the driver may publish a route
 *                                          (common.user.BtsUserInfoStore)
 * The drivers' settings (auto-accept, notification settings) are kept by DriverSettingsArea, the auto-invite
 * settings of a route (layer.biz.drvautoinvite) by DrvAutoInviteArea; this area adds their paths.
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

    /** the driver's auto-invite settings (common.layer.biz.drvautoinvite) */
    private final DrvAutoInviteArea autoInvite = new DrvAutoInviteArea();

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
                .add("orderapi/base/user/getmsgtips", this::msgTips)
                .add("beatles/safety/center/ball", this::safeBall)
                .add("beatles/safety/center/panel", this::safePanel)
                .add("inviteapi/base/passenger/checkstatus", this::preCheckStatus)
                .add("inviteapi/base/passenger/createinvite", this::preCreateInvite)
                .add("orderapi/base/driver/checkmodifytime", this::checkModifyTime)
                .add("orderapi/base/driver/modifytime", this::modifyTime)
                .add("userapi/user/user/getuserinfo", CarmateCommonArea::userInfo);
        driverSettings.addPaths(paths);
        autoInvite.addPaths(paths);
        synchronized (RECEIPTS) {
            RECEIPTS.clear();
        }
        synchronized (INVITES) {
            INVITES.clear();
        }
        synchronized (TIME_CHANGES) {
            TIME_CHANGES.clear();
        }
    }

    /** "order_id setup_time" of each time change sent from IM (for tests). */
    private static final java.util.List<String> TIME_CHANGES = new java.util.ArrayList<>();

    public static java.util.List<String> timeChanges() {
        synchronized (TIME_CHANGES) {
            return new java.util.ArrayList<>(TIME_CHANGES);
        }
    }

    private JsonElement checkModifyTime(BackendRequest request) {
        return request.param("order_id", "").isEmpty() ? Envelope.error(1, "no order_id") : Envelope.ok();
    }

    private JsonElement modifyTime(BackendRequest request) {
        String orderId = request.param("order_id", "");
        if (orderId.isEmpty()) {
            return Envelope.error(1, "no order_id");
        }
        synchronized (TIME_CHANGES) {
            TIME_CHANGES.add(orderId + " " + request.param("setup_time", ""));
        }
        return Envelope.ok();
    }

    /** "order_id invite_id" of each push receipt received (for tests). */
    private static final java.util.List<String> RECEIPTS = new java.util.ArrayList<>();

    public static java.util.List<String> receipts() {
        synchronized (RECEIPTS) {
            return new java.util.ArrayList<>(RECEIPTS);
        }
    }

    /** "order_id route_id setup_time" of each invite that a passenger sent (for tests). */
    private static final java.util.List<String> INVITES = new java.util.ArrayList<>();

    public static java.util.List<String> invites() {
        synchronized (INVITES) {
            return new java.util.ArrayList<>(INVITES);
        }
    }

    private JsonElement preCheckStatus(BackendRequest request) {
        if (request.param("order_id", "").isEmpty()) {
            return Envelope.error(1, "no order_id");
        }
        JsonObject answer = Envelope.ok();
        answer.addProperty("order_status", 1);
        boolean invalid = "invalid".equals(request.param("route_id", ""));
        answer.addProperty("route_status", invalid ? 2 : 1);
        if (invalid) {
            JsonObject bottom = new JsonObject();
            bottom.addProperty("message", "车主行程已失效");
            answer.add("bottom_info", bottom);
        }
        return answer;
    }

    private JsonElement preCreateInvite(BackendRequest request) {
        String orderId = request.param("order_id", "");
        if (orderId.isEmpty()) {
            return Envelope.error(1, "no order_id");
        }
        String setupTime = request.param("setup_time", "");
        synchronized (INVITES) {
            INVITES.add(orderId + " " + request.param("route_id", "") + " " + setupTime);
        }
        JsonObject answer = Envelope.ok();
        JsonObject result = new JsonObject();
        result.addProperty("status", "1");
        JsonObject button = new JsonObject();
        button.addProperty("message", "已邀请，等待车主确认");
        result.add("button_info", button);
        answer.add("result", result);
        if (!setupTime.isEmpty()) {
            JsonObject alert = new JsonObject();
            alert.addProperty("title", "已按新的出发时间邀请");
            alert.addProperty("content", "出发时间 " + setupTime);
            alert.addProperty("confirm_btn", "知道了");
            answer.add("alert_info", alert);
        }
        return answer;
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

    private JsonElement safeBall(BackendRequest request) {
        String orderId = request.param("order_id", "");
        JsonObject frame = new JsonObject();
        frame.add("title", rich("行程守护中"));
        frame.add("desc", rich("安全中心"));
        frame.addProperty("type", 1);
        frame.addProperty("icon_type", 1);
        frame.addProperty("duration", 5);
        frame.addProperty("extra_data", "frame1");
        JsonArray frames = new JsonArray();
        frames.add(frame);
        JsonObject order = new JsonObject();
        order.addProperty("order_id", orderId);
        order.addProperty("order_status", "4");
        JsonObject answer = Envelope.ok();
        answer.add("data", frames);
        answer.add("order_info", order);
        return answer;
    }

    private JsonElement safePanel(BackendRequest request) {
        String orderId = request.param("order_id", "");
        String role = request.param("role", "0");
        JsonArray orders = new JsonArray();
        JsonObject trip1 = safeOrder("9001", "西二旗地铁站", "望京SOHO");
        JsonObject trip2 = safeOrder("9002", "回龙观", "中关村软件园");
        boolean second = orderId.equals("9002");
        orders.add(second ? trip2 : trip1);
        orders.add(second ? trip1 : trip2);
        JsonObject header = new JsonObject();
        header.add("title", rich("安全中心"));
        header.add("desc", rich("行程中遇到危险请立即求助"));
        header.add("order_list", orders);
        JsonArray actions = new JsonArray();
        actions.add(safeAction("help", "一键求助"));
        actions.add(safeAction("share", "行程分享"));
        actions.add(safeAction("record", "行程录音"));
        actions.add(safeAction("contacter", "紧急联系人"));
        JsonObject item = new JsonObject();
        item.addProperty("title", "安全工具");
        item.add("list", new JsonArray());
        JsonArray list = new JsonArray();
        list.add(item);
        JsonObject answer = Envelope.ok();
        answer.addProperty("role", role);
        answer.addProperty("type", 1);
        answer.addProperty("show_half", 1);
        answer.addProperty("strategy_id", "local");
        answer.add("list_header", header);
        answer.add("actions", actions);
        answer.add("list", list);
        return answer;
    }

    private static JsonObject safeOrder(String orderId, String from, String to) {
        JsonObject o = new JsonObject();
        o.addProperty("order_id", orderId);
        o.addProperty("order_status", "4");
        o.addProperty("from", from);
        o.addProperty("to", to);
        return o;
    }

    private static JsonObject safeAction(String type, String title) {
        JsonObject o = new JsonObject();
        o.addProperty("type", type);
        o.addProperty("title", title);
        o.addProperty("permission", 1);
        return o;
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

    private static JsonElement userInfo(BackendRequest r) {
        JsonObject user = new JsonObject();
        String uid = LoginArea.uidOf(r.param("token"));
        if (uid != null) {
            user.addProperty("uid", Long.parseLong(uid));
        }
        user.addProperty("nick", "顺风车用户");
        user.addProperty("base_state", "1");
        user.addProperty("driver_auth_state", 2);
        JsonObject answer = Envelope.ok();
        answer.add("user_info", user);
        return answer;
    }
}
