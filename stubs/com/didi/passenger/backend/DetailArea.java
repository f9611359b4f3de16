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
 *   orderapi/base/passenger/getdetail  <- order_id  -> the new passenger detail (BtsDetailPsngerModel) of the stored
 *                                      order: view_style 1 (5 once arrived), status_area.title status_txt,
 *                                      order_info {order_id, order_status}, user_info (the driver), car_area {car_province,
 *                                      car_number, desc, car_new_energy, avatar_size}, card_info {setup_time_text, from_name,
 *                                      to_name, price_display_detail}, action_card[] (im, call); once arrived (31)
 *                                      comment_card {title, status 0/1 (commented), comment_option[]} and comment_wait
 *                                      {comment_option[]}: rate 3 "Good" (tag on_time), rate 1 "Bad" (tag late)
 *   orderapi/base/user/getcomment      <- order_id  -> the order's comment result (BtsCommentResultModel): my_comment
 *                                      {title, status 1 with rate_num, comment_desc and tags once submitted, else 0 with
 *                                      no_comment_tip}, peer_comment {title, status 0, no_comment_tip}, button
 *   orderapi/base/user/submitcomment   <- order_id, rate_num, tags (comma separated) -> kept with the order (comment),
 *                                      answered as getcomment
 *   orderapi/spr/passenger/getdetail   <- order_id  -> super-carpool passenger detail (SprPsgDetailModel) of the stored
 *                                      order: status_card {title status_txt, desc}, order_info {order_id, status},
 *                                      user_info (the driver), car_area (plate, desc), plan_detail[], card_info
 *                                      {price_display_detail}, while the driver comes (21) bottom_button arrive_station
 *                                      until the passenger says so
 *   orderapi/spr/passenger/arrivestation <- order_id -> ok; the order keeps psg_arrived
 *   orderapi/spr/passenger/walkroute   <- lat, lng  -> route_points {lat, lng} from there to the first order's
 *                                      pick-up, info_text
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
                .add("navi/v1/passenger/orderroute", r -> Envelope.ok())
                .add("orderapi/base/passenger/getdetail", this::psgDetail)
                .add("orderapi/base/user/getcomment", this::comment)
                .add("orderapi/base/user/submitcomment", this::submitComment)
                .add("orderapi/spr/passenger/getdetail", this::sprPsgDetail)
                .add("orderapi/spr/passenger/arrivestation", this::sprPsgArrive)
                .add("orderapi/spr/passenger/walkroute", this::sprPsgWalk);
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

    private JsonObject psgDetail(BackendRequest r) {
        JsonObject o = order(r.param("order_id", FIRST_ORDER));
        if (o == null) {
            return Envelope.error(1001, "order not found");
        }
        int status = o.get("order_new_status").getAsInt();
        JsonObject a = Envelope.ok();
        a.addProperty("view_style", status < 31 ? 1 : 5);
        JsonObject card = new JsonObject();
        card.add("title", rich(o.get("status_txt").getAsString()));
        a.add("status_area", card);
        JsonObject info = new JsonObject();
        info.addProperty("order_id", o.get("order_id").getAsString());
        info.addProperty("order_status", status);
        a.add("order_info", info);
        JsonObject u = new JsonObject();
        u.addProperty("driver_id", "3001");
        u.addProperty("nick_name", "Driver Wang");
        u.addProperty("head_img_url", "");
        a.add("user_info", u);
        JsonObject car = new JsonObject();
        car.add("car_province", rich("Jing"));
        car.add("car_number", rich("A-12345"));
        car.add("desc", rich("White sedan"));
        car.addProperty("car_new_energy", 0);
        car.addProperty("avatar_size", 0);
        a.add("car_area", car);
        JsonObject cardInfo = new JsonObject();
        cardInfo.add("setup_time_text", rich(o.get("departure_time").getAsString()));
        cardInfo.add("from_name", rich(o.get("from_name").getAsString()));
        cardInfo.add("to_name", rich(o.get("to_name").getAsString()));
        JsonObject price = new JsonObject();
        price.addProperty("display_price", o.get("total_price").getAsString());
        cardInfo.add("price_display_detail", price);
        a.add("card_info", cardInfo);
        JsonArray actions = new JsonArray();
        actions.add(action("im", "Message"));
        actions.add(action("call", "Call"));
        a.add("action_card", actions);
        if (status == 31) {
            JsonArray options = new JsonArray();
            options.add(commentOption(3, "Good", "on_time"));
            options.add(commentOption(1, "Bad", "late"));
            JsonObject comment = new JsonObject();
            comment.add("title", rich("Rate this trip"));
            comment.addProperty("status", o.has("comment") ? 1 : 0);
            comment.add("comment_option", options);
            a.add("comment_card", comment);
            JsonObject wait = new JsonObject();
            wait.add("comment_option", options);
            a.add("comment_wait", wait);
        }
        return a;
    }

    /** Comment tags by code. */
    private static final Map<String, String> TAGS = Map.of("on_time", "On time", "late", "Late");

    private static JsonObject commentOption(int rate, String text, String tagCode) {
        JsonObject c = new JsonObject();
        c.addProperty("rate_num", rate);
        c.addProperty("text", text);
        c.addProperty("min_tag_num", 1);
        c.addProperty("max_tag_num", 3);
        c.addProperty("button", "Submit");
        JsonObject tag = new JsonObject();
        tag.addProperty("tag_code", tagCode);
        tag.addProperty("tag_name", TAGS.get(tagCode));
        JsonArray row = new JsonArray();
        row.add(tag);
        JsonArray rows = new JsonArray();
        rows.add(row);
        c.add("tags", rows);
        return c;
    }

    private JsonObject submitComment(BackendRequest r) {
        JsonObject o = order(r.param("order_id", FIRST_ORDER));
        if (o == null) {
            return Envelope.error(1001, "order not found");
        }
        JsonObject c = new JsonObject();
        c.addProperty("rate_num", Integer.parseInt(r.param("rate_num", "0")));
        c.addProperty("tags", r.param("tags", ""));
        o.add("comment", c);
        return comment(r);
    }

    private JsonObject comment(BackendRequest r) {
        JsonObject o = order(r.param("order_id", FIRST_ORDER));
        if (o == null) {
            return Envelope.error(1001, "order not found");
        }
        JsonObject a = Envelope.ok();
        JsonObject mine = new JsonObject();
        mine.addProperty("title", "My comment");
        JsonObject c = o.getAsJsonObject("comment");
        mine.addProperty("status", c != null ? 1 : 0);
        if (c != null) {
            mine.addProperty("rate_num", c.get("rate_num").getAsInt());
            mine.addProperty("comment_desc", "Commented");
            JsonArray tags = new JsonArray();
            for (String t : c.get("tags").getAsString().split(",")) {
                if (!t.isEmpty()) {
                    JsonObject tag = new JsonObject();
                    tag.addProperty("tag_name", TAGS.getOrDefault(t, t));
                    tags.add(tag);
                }
            }
            mine.add("tags", tags);
        } else {
            mine.addProperty("no_comment_tip", "Not commented yet");
        }
        a.add("my_comment", mine);
        JsonObject peer = new JsonObject();
        peer.addProperty("title", "Driver's comment");
        peer.addProperty("status", 0);
        peer.addProperty("no_comment_tip", "The driver has not commented yet");
        a.add("peer_comment", peer);
        a.addProperty("button", "OK");
        return a;
    }

    private static JsonObject action(String type, String text) {
        JsonObject b = new JsonObject();
        b.addProperty("type", type);
        b.addProperty("text", text);
        b.addProperty("enable", true);
        return b;
    }

    private JsonObject sprPsgDetail(BackendRequest r) {
        JsonObject o = order(r.param("order_id", FIRST_ORDER));
        if (o == null) {
            return Envelope.error(1001, "order not found");
        }
        int status = o.get("order_new_status").getAsInt();
        boolean arrived = o.has("psg_arrived");
        JsonObject a = Envelope.ok();
        JsonObject card = new JsonObject();
        card.add("title", rich(o.get("status_txt").getAsString()));
        card.add("desc", rich(arrived ? "You are at the pick-up point" : o.get("from_name").getAsString()));
        a.add("status_card", card);
        JsonObject info = new JsonObject();
        info.addProperty("order_id", o.get("order_id").getAsString());
        info.addProperty("status", status);
        a.add("order_info", info);
        JsonObject u = new JsonObject();
        u.addProperty("id", "3001");
        u.addProperty("nick_name", "Driver Wang");
        a.add("user_info", u);
        JsonObject car = new JsonObject();
        car.add("car_number", rich("Jing A-12345"));
        car.add("desc", rich("White sedan"));
        car.addProperty("style", 0);
        a.add("car_area", car);
        JsonArray plans = new JsonArray();
        plans.add(plan("Pick-up", o.get("from_name").getAsString(), status < 23));
        plans.add(plan("Drop-off", o.get("to_name").getAsString(), status >= 23));
        a.add("plan_detail", plans);
        JsonObject price = new JsonObject();
        price.addProperty("display_price", o.get("total_price").getAsString());
        JsonObject cardInfo = new JsonObject();
        cardInfo.add("price_display_detail", price);
        a.add("card_info", cardInfo);
        if (status == 21 && !arrived) {
            JsonObject button = new JsonObject();
            button.addProperty("type", "arrive_station");
            button.addProperty("text", "I am at the pick-up point");
            button.addProperty("enable", true);
            a.add("bottom_button", button);
        }
        return a;
    }

    private static JsonObject plan(String title, String desc, boolean current) {
        JsonObject p = new JsonObject();
        p.add("title", rich(title));
        p.add("desc", rich(desc));
        p.addProperty("is_current", current ? 1 : 0);
        return p;
    }

    private JsonObject sprPsgArrive(BackendRequest r) {
        JsonObject o = order(r.param("order_id", FIRST_ORDER));
        if (o == null) {
            return Envelope.error(1001, "order not found");
        }
        o.addProperty("psg_arrived", true);
        return Envelope.ok();
    }

    private JsonObject sprPsgWalk(BackendRequest r) {
        JsonObject o = orders.get(FIRST_ORDER);
        JsonArray pts = new JsonArray();
        pts.add(point(Double.parseDouble(r.param("lat", o.get("from_lat").getAsString())),
                Double.parseDouble(r.param("lng", o.get("from_lng").getAsString()))));
        pts.add(point(o.get("from_lat").getAsDouble(), o.get("from_lng").getAsDouble()));
        JsonObject a = Envelope.ok();
        a.add("route_points", pts);
        a.add("info_text", rich("Walk to " + o.get("from_name").getAsString()));
        return a;
    }

    private static JsonObject point(double lat, double lng) {
        JsonObject p = new JsonObject();
        p.addProperty("lat", lat);
        p.addProperty("lng", lng);
        return p;
    }
}
