/*
 * Part of the local backend (see LocalBackend): the carpool common services of com.didi.galrotra
 * (galrotra.common.net.service.ICommonService under FwEnvironment.apiBaseUrl) that its jobs call.
 *
 *   innovateapi/maskphone/getmaskphone  <- driver_id, passenger_id, role (1 driver asks, 2 passenger asks)
 *                                        -> data {middle_phone}: the phone that LoginArea keeps for the one
 *                                           called (the passenger when the driver asks, else the driver); no
 *                                           oid, as no number-security service binds a middle number here, so
 *                                           the app dials it itself; without one of the ids errno 1, a uid
 *                                           without an account errno 2
 *   payapi/pay/user/getstatus           <- order_id -> data {pay_status 0}: billing answers unpaid
 *   mktapi/market/report/back           <- anything -> ok (an operation popup was shown/closed; counted)
 *   innovateapi/user/getmy              -> the carpool profile tab (carmate BtsBlordProfileData): head_info
 *                                          {nick (the signed-in user's, see LoginArea; none without a signed-in
 *                                          token), nick_go_url and avatar_go_url (the account page), tags,
 *                                          short_msg[] (trips: the trips BtsBusinessArea keeps, linked to my trips;
 *                                          rating: "- -", as nothing rates the user, linked to the user's home
 *                                          page)}, group[][] (cards: id, title, more, go_url: the
 *                                          wallet, the commute routes with the count AddressArea keeps, the
 *                                          one-tap alarm page, the settings); each a route of the app's dispatcher
 * Other helpers of the galrotra part: add your paths here.
 */
package com.didi.passenger.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.concurrent.atomic.AtomicInteger;

public class GalrotraArea implements BackendArea {

    private final AtomicInteger reports = new AtomicInteger();

    @Override
    public void addPaths(LocalBackend.Paths paths) {
        paths.add("innovateapi/maskphone/getmaskphone", this::maskPhone)
                .add("payapi/pay/user/getstatus", this::payStatus)
                .add("mktapi/market/report/back", this::reportBack)
                .add("innovateapi/user/getmy", this::profile);
    }

    private JsonElement maskPhone(BackendRequest request) {
        String driver = request.param("driver_id", "");
        String psg = request.param("passenger_id", "");
        if (driver.isEmpty() || psg.isEmpty()) {
            return Envelope.error(1, "missing driver_id or passenger_id");
        }
        String phone = LoginArea.phoneOfUid("1".equals(request.param("role", "")) ? psg : driver);
        if (phone == null) {
            return Envelope.error(2, "no such user");
        }
        JsonObject answer = Envelope.ok();
        JsonObject data = new JsonObject();
        data.addProperty("middle_phone", phone);
        answer.add("data", data);
        return answer;
    }

    private JsonElement payStatus(BackendRequest request) {
        JsonObject answer = Envelope.ok();
        JsonObject data = new JsonObject();
        data.addProperty("order_id", request.param("order_id", ""));
        data.addProperty("pay_status", 0);
        answer.add("data", data);
        return answer;
    }

    private JsonElement reportBack(BackendRequest request) {
        reports.incrementAndGet();
        return Envelope.ok();
    }

    private static JsonObject rich(String message) {
        JsonObject o = new JsonObject();
        o.addProperty("message", message);
        return o;
    }

    /** A route of the app's dispatcher (DispatchRouter: the carpool scheme and host, product 259). */
    private static String route(String path) {
        return "dhitch://com.didi.passengerapp" + path + "?productid=259";
    }

    private static JsonObject shortMsg(String id, String title, String desc, String url) {
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        o.add("title", rich(title));
        o.add("desc", rich(desc));
        o.addProperty("url", url);
        return o;
    }

    private static JsonObject card(String id, String title, String more, String url) {
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        o.add("title", rich(title));
        o.add("more", rich(more));
        o.addProperty("go_url", url);
        return o;
    }

    private JsonElement profile(BackendRequest request) {
        JsonObject answer = Envelope.ok();
        JsonObject head = new JsonObject();
        String phone = LoginArea.phoneOf(request.param("token"));
        if (phone != null) {
            head.add("nick", rich(LoginArea.nickname(phone)));
        }
        head.addProperty("nick_go_url", route("/beatles/profile/usercenter"));
        head.addProperty("avatar_go_url", route("/beatles/profile/usercenter"));
        JsonObject tag = new JsonObject();
        tag.addProperty("tag_type", 1);
        tag.add("tag_string", rich("车主已认证"));
        head.add("tags", tag);
        JsonArray msgs = new JsonArray();
        BtsBusinessArea business = LocalBackend.area(BtsBusinessArea.class);
        AddressArea address = LocalBackend.area(AddressArea.class);
        msgs.add(shortMsg("trips", String.valueOf(business == null ? 0 : business.tripCount()), "行程",
                route("/beatles/home/mytrip")));
        msgs.add(shortMsg("rating", "- -", "评分", route("/beatles/profile/userhomepage")));
        head.add("short_msg", msgs);
        answer.add("head_info", head);
        JsonArray group = new JsonArray();
        JsonArray first = new JsonArray();
        first.add(card("wallet", "我的钱包", "", route("/beatles/profile/wallet")));
        first.add(card("routes", "常用路线", (address == null ? 0 : address.routeCount()) + "条",
                route("/beatles/route_config")));
        group.add(first);
        JsonArray second = new JsonArray();
        second.add(card("safety", "安全中心", "", route("/beatles/orderalarm")));
        second.add(card("setting", "设置", "", route("/beatles/profile/setting")));
        group.add(second);
        answer.add("group", group);
        return answer;
    }
}
