/*
 * Part of the local backend (see LocalBackend): the carpool order detail (com.didi.galrotra.detail, its service
 * IBtsDetailRpcService under FwEnvironment.apiBaseUrl; the detail page BtsDetailPageActivity reads the answer into
 * com.didi.carmate.detail.net.model.BtsDetailModel). The orders live in this area: one order, id 1001, stands from
 * the start (driver on the way); what the detail page's actions write (driver arrived, passenger on board, arrived,
 * cancel, face complaint...) changes the stored order, and the next getinfo answers from it.
 *
 *   orderapi/base/passenger/getinfo, orderapi/base/driver/getinfo, routeapi/base/passenger/routedetail,
 *   api/invite/passenger/getinfo, api/invite/driver/getinfo, routeapi/automatch/passenger/getinfo,
 *   inviteapi/base/passenger/getpsginviteinfobyorderforstation
 *       <- order_id                 -> BtsDetailModel: title, style_type, order_info {order_id, order_new_status,
 *                                      status_txt, status_desc_color, from_name, from_address, from_lat, from_lng,
 *                                      to_name, to_address, to_lat, to_lng, departure_time, price, total_price, mode,
 *                                      country_iso_code}, passenger_info (driver side) or driver_info (passenger
 *                                      side) {id, nick_name, head_img_url, gender,
 *                                      can_call, show_im, can_im, sub_title}, getinfo_extra_params
 *                                      (errno 1001 "order not found" for an unknown order_id); on the passenger
 *                                      side while the driver comes (status 21, 22) also trip sync: sctx {flag true,
 *                                      status 1 going to pick up / 2 waiting, eta_type 0} and the driver's
 *                                      position in driver_info {from_lat, from_lng}
 *   navi/v1/passenger/orderroute       <- the trip-sync route request (empty body) -> ok, taken as the route
 *   orderapi/base/driver/confirmreach  <- order_id  -> status 22 (driver arrived)
 *   orderapi/base/passenger/geton      <- order_id  -> status 23 (on the way to the destination)
 *   orderapi/base/passenger/confirmarrive <- order_id -> status 31 (arrived, to be paid)
 *   inviteapi/base/passenger/cancel, api/invite/driver/cancel <- order_id -> status 41 (cancelled)
 *   orderapi/base/driver/remindpay     <- order_id  -> ok, the order keeps remind_count
 *   payapi/pay/user/getpayinfo         <- order_id  -> the order's price, unpaid (billing answers unpaid), with the
 *                                      carpool cashier's fields (PayArea.addCashierInfo)
 *   innovateapi/location/getshareinfo  -> location sharing (BtsShareLocation20Info): no upload of this phone's
 *                                      location, every 5 s; shareInfo[] of the stored orders not cancelled or
 *                                      arrived {orderId, local_id, passengerId, driverId, my_switch, peer_switch}
 *   orderapi/base/driver/drivingreport <- order_id  -> driving report (BtsDrivingReportDetailModel) of the order:
 *                                      report_info {title, from_name, to_name, card_title, sub_card_title,
 *                                      detail.columns[] {desc_name, desc_times_text, content_list[]}}
 *   orderapi/base/driver/getrefundinfo <- order_id  -> the driver's refund page (BtsRefundModel): navy_title,
 *                                      status_area.title, finish_card {price, tips}, card_list[] {card_info {from_name,
 *                                      to_name}, user_info (the passenger: passenger_id, nick_name), order_info {order_id, order_status}}
 *   orderapi/base/user/kefureport      <- order_id, user_id -> ok; the report is kept with the order (reports[])
 *   orderapi/base/user/getescort       <- order_id  -> escort_card {title, escort_methods[] {type, text, enable}}:
 *                                      sharing the trip while the order runs (status below 31), recording on the way (23)
 *   other paths of the service         -> ok (errno 0) with nothing more
 */
package com.didi.passenger.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class DetailArea implements BackendArea {

    /** The order that stands from the start. */
    public static final String FIRST_ORDER = "1001";
    /** Where the driver's car stands while coming to pick up (2 km north of the start). */
    public static final double DRIVER_LAT = 40.0708;
    public static final double DRIVER_LNG = 116.3059;

    private final Map<String, JsonObject> orders = new ConcurrentHashMap<>();

    public DetailArea() {
        JsonObject o = new JsonObject();
        o.addProperty("order_id", FIRST_ORDER);
        o.addProperty("country_iso_code", "CN");
        o.addProperty("mode", 0);
        o.addProperty("from_name", "Xierqi Subway Station");
        o.addProperty("from_address", "Haidian District, Beijing");
        o.addProperty("from_lat", 40.0528);
        o.addProperty("from_lng", 116.3059);
        o.addProperty("to_name", "Wangjing SOHO");
        o.addProperty("to_address", "Chaoyang District, Beijing");
        o.addProperty("to_lat", 39.9965);
        o.addProperty("to_lng", 116.4806);
        o.addProperty("departure_time", "Today 08:30");
        o.addProperty("price", "32.5");
        o.addProperty("total_price", "32.5");
        o.addProperty("remind_count", 0);
        setStatus(o, 21);
        orders.put(FIRST_ORDER, o);
    }

    @Override
    public void addPaths(LocalBackend.Paths paths) {
        paths.add("orderapi/base/passenger/getinfo", r -> info(r, false))
                .add("orderapi/base/driver/getinfo", r -> info(r, true))
                .add("routeapi/base/passenger/routedetail", r -> info(r, false))
                .add("api/invite/passenger/getinfo", r -> info(r, false))
                .add("api/invite/driver/getinfo", r -> info(r, true))
                .add("routeapi/automatch/passenger/getinfo", r -> info(r, false))
                .add("inviteapi/base/passenger/getpsginviteinfobyorderforstation", r -> info(r, false))
                .add("orderapi/base/driver/confirmreach", r -> move(r, 22))
                .add("orderapi/base/passenger/geton", r -> move(r, 23))
                .add("orderapi/base/passenger/confirmarrive", r -> move(r, 31))
                .add("inviteapi/base/passenger/cancel", r -> move(r, 41))
                .add("api/invite/driver/cancel", r -> move(r, 41))
                .add("orderapi/base/driver/remindpay", this::remindPay)
                .add("payapi/pay/user/getpayinfo", this::payInfo)
                .add("innovateapi/location/getshareinfo", this::shareInfo)
                .add("orderapi/base/driver/drivingreport", this::drivingReport)
                .add("orderapi/base/driver/getrefundinfo", this::refundInfo)
                .add("orderapi/base/user/kefureport", this::kefuReport)
                .add("orderapi/base/user/getescort", this::escort)
                .add("navi/v1/passenger/orderroute", r -> Envelope.ok());
        for (String p : new String[]{"payapi/price/user/remit", "routeapi/automatch/passenger/accept",
                "api/invite/passenger/accept", "inviteapi/base/passenger/acceptpeers",
                "routeapi/automatch/passenger/check", "api/invite/passenger/check", "inviteapi/base/passenger/create",
                "orderapi/base/driver/strive", "payapi/price/driver/free", "innovateapi/facerecogn/alert",
                "innovateapi/location/setsctxinfo", "innovateapi/facerecogn/drivercomplain",
                "innovateapi/location/getdistancebypoi",
                "orderapi/base/user/safemode", "orderapi/base/driver/orderduration", "innovateapi/common/tomis",
                "inviteapi/base/passenger/invitedrivercheck", "inviteapi/base/passenger/invitedrivercheckbyorder",
                "orderapi/base/driver/checksetuptime"}) {
            paths.add(p, r -> Envelope.ok());
        }
    }

    private JsonObject escort(BackendRequest r) {
        JsonObject o = order(r.param("order_id", FIRST_ORDER));
        if (o == null) {
            return Envelope.error(1001, "order not found");
        }
        int status = o.get("order_new_status").getAsInt();
        JsonArray methods = new JsonArray();
        methods.add(escortMethod("share", "Share the trip", status < 31));
        methods.add(escortMethod("record", "Record the trip", status == 23));
        JsonObject card = new JsonObject();
        card.add("title", rich("Trip escort"));
        card.add("escort_methods", methods);
        JsonObject a = Envelope.ok();
        a.add("escort_card", card);
        return a;
    }

    private static JsonObject escortMethod(String type, String text, boolean enable) {
        JsonObject m = new JsonObject();
        m.addProperty("type", type);
        m.addProperty("text", text);
        m.addProperty("enable", enable);
        return m;
    }

    private JsonElement shareInfo(BackendRequest r) {
        JsonObject answer = Envelope.ok();
        answer.addProperty("isUpload", false);
        answer.addProperty("uploadFreq", 5);
        JsonArray shares = new JsonArray();
        for (JsonObject o : orders.values()) {
            int status = o.get("order_new_status").getAsInt();
            if (status >= 31) {
                continue;
            }
            JsonObject share = new JsonObject();
            share.addProperty("orderId", o.get("order_id").getAsString());
            share.addProperty("local_id", o.get("order_id").getAsString());
            share.addProperty("passengerId", "42");
            share.addProperty("driverId", "77");
            share.addProperty("my_switch", true);
            share.addProperty("peer_switch", true);
            shares.add(share);
        }
        answer.add("shareInfo", shares);
        return answer;
    }

    private JsonObject drivingReport(BackendRequest r) {
        JsonObject o = order(r.param("order_id", FIRST_ORDER));
        if (o == null) {
            return Envelope.error(1001, "order not found");
        }
        JsonObject info = new JsonObject();
        info.addProperty("title", "Driving report");
        info.addProperty("from_name", o.get("from_name").getAsString());
        info.addProperty("to_name", o.get("to_name").getAsString());
        info.add("card_title", rich("Safe driving"));
        info.add("sub_card_title", rich(o.get("departure_time").getAsString()));
        JsonObject column = new JsonObject();
        column.add("desc_name", rich("Hard braking"));
        column.add("desc_times_text", rich("0 times"));
        column.add("content_list", new JsonArray());
        JsonArray columns = new JsonArray();
        columns.add(column);
        JsonObject detail = new JsonObject();
        detail.add("columns", columns);
        info.add("detail", detail);
        JsonObject a = Envelope.ok();
        a.add("report_info", info);
        return a;
    }

    private JsonObject refundInfo(BackendRequest r) {
        JsonObject o = order(r.param("order_id", FIRST_ORDER));
        if (o == null) {
            return Envelope.error(1001, "order not found");
        }
        JsonObject a = Envelope.ok();
        a.addProperty("chase_status", 0);
        a.addProperty("navy_title", "Request a refund");
        JsonObject status = new JsonObject();
        status.add("title", rich(o.get("status_txt").getAsString()));
        a.add("status_area", status);
        JsonObject finish = new JsonObject();
        finish.add("price", rich(o.get("total_price").getAsString()));
        JsonArray tips = new JsonArray();
        tips.add(rich("The fare is paid back to the passenger"));
        finish.add("tips", tips);
        a.add("finish_card", finish);
        JsonObject cardInfo = new JsonObject();
        cardInfo.add("from_name", rich(o.get("from_name").getAsString()));
        cardInfo.add("to_name", rich(o.get("to_name").getAsString()));
        JsonObject user = new JsonObject();
        user.addProperty("passenger_id", "2001");
        user.addProperty("nick_name", "Passenger Li");
        user.addProperty("head_img_url", "");
        JsonObject orderInfo = new JsonObject();
        orderInfo.addProperty("order_id", o.get("order_id").getAsString());
        orderInfo.addProperty("order_status", o.get("order_new_status").getAsInt());
        JsonObject card = new JsonObject();
        card.add("card_info", cardInfo);
        card.add("user_info", user);
        card.add("order_info", orderInfo);
        JsonArray cards = new JsonArray();
        cards.add(card);
        a.add("card_list", cards);
        return a;
    }

    private JsonObject kefuReport(BackendRequest r) {
        JsonObject o = order(r.param("order_id", FIRST_ORDER));
        if (o == null) {
            return Envelope.error(1001, "order not found");
        }
        if (!o.has("reports")) {
            o.add("reports", new JsonArray());
        }
        o.getAsJsonArray("reports").add(r.param("user_id", ""));
        return Envelope.ok();
    }

    private static JsonObject rich(String message) {
        JsonObject m = new JsonObject();
        m.addProperty("message", message);
        return m;
    }

    /** The stored order as the detail page reads it; null for an unknown id. */
    public JsonObject order(String orderId) {
        return orderId != null ? orders.get(orderId) : null;
    }

    private JsonObject info(BackendRequest r, boolean driver) {
        JsonObject o = order(r.param("order_id", FIRST_ORDER));
        if (o == null) {
            return Envelope.error(1001, "order not found");
        }
        JsonObject a = Envelope.ok();
        a.addProperty("title", driver ? "Passenger's trip" : "My carpool trip");
        a.addProperty("style_type", 0);
        a.addProperty("getinfo_extra_params", "");
        a.add("order_info", o.deepCopy());
        JsonObject u = new JsonObject();
        u.addProperty("id", driver ? "2001" : "3001");
        u.addProperty("nick_name", driver ? "Passenger Li" : "Driver Wang");
        u.addProperty("head_img_url", "");
        u.addProperty("gender", driver ? 2 : 1);
        u.addProperty("sub_title", driver ? "2 seats" : "White sedan, Jing A-12345");
        u.addProperty("can_call", true);
        u.addProperty("show_im", true);
        u.addProperty("can_im", true);
        a.add(driver ? "passenger_info" : "driver_info", u);
        int status = o.get("order_new_status").getAsInt();
        if (!driver && (status == 21 || status == 22)) {
            JsonObject sctx = new JsonObject();
            sctx.addProperty("flag", true);
            sctx.addProperty("status", status == 21 ? 1 : 2);
            sctx.addProperty("eta_type", 0);
            a.add("sctx", sctx);
            u.addProperty("from_lat", DRIVER_LAT);
            u.addProperty("from_lng", DRIVER_LNG);
        }
        return a;
    }

    private JsonObject move(BackendRequest r, int status) {
        JsonObject o = order(r.param("order_id", FIRST_ORDER));
        if (o == null) {
            return Envelope.error(1001, "order not found");
        }
        setStatus(o, status);
        return Envelope.ok();
    }

    private JsonObject remindPay(BackendRequest r) {
        JsonObject o = order(r.param("order_id", FIRST_ORDER));
        if (o == null) {
            return Envelope.error(1001, "order not found");
        }
        o.addProperty("remind_count", o.get("remind_count").getAsInt() + 1);
        return Envelope.ok();
    }

    private JsonObject payInfo(BackendRequest r) {
        JsonObject o = order(r.param("order_id", FIRST_ORDER));
        if (o == null) {
            return Envelope.error(1001, "order not found");
        }
        JsonObject a = Envelope.ok();
        a.addProperty("order_id", o.get("order_id").getAsString());
        a.addProperty("total_price", o.get("total_price").getAsString());
        a.addProperty("pay_status", 0);
        PayArea.addCashierInfo(a, o.get("total_price").getAsString());
        return a;
    }

    private static void setStatus(JsonObject o, int status) {
        o.addProperty("order_new_status", status);
        String text;
        switch (status) {
            case 21:
                text = "Driver on the way";
                break;
            case 22:
                text = "Driver has arrived";
                break;
            case 23:
                text = "On the trip";
                break;
            case 31:
                text = "Arrived, to be paid";
                break;
            case 41:
                text = "Cancelled";
                break;
            default:
                text = "";
        }
        o.addProperty("status_txt", text);
        o.addProperty("status_desc_color", status == 41 ? "#999999" : "#FF6600");
    }
}
