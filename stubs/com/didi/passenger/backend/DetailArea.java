/*
 * Part of the local backend (see LocalBackend): the carpool order detail (com.didi.galrotra.detail, its service
 * IBtsDetailRpcService under FwEnvironment.apiBaseUrl; the detail page BtsDetailPageActivity reads the answer into
 * com.didi.carmate.detail.net.model.BtsDetailModel). The orders live in this area: one order, id 1001, stands from
 * the start (driver on the way), and each order that a passenger published (BtsBusinessArea's
 * orderapi/base/passenger/create) joins them at its first read, waiting for a driver (status 11; a driver, whose
 * order it is not yet, reads 0: to take), with its price, its departure and the name of the passenger who
 * published it (LoginArea's, by the request's token); what the detail page's actions write (driver arrived, passenger on board,
 * arrived, cancel, face complaint...) changes the stored order, and the next getinfo answers from it.
 *
 *   orderapi/base/passenger/getinfo, orderapi/base/driver/getinfo, routeapi/base/passenger/routedetail,
 *   api/invite/passenger/getinfo, api/invite/driver/getinfo, routeapi/automatch/passenger/getinfo,
 *   inviteapi/base/passenger/getpsginviteinfobyorderforstation
 *       <- order_id                 -> BtsDetailModel: title, style_type, order_info {order_id, order_new_status,
 *                                      status_txt, status_desc_color, from_name, from_address, from_lat, from_lng,
 *                                      to_name, to_address, to_lat, to_lng, departure_time, price, total_price, mode,
 *                                      country_iso_code, price_display_detail {display_price, detail_url: the fee
 *                                      rule's web page}}, passenger_info (driver side) or driver_info (passenger
 *                                      side) {passenger_id or driver_id (LoginArea's uid of who published it, who
 *                                      took it), nick_name (their names), head_img_url, gender, can_call, show_im,
 *                                      can_im, sub_title, thumb_info
 *                                      (the collapsed bar: departure_time, note_info the status, the passenger
 *                                      side car_info {province, number})}, getinfo_extra_params
 *                                      (errno 1001 "order not found" for an unknown order_id); the next step that
 *                                      the page's controllers take on the bottom button, bottom_tips.button: the
 *                                      driver's Invite while the order waits (11), At the pick-up point while he
 *                                      comes (21), Remind to pay once there (22, with note_info: not paid yet);
 *                                      the passenger's Drivers on the way while it waits (11, url: its waiting
 *                                      list), Board and pay (22, the pay popup; note_info: the fare to
 *                                      pay), Confirm arrival on the way (23); getinfo's user_actions {type,
 *                                      text, enable, url, children}: while the trip runs (21-23) the driver's
 *                                      navigation (not at the pick-up, 22), help (the alarm), share, record (with
 *                                      live_record {record_id}); the passenger's more while his order waits (11),
 *                                      its child url "Cancel the trip" the waiting list; on the passenger
 *                                      side while the driver comes (status 21, 22) also trip sync: sctx {flag true,
 *                                      status 1 going to pick up / 2 waiting, eta_type 0} and the driver's
 *                                      position in driver_info {from_lat, from_lng}
 *   navi/v1/passenger/orderroute       <- the trip-sync route request (empty body) -> ok, taken as the route
 *   orderapi/base/driver/strive        <- order_id, route_id -> order_info {order_id}: the driver takes the waiting
 *                                      order (status 21, the driver's name by the token; BtsBusinessArea's lists no
 *                                      longer offer it, its cart and my trips list it for the route); errno 1002 for an
 *                                      order that is not waiting
 *   orderapi/base/driver/confirmreach  <- order_id  -> status 22 (driver arrived)
 *   orderapi/base/passenger/geton      <- order_id  -> status 23 (on the way to the destination)
 *   orderapi/base/passenger/confirmarrive <- order_id -> status 31 (arrived, to be paid)
 *   inviteapi/base/passenger/cancel, api/invite/driver/cancel <- order_id -> status 41 (cancelled)
 *   orderapi/base/passenger/cancel     <- order_id -> order_id: the passenger cancels his order (status 41, my
 *                                      trips shows it cancelled); errno 1001 for an unknown or cancelled order
 *   share/tripinfo                     <- order_id -> the trip's share (BtsShare): share_title, share_content (the
 *                                      route, departure and state), share_url
 *   orderapi/base/driver/remindpay     <- order_id  -> ok, the order keeps remind_count
 *   payapi/pay/user/getpayinfo         <- order_id  -> the order's price, unpaid (billing answers unpaid), with the
 *                                      carpool cashier's fields (PayArea.addCashierInfo), which the detail's pay
 *                                      popup (BtsPayInfoView) reads too; paying goes on in PayArea (payapi/pay/user/create)
 *   innovateapi/location/getshareinfo  -> location sharing (BtsShareLocation20Info): no upload of this phone's
 *                                      location, every 5 s; shareInfo[] of the stored orders not cancelled or
 *                                      arrived {orderId, local_id, passengerId, driverId, my_switch, peer_switch}
 *   orderapi/base/driver/drivingreport <- order_id  -> driving report (BtsDrivingReportDetailModel) of the order:
 *                                      report_info {title, from_name, to_name, card_title, sub_card_title,
 *                                      detail.columns[] {desc_name, desc_times_text, content_list[]}},
 *                                      safety_center {title "Safety centre", text, text_url, imgUrl, clickURL, width,
 *                                      height} (no links or image here: empty strings)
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
 *                                      to_name, price_display_detail}, action_card[] (im, call), map_info
 *                                      {geo_feature[] p_start (track_type 1) and p_end; while the driver comes (21,
 *                                      22) sctx as in getinfo and the driver's from_lat/from_lng in user_info}; once arrived (31)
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
 *                                      {price_display_detail}, map_info {geo_feature: p_up pin_up (from), p_down pin_down (to); while
 *                                      the driver comes or waits (21, 22) sctx {flag true, status 1, 2}}, while the
 *                                      driver comes (21) bottom_button arrive_station until the passenger says so
 *   orderapi/spr/passenger/arrivestation <- order_id -> ok; the order keeps psg_arrived
 *   orderapi/spr/passenger/walkroute   <- lat, lng  -> route_points {lat, lng} from there to the first order's
 *                                      pick-up, info_text
 *   orderapi/spr/passenger/predetail   <- order_id, route_id -> super-carpool pre-order detail of the passenger
 *                                      (SprPsgPreDetailModel): the driver's route SPR_PRE_ROUTE invites the passenger's
 *                                      order SPR_PRE_ORDER; page_status "1" (valid), order_info {order_id, order_status
 *                                      1, price_display_detail}, title {prefix, station, suffix}, plan[], plan_detail[],
 *                                      user_info (the driver, driver_mark), trip_info, action_button
 *                                      confirm_invite_drv; once accepted page_status "2", order_status 11 and no button
 *                                      (errno 1001 for another order or route)
 *   listapi/spr/passenger/accept       <- order_id, route_id, extra_info -> ok; the order keeps the accepted route
 *                                      (sprAcceptedRoute); errno 1001 for another order or route
 *   api/invite/driver/getinfo also answers the new driver pre-order page (see drvInviteInfo): status_area,
 *                                      card_list[0], invite_info {invite_status 0 / 1 once invited}, bottom_tips.btn
 *                                      (invite, enabled until invited)
 *   api/invite/driver/create           <- order_id, route_id -> invite_info {invite_status 1, invite_id}; the order
 *                                      stays invited
 *   api/invite/driver/getpackinfo      <- route_id, package_id -> the driver's pack of passengers (BtsPackDetailModel)
 *                                      that the route PACK_ROUTE may invite, pack PACK_ID: packing_info
 *                                      {show_packing_type "1", status "1", byway_degree, pack_id}, status_area {title,
 *                                      desc}, card_list[] (two passengers: is_main, order_info {order_id, from_name,
 *                                      to_name}, user_info {nick_name}, invite_info {invite_status 0 / 1 once invited,
 *                                      invite_id}), bottom_tips.button (invite, enabled until invited); errno 1001 for
 *                                      another route or pack
 *   api/invite/driver/invitepack       <- route_id, package_id -> success_msg, not_refresh_page 0; the pack keeps
 *                                      being invited (packInvited); errno 1001 for another route or pack
 *   orderapi/spr/driver/getdetail      <- route_id (r4001) -> the driver's super-carpool trip (SprDrvDetailModel):
 *                                      view_style, card_list[] (the passenger order 4001: user_info, order_info,
 *                                      card_info from/to), carpool_card {title, status (auto carpool kept)},
 *                                      total_price, bottom_button "3" at the pick-up point (21) / "4" arrived (22)
 *   orderapi/spr/driver/arrivestation  <- order_id 4001 -> ok; the order keeps status 22
 *   orderapi/spr/driver/finish         <- order_id 4001 -> ok; status 31 (the trip ends, no bottom button)
 *   orderapi/spr/driver/autocarpool    <- route_id, status 1/0 -> ok; kept as the carpool_card's status
 *   routeapi/spr/driver/onemorepublish <- route_id, extra -> route_id of the new route, is_refresh_home 1
 *   inviteapi/base/passenger/getpassengerinviteinfobyorder <- order_id, driver_route_id (a route of the order's
 *                                      waiting list, BtsBusinessArea) -> getinfo of the order with that route's
 *                                      driver (driver_info), invite_info {status 0: not invited, driver_route_id}
 *                                      and bottom_tips.button 邀请同行
 *   api/invite/passenger/getinfo       <- order_id, invite_id -> as getinfo above, with the passenger pre-order
 *                                      page's fields (BtsPrePsngerDetailModel): view_title, view_style 2,
 *                                      driver_invite_info {invite_id, invite_status 1 waiting / 2 accepted / 3
 *                                      declined, order_id, route_id PSG_INVITE_ROUTE}, card_list[] {user_info (the
 *                                      driver), card_info {setup_time_text, from_name, to_name}}; while the invite
 *                                      waits button_info {reject_button reject_invite, confirm_button confirm_invite}
 *                                      and reject_alert
 *   api/invite/passenger/accept, api/invite/passenger/reject <- order_id -> ok; the order keeps the answer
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

    /** The passenger's super-carpool order that the driver's route SPR_PRE_ROUTE invites (the pre-order page). */
    public static final String SPR_PRE_ORDER = "2001";
    public static final String SPR_PRE_ROUTE = "r2001";
    /** The driver's route and the pack of two passengers that it may invite (the pack pre-order page). */
    public static final String PACK_ROUTE = "r3001";
    public static final String PACK_ID = "p3001";
    /** pack id -> invited. */
    private final Map<String, Boolean> packInvited = new ConcurrentHashMap<>();

    /** order_id -> the invite that the driver sent for it (the driver's pre-order page). */
    private final Map<String, String> drvInvites = new ConcurrentHashMap<>();

    /** The driver's route and invite that ask the passenger's order along (the passenger pre-order page). */
    public static final String PSG_INVITE_ROUTE = "r5001";
    public static final String PSG_INVITE_ID = "5001";
    /** order_id -> the passenger's answer to the driver's invite: "2" accepted, "3" declined. */
    private final Map<String, String> psgInviteAnswers = new ConcurrentHashMap<>();

    /** order_id -> the route whose invitation the passenger accepted. */
    private final Map<String, String> sprAccepted = new ConcurrentHashMap<>();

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
        o.addProperty("passenger_name", "Passenger Li");
        o.addProperty("driver_name", "Driver Wang");
        o.addProperty("passenger_id", "2001");
        o.addProperty("driver_id", "3001");
        setStatus(o, 21);
        orders.put(FIRST_ORDER, o);
    }

    @Override
    public void addPaths(LocalBackend.Paths paths) {
        paths.add("orderapi/base/passenger/getinfo", r -> actions(info(r, false), false))
                .add("orderapi/base/driver/getinfo", r -> actions(info(r, true), true))
                .add("routeapi/base/passenger/routedetail", r -> info(r, false))
                .add("api/invite/passenger/getinfo", this::psgInviteInfo)
                .add("api/invite/driver/getinfo", this::drvInviteInfo)
                .add("api/invite/driver/create", this::drvInvite)
                .add("routeapi/automatch/passenger/getinfo", r -> info(r, false))
                .add("inviteapi/base/passenger/getpsginviteinfobyorderforstation", r -> info(r, false))
                .add("inviteapi/base/passenger/getpassengerinviteinfobyorder", this::psgInviteDriverInfo)
                .add("orderapi/base/driver/confirmreach", r -> move(r, 22))
                .add("orderapi/base/passenger/geton", r -> move(r, 23))
                .add("orderapi/base/passenger/confirmarrive", r -> move(r, 31))
                .add("inviteapi/base/passenger/cancel", r -> move(r, 41))
                .add("orderapi/base/passenger/cancel", this::psgCancel)
                .add("share/tripinfo", this::shareTrip)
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
                .add("orderapi/base/driver/getdetail", this::drvDetail)
                .add("orderapi/base/driver/strive", this::strive)
                .add("orderapi/base/driver/gopick", r -> move(r, 21))
                .add("orderapi/base/driver/geton", r -> move(r, 23))
                .add("orderapi/base/driver/confirmarrive", this::drvConfirmArrive)
                .add("orderapi/base/user/getcomment", this::comment)
                .add("orderapi/base/user/submitcomment", this::submitComment)
                .add("orderapi/spr/passenger/getdetail", this::sprPsgDetail)
                .add("orderapi/spr/passenger/arrivestation", this::sprPsgArrive)
                .add("orderapi/spr/passenger/walkroute", this::sprPsgWalk)
                .add("orderapi/spr/passenger/predetail", this::sprPsgPreDetail)
                .add("listapi/spr/passenger/accept", this::sprPsgAccept)
                .add("api/invite/passenger/accept", r -> psgInviteAnswer(r, "2"))
                .add("api/invite/passenger/reject", r -> psgInviteAnswer(r, "3"));
        paths.add("api/invite/driver/getpackinfo", this::packInfo)
                .add("api/invite/driver/invitepack", this::packInvite);
        paths.add("orderapi/spr/driver/getdetail", this::sprDrvDetail)
                .add("orderapi/spr/driver/arrivestation", r -> sprDrvMove(r, 22))
                .add("orderapi/spr/driver/finish", r -> sprDrvMove(r, 31))
                .add("orderapi/spr/driver/autocarpool", this::sprDrvAutoCarpool)
                .add("routeapi/spr/driver/onemorepublish", this::sprDrvPublish);
        for (String p : new String[]{"payapi/price/user/remit", "routeapi/automatch/passenger/accept",
                "inviteapi/base/passenger/acceptpeers",
                "routeapi/automatch/passenger/check", "api/invite/passenger/check", "inviteapi/base/passenger/create",
                "payapi/price/driver/free", "innovateapi/facerecogn/alert",
                "innovateapi/location/setsctxinfo", "innovateapi/facerecogn/drivercomplain",
                "innovateapi/location/getdistancebypoi",
                "orderapi/base/user/safemode", "orderapi/base/driver/orderduration", "innovateapi/common/tomis",
                "inviteapi/base/passenger/invitedrivercheck", "inviteapi/base/passenger/invitedrivercheckbyorder",
                "orderapi/base/driver/checksetuptime"}) {
            paths.add(p, r -> Envelope.ok());
        }
    }

    /** The driver's super-carpool route (the spr driver trip detail) and the passenger order on it. */
    public static final String SPR_DRV_ROUTE = "r4001";
    public static final String SPR_DRV_ORDER = "4001";
    /** The spr driver order's status (21 going to pick up, 22 at the pick-up, 31 arrived) and auto carpool. */
    private volatile int sprDrvStatus = 21;
    private volatile int sprDrvAutoCarpool = 0;

    private JsonObject sprDrvDetail(BackendRequest r) {
        if (!SPR_DRV_ROUTE.equals(r.param("route_id"))) {
            return Envelope.error(1001, "route not found");
        }
        int status = sprDrvStatus;
        JsonObject a = Envelope.ok();
        a.addProperty("view_style", status < 31 ? 1 : 5);
        JsonObject info = new JsonObject();
        info.addProperty("order_id", SPR_DRV_ORDER);
        info.addProperty("order_status", status);
        JsonObject u = new JsonObject();
        u.addProperty("passenger_id", "2001");
        u.addProperty("nick_name", "Passenger Li");
        u.addProperty("head_img_url", "");
        JsonObject cardInfo = new JsonObject();
        cardInfo.add("setup_time_text", rich("Today 08:30"));
        cardInfo.add("from_name", rich("Xierqi Subway Station"));
        cardInfo.add("to_name", rich("Wangjing SOHO"));
        JsonObject card = new JsonObject();
        card.addProperty("is_main", 1);
        card.addProperty("is_current", 1);
        card.add("order_info", info);
        card.add("user_info", u);
        card.add("card_info", cardInfo);
        JsonArray cards = new JsonArray();
        cards.add(card);
        a.add("card_list", cards);
        JsonObject carpool = new JsonObject();
        carpool.add("title", rich("Auto carpool"));
        carpool.addProperty("status", sprDrvAutoCarpool);
        a.add("carpool_card", carpool);
        JsonObject price = new JsonObject();
        price.addProperty("display_price", "32.5");
        price.addProperty("text", "Income");
        a.add("total_price", price);
        if (status < 31) {
            // "3" the driver is at the pick-up point, "4" at the destination
            a.add("bottom_button", action(status < 22 ? "3" : "4",
                    status < 22 ? "At the pick-up point" : "Arrived at the destination"));
        }
        return a;
    }

    private JsonObject sprDrvMove(BackendRequest r, int status) {
        if (!SPR_DRV_ORDER.equals(r.param("order_id"))) {
            return Envelope.error(1001, "order not found");
        }
        sprDrvStatus = status;
        return Envelope.ok();
    }

    private JsonObject sprDrvAutoCarpool(BackendRequest r) {
        if (!SPR_DRV_ROUTE.equals(r.param("route_id"))) {
            return Envelope.error(1001, "route not found");
        }
        sprDrvAutoCarpool = "1".equals(r.param("status")) ? 1 : 0;
        return Envelope.ok();
    }

    private JsonObject sprDrvPublish(BackendRequest r) {
        JsonObject a = Envelope.ok();
        a.addProperty("route_id", "r4002");
        a.addProperty("is_refresh_home", 1);
        return a;
    }

    private JsonObject packInfo(BackendRequest r) {
        if (!PACK_ROUTE.equals(r.param("route_id")) || !PACK_ID.equals(r.param("package_id"))) {
            return Envelope.error(1001, "pack not found");
        }
        boolean invited = packInvited.containsKey(PACK_ID);
        JsonObject packing = new JsonObject();
        packing.addProperty("show_packing_type", "1");
        packing.addProperty("status", "1");
        packing.addProperty("byway_degree", "90");
        packing.addProperty("pack_id", PACK_ID);
        JsonObject status = new JsonObject();
        status.add("title", rich(invited ? "Invited, waiting for the passengers" : "2 passengers on your way"));
        status.add("desc", rich("Invite them together"));
        JsonArray cards = new JsonArray();
        cards.add(packCard("3001", "Alice", "Xierqi Subway Station", "Wangjing SOHO", true, invited));
        cards.add(packCard("3002", "Bob", "Zhichun Road", "Wangjing SOHO", false, invited));
        JsonObject button = new JsonObject();
        button.addProperty("type", "invite_pack");
        button.addProperty("text", invited ? "Invited" : "Invite both");
        button.addProperty("enable", !invited);
        JsonObject bottom = new JsonObject();
        bottom.add("button", button);
        JsonObject a = Envelope.ok();
        a.add("packing_info", packing);
        a.add("status_area", status);
        a.add("card_list", cards);
        a.add("bottom_tips", bottom);
        return a;
    }

    private static JsonObject packCard(String orderId, String name, String from, String to, boolean main,
                                       boolean invited) {
        JsonObject order = new JsonObject();
        order.addProperty("order_id", orderId);
        order.addProperty("from_name", from);
        order.addProperty("to_name", to);
        JsonObject user = new JsonObject();
        user.addProperty("nick_name", name);
        JsonObject invite = new JsonObject();
        invite.addProperty("invite_status", invited ? 1 : 0);
        invite.addProperty("invite_id", "i" + orderId);
        JsonObject card = new JsonObject();
        card.addProperty("is_main", main ? 1 : 0);
        card.add("order_info", order);
        card.add("user_info", user);
        card.add("invite_info", invite);
        return card;
    }

    private JsonObject packInvite(BackendRequest r) {
        if (!PACK_ROUTE.equals(r.param("route_id")) || !PACK_ID.equals(r.param("package_id"))) {
            return Envelope.error(1001, "pack not found");
        }
        packInvited.put(PACK_ID, true);
        JsonObject a = Envelope.ok();
        a.addProperty("success_msg", "Invitation sent");
        a.addProperty("not_refresh_page", 0);
        return a;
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
        JsonObject safety = new JsonObject();
        safety.addProperty("title", "Safety centre");
        safety.addProperty("text", "");
        safety.addProperty("text_url", "");
        safety.addProperty("imgUrl", "");
        safety.addProperty("clickURL", "");
        safety.addProperty("width", 343);
        safety.addProperty("height", 80);
        a.add("safety_center", safety);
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

    /**
     * The invite of the order as getinfo answers it, with the passenger pre-order page's fields
     * (BtsPrePsngerDetailModel): view_title, driver_invite_info, card_list (the driver and the trip), while the
     * invite waits button_info (decline, accept) and reject_alert.
     */
    private JsonObject psgInviteInfo(BackendRequest r) {
        JsonObject a = info(r, false);
        if (a.get("errno").getAsInt() != 0) {
            return a;
        }
        JsonObject o = order(r.param("order_id", FIRST_ORDER));
        String answer = psgInviteAnswers.getOrDefault(o.get("order_id").getAsString(), "1");
        a.add("view_title", rich("1".equals(answer) ? "Driver Wang invites you to ride along"
                : "2".equals(answer) ? "You accepted the invitation" : "You declined the invitation"));
        a.addProperty("view_style", 2);
        JsonObject invite = new JsonObject();
        invite.addProperty("invite_id", r.param("invite_id", PSG_INVITE_ID));
        invite.addProperty("invite_status", answer);
        invite.addProperty("order_id", o.get("order_id").getAsString());
        invite.addProperty("route_id", PSG_INVITE_ROUTE);
        a.add("driver_invite_info", invite);
        JsonObject user = new JsonObject();
        user.addProperty("user_id", "3001");
        user.addProperty("nick", "Driver Wang");
        JsonObject trip = new JsonObject();
        trip.add("setup_time_text", rich(o.get("departure_time").getAsString()));
        trip.add("from_name", rich(o.get("from_name").getAsString()));
        trip.add("to_name", rich(o.get("to_name").getAsString()));
        JsonObject card = new JsonObject();
        card.add("user_info", user);
        card.add("card_info", trip);
        JsonArray cards = new JsonArray();
        cards.add(card);
        a.add("card_list", cards);
        if ("1".equals(answer)) {
            JsonObject buttons = new JsonObject();
            buttons.add("reject_button", psgInviteButton("reject_invite", "Decline"));
            buttons.add("confirm_button", psgInviteButton("confirm_invite", "Accept"));
            a.add("button_info", buttons);
            JsonObject alert = new JsonObject();
            alert.addProperty("title", "Decline this invitation?");
            alert.addProperty("confirm_btn", "Yes, decline");
            alert.addProperty("cancel_btn", "Keep it");
            a.add("reject_alert", alert);
        }
        return a;
    }

    /** The passenger's page for inviting the driver of a route on the order's waiting list: that driver, a button. */
    private JsonObject psgInviteDriverInfo(BackendRequest r) {
        JsonObject a = info(r, false);
        String driver = BtsBusinessArea.driverOf(r.param("driver_route_id", ""));
        if (a.get("errno").getAsInt() != 0) {
            return a;
        }
        if (driver == null) {
            return Envelope.error(1001, "route not found");
        }
        JsonObject u = new JsonObject();
        u.addProperty("id", r.param("driver_route_id", ""));
        u.addProperty("nick_name", driver);
        u.addProperty("head_img_url", "");
        a.add("driver_info", u);
        JsonObject invite = new JsonObject();
        invite.addProperty("status", 0);
        invite.addProperty("driver_route_id", r.param("driver_route_id", ""));
        a.add("invite_info", invite);
        JsonObject button = new JsonObject();
        button.addProperty("text", "邀请同行");
        button.addProperty("enable", true);
        JsonObject tips = new JsonObject();
        tips.add("button", button);
        a.add("bottom_tips", tips);
        return a;
    }

    private static JsonObject psgInviteButton(String type, String text) {
        JsonObject b = new JsonObject();
        b.addProperty("type", type);
        b.addProperty("text", text);
        return b;
    }

    /** The passenger accepts ("2") or declines ("3") the driver's invite of the order; getinfo answers it. */
    private JsonObject psgInviteAnswer(BackendRequest r, String answer) {
        JsonObject o = order(r.param("order_id", FIRST_ORDER));
        if (o == null) {
            return Envelope.error(1001, "order not found");
        }
        psgInviteAnswers.put(o.get("order_id").getAsString(), answer);
        return Envelope.ok();
    }

    /** The signed-in user's name by the request's token (see LoginArea), or otherwise. */
    private static String nickname(String token, String otherwise) {
        String phone = LoginArea.phoneOf(token);
        return phone != null ? LoginArea.nickname(phone) : otherwise;
    }

    /** The passenger's waiting list of the order: a route of the app's dispatcher (BtsPsgRouteListActivity). */
    private static String waitList(String orderId) {
        return "dhitch://com.didi.passengerapp/beatles/passenger_waitlist?productid=259&order_id=" + orderId;
    }

    /** The trip's share text (the share stand-in GeneralRequest reads it as BtsShare). */
    private JsonObject shareTrip(BackendRequest r) {
        JsonObject o = order(r.param("order_id", ""));
        if (o == null) {
            return Envelope.error(1001, "order not found");
        }
        JsonObject a = Envelope.ok();
        a.addProperty("share_enable", true);
        a.addProperty("share_title", "My carpool trip");
        a.addProperty("share_content", o.get("from_name").getAsString() + " - " + o.get("to_name").getAsString()
                + ", " + o.get("departure_time").getAsString() + ": " + o.get("status_txt").getAsString());
        a.addProperty("share_url", LocalBackend.base() + "/beatles/h5/trip?order_id=" + o.get("order_id").getAsString());
        return a;
    }

    /** The passenger cancels his order (the waiting list's menu): cancelled (41); an unknown or cancelled one is refused. */
    private JsonObject psgCancel(BackendRequest r) {
        JsonObject o = order(r.param("order_id", ""));
        if (o == null || o.get("order_new_status").getAsInt() == 41) {
            return Envelope.error(1001, "order not found");
        }
        setStatus(o, 41);
        JsonObject a = Envelope.ok();
        a.addProperty("order_id", o.get("order_id").getAsString());
        return a;
    }

    /** The signed-in user's uid by the request's token (see LoginArea), or otherwise. */
    private static String uid(String token, String otherwise) {
        String uid = LoginArea.uidOf(token);
        return uid != null ? uid : otherwise;
    }

    private static JsonObject rich(String message) {
        JsonObject m = new JsonObject();
        m.addProperty("message", message);
        return m;
    }

    /** The stored order as the detail page reads it; null for an unknown id. */
    public JsonObject order(String orderId) {
        JsonObject o = orderId != null ? orders.get(orderId) : null;
        BtsBusinessArea business = o == null ? LocalBackend.area(BtsBusinessArea.class) : null;
        Map<String, String> created = business != null ? business.createdOrders().get(orderId) : null;
        if (created != null) {
            // the passenger's new order (orderapi/base/passenger/create), waiting for a driver
            o = new JsonObject();
            o.addProperty("order_id", orderId);
            o.addProperty("country_iso_code", "CN");
            o.addProperty("mode", 0);
            for (String key : new String[]{"from_name", "from_address", "from_lat", "from_lng", "to_name",
                    "to_address", "to_lat", "to_lng"}) {
                o.addProperty(key, created.getOrDefault(key, ""));
            }
            o.addProperty("departure_time", BtsBusinessArea.setupText(created.getOrDefault("setup_time", "")));
            o.addProperty("price", created.getOrDefault("price", ""));
            o.addProperty("total_price", created.getOrDefault("price", ""));
            o.addProperty("remind_count", 0);
            o.addProperty("passenger_name", created.getOrDefault("passenger_name", nickname(created.get("token"), "Passenger Li")));
            o.addProperty("passenger_id", created.getOrDefault("passenger_id", uid(created.get("token"), "2001")));
            setStatus(o, 11);
            orders.put(orderId, o);
        }
        return o;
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
        String peer = driver ? "passenger_id" : "driver_id";
        u.addProperty(peer, o.has(peer) ? o.get(peer).getAsString() : "");
        u.addProperty("nick_name", o.has(driver ? "passenger_name" : "driver_name")
                ? o.get(driver ? "passenger_name" : "driver_name").getAsString() : "Driver Wang");
        u.addProperty("head_img_url", "");
        u.addProperty("gender", driver ? 2 : 1);
        u.addProperty("sub_title", driver ? "2 seats" : "White sedan, Jing A-12345");
        u.addProperty("can_call", true);
        u.addProperty("show_im", true);
        u.addProperty("can_im", true);
        int status = o.get("order_new_status").getAsInt();
        if (driver && status == 11) {
            // not the driver's yet: he sees an order to take (0)
            a.getAsJsonObject("order_info").addProperty("order_new_status", 0);
        }
        if (driver || status != 11) {
            // a new order waits for its driver: none yet
            a.add(driver ? "passenger_info" : "driver_info", u);
        }
        // the collapsed bar: the departure, the state, the driver's car
        JsonObject thumb = new JsonObject();
        thumb.addProperty("departure_time", o.get("departure_time").getAsString());
        thumb.add("note_info", rich(o.get("status_txt").getAsString()));
        if (!driver) {
            JsonObject car = new JsonObject();
            car.addProperty("province", "Jing");
            car.addProperty("number", "A-12345");
            thumb.add("car_info", car);
        }
        u.add("thumb_info", thumb);
        // the next step that the page's bottom button takes for the status (the controllers' onConfirmClick):
        // the driver invites a waiting order, is at the pick-up point, reminds the passenger to pay; the
        // passenger boards and pays (the pay popup), then confirms the arrival; while his order waits he opens
        // its waiting list (the button's url)
        String next = driver ? (status == 11 ? "Invite" : status == 21 ? "At the pick-up point"
                : status == 22 ? "Remind to pay" : null) : (status == 11 ? "Drivers on the way" : status == 22
                ? "Board and pay" : status == 23 ? "Confirm arrival" : null);
        String orderId = o.get("order_id").getAsString();
        if (next != null) {
            JsonObject button = new JsonObject();
            button.addProperty("text", next);
            button.addProperty("enable", true);
            JsonObject bottom = new JsonObject();
            bottom.add("button", button);
            if (status == 22) {
                // not paid yet (billing answers unpaid)
                bottom.add("note_info", rich(driver ? "Not paid yet" : "To pay: " + o.get("total_price").getAsString() + " yuan"));
            } else if (!driver && status == 11) {
                button.addProperty("url", waitList(orderId));
                bottom.add("note_info", rich(o.get("status_txt").getAsString()));
            }
            a.add("bottom_tips", bottom);
        }
        // the price and its fee rule (a web page)
        JsonObject price = new JsonObject();
        price.addProperty("display_price", o.get("total_price").getAsString());
        price.addProperty("detail_url", LocalBackend.base() + "/beatles/h5/rule?order_id=" + orderId);
        a.getAsJsonObject("order_info").add("price_display_detail", price);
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

    /**
     * The order detail's info bar (BtsDetailInfoBar) under getinfo: user_actions for the order's state and side,
     * live_record for the recording.
     */
    private JsonObject actions(JsonObject a, boolean driver) {
        if (a.get("errno").getAsInt() != 0) {
            return a;
        }
        String orderId = a.getAsJsonObject("order_info").get("order_id").getAsString();
        int status = orders.get(orderId).get("order_new_status").getAsInt();
        // BtsTopController and BtsOrderBaseController.handleUserAction: while the trip runs the alarm, sharing,
        // recording and the driver's navigation on his way to the pick-up or the end; a waiting order's more menu
        // cancels it on its waiting list
        JsonArray actions = new JsonArray();
        if (status >= 21 && status <= 23) {
            if (driver && status != 22) {
                actions.add(action("navigation", "Navigate"));
            }
            actions.add(action("help", "Safety"));
            actions.add(action("share", "Share trip"));
            actions.add(action("record", "Record"));
            JsonObject record = new JsonObject();
            record.addProperty("record_id", "rec" + orderId);
            a.add("live_record", record);
        } else if (!driver && status == 11) {
            JsonObject cancel = action("url", "Cancel the trip");
            cancel.addProperty("url", waitList(orderId));
            JsonArray children = new JsonArray();
            children.add(cancel);
            JsonObject more = action("more", "More");
            more.add("children", children);
            actions.add(more);
        }
        a.add("user_actions", actions);
        return a;
    }

    /**
     * The driver's invite page: the passenger's order as getinfo answers it, and for the new pre-order page
     * (BtsPreDriverDetailModel) status_area, card_list[0] {user_info, card_info}, invite_info {invite_status 0, 1
     * once invited, invite_id, byway_degree} and bottom_tips.btn (invite, enabled until invited).
     */
    private JsonObject drvInviteInfo(BackendRequest r) {
        JsonObject a = info(r, true);
        JsonObject o = order(r.param("order_id", FIRST_ORDER));
        if (o == null) {
            return a;
        }
        String inviteId = drvInvites.get(o.get("order_id").getAsString());
        boolean invited = inviteId != null;
        JsonObject status = new JsonObject();
        status.add("title", rich(invited ? "Invited, waiting for the passenger" : "Passenger Li needs a ride"));
        status.add("desc", rich("90% on your way"));
        a.add("status_area", status);
        JsonObject user = new JsonObject();
        user.addProperty("id", "2001");
        user.addProperty("nick_name", "Passenger Li");
        user.addProperty("head_img_url", "");
        JsonObject cardInfo = new JsonObject();
        cardInfo.addProperty("order_id", o.get("order_id").getAsString());
        cardInfo.add("setup_time_text", rich(o.get("departure_time").getAsString()));
        cardInfo.add("from_name", rich(o.get("from_name").getAsString()));
        cardInfo.add("to_name", rich(o.get("to_name").getAsString()));
        JsonObject card = new JsonObject();
        card.add("user_info", user);
        card.add("card_info", cardInfo);
        JsonArray cards = new JsonArray();
        cards.add(card);
        a.add("card_list", cards);
        JsonObject invite = new JsonObject();
        invite.addProperty("invite_status", invited ? 1 : 0);
        invite.addProperty("invite_id", invited ? inviteId : "");
        invite.addProperty("byway_degree", "90");
        a.add("invite_info", invite);
        JsonObject button = new JsonObject();
        button.addProperty("type", "invite");
        button.addProperty("text", invited ? "Invited" : "Invite");
        button.addProperty("enable", !invited);
        JsonObject bottom = new JsonObject();
        bottom.add("btn", button);
        a.add("bottom_tips", bottom);
        return a;
    }

    /** The driver invites the passenger's order: kept until the order is read again (invite_status 1). */
    private JsonObject drvInvite(BackendRequest r) {
        JsonObject o = order(r.param("order_id", FIRST_ORDER));
        if (o == null) {
            return Envelope.error(1001, "order not found");
        }
        String orderId = o.get("order_id").getAsString();
        drvInvites.put(orderId, "i" + orderId);
        JsonObject invite = new JsonObject();
        invite.addProperty("invite_status", 1);
        invite.addProperty("invite_id", "i" + orderId);
        JsonObject a = Envelope.ok();
        a.addProperty("route_id", r.param("route_id", ""));
        a.add("invite_info", invite);
        return a;
    }

    /** The driver takes a waiting order along his route: the order goes to status 21 (driver on the way). */
    private JsonObject strive(BackendRequest r) {
        JsonObject o = order(r.param("order_id", ""));
        if (o == null) {
            return Envelope.error(1001, "order not found");
        }
        if (o.get("order_new_status").getAsInt() != 11) {
            return Envelope.error(1002, "the order is taken");
        }
        o.addProperty("route_id", r.param("route_id", ""));
        o.addProperty("driver_name", nickname(r.param("token"), "Driver Wang"));
        o.addProperty("driver_id", uid(r.param("token"), "3001"));
        setStatus(o, 21);
        BtsBusinessArea business = LocalBackend.area(BtsBusinessArea.class);
        Map<String, String> published = business != null ? business.createdOrders().get(o.get("order_id").getAsString()) : null;
        if (published != null) {
            published.put("taken_by_route", r.param("route_id", ""));
        }
        JsonObject info = new JsonObject();
        info.addProperty("order_id", o.get("order_id").getAsString());
        JsonObject a = Envelope.ok();
        a.add("order_info", info);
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
            case 11:
                text = "Waiting for a driver";
                break;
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

    /** The driver's view_style of each order status: 2 going to pick up, 3 waiting, 4 on the way, 6 finished. */
    private static int drvViewStyle(int status) {
        return status <= 21 ? 2 : status == 22 ? 3 : status == 23 ? 4 : 6;
    }

    private JsonObject drvDetail(BackendRequest r) {
        JsonObject o = order(r.param("order_id", FIRST_ORDER));
        if (o == null) {
            return Envelope.error(1001, "order not found");
        }
        int status = o.get("order_new_status").getAsInt();
        JsonObject a = Envelope.ok();
        a.addProperty("view_style", drvViewStyle(status));
        JsonObject info = new JsonObject();
        info.addProperty("order_id", o.get("order_id").getAsString());
        info.addProperty("order_status", status);
        info.addProperty("carpool_id", "cp" + o.get("order_id").getAsString());
        JsonObject u = new JsonObject();
        u.addProperty("passenger_id", "2001");
        u.addProperty("nick_name", "Passenger Li");
        u.addProperty("head_img_url", "");
        u.addProperty("can_call", true);
        u.addProperty("can_im", true);
        JsonObject thumb = new JsonObject();
        thumb.addProperty("nickname", "Passenger Li");
        thumb.add("title", rich(o.get("status_txt").getAsString()));
        JsonObject card = new JsonObject();
        card.addProperty("is_main", 1);
        card.addProperty("is_current", 1);
        card.add("order_info", info);
        card.add("user_info", u);
        card.add("thumb_info", thumb);
        JsonArray cards = new JsonArray();
        cards.add(card);
        a.add("card_list", cards);
        // The driver's map: the order's pick-up and end; trip sync while going to the pick-up or waiting (21, 22).
        a.add("map_info", psgMapInfo(o, new JsonObject(), status));
        if (status <= 21) {
            // Where the driver navigates to: the pick-up.
            JsonObject navi = new JsonObject();
            navi.addProperty("to_lat", o.get("from_lat").getAsDouble());
            navi.addProperty("to_lng", o.get("from_lng").getAsDouble());
            navi.addProperty("to_name", o.get("from_name").getAsString());
            a.add("navi_info", navi);
        }
        if (status <= 21 || status == 23) {
            // The bottom bar (view styles 2 and 4) moves the trip on: "2" arrived at the pick-up, "4" arrived.
            JsonObject tips = new JsonObject();
            tips.add("title", rich(o.get("status_txt").getAsString()));
            tips.add("btn", action(status <= 21 ? "2" : "4", status <= 21 ? "Arrived at pick-up" : "Arrived"));
            a.add("bottom_tips", tips);
        }
        return a;
    }

    private JsonObject drvConfirmArrive(BackendRequest r) {
        JsonObject a = move(r, 31);
        if (a.get("errno").getAsInt() == 0) {
            a.addProperty("success_msg", "Trip finished");
        }
        return a;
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
        a.add("map_info", psgMapInfo(o, u, status));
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

    /**
     * The new passenger detail's map: the order's start (pick-up, the trip sync's start) and end points; while the
     * driver comes (21, 22) trip sync as in getinfo, with the driver's position in user_info.
     */
    private static JsonObject psgMapInfo(JsonObject o, JsonObject driver, int status) {
        JsonArray pts = new JsonArray();
        JsonObject start = point(o.get("from_lat").getAsDouble(), o.get("from_lng").getAsDouble());
        start.addProperty("type", "p_start");
        start.addProperty("point_type", "pin_start");
        start.addProperty("track_type", 1);
        pts.add(start);
        JsonObject end = point(o.get("to_lat").getAsDouble(), o.get("to_lng").getAsDouble());
        end.addProperty("type", "p_end");
        end.addProperty("point_type", "pin_end");
        pts.add(end);
        JsonObject map = new JsonObject();
        map.add("geo_feature", pts);
        if (status == 21 || status == 22) {
            JsonObject sctx = new JsonObject();
            sctx.addProperty("flag", true);
            sctx.addProperty("status", status == 21 ? 1 : 2);
            sctx.addProperty("eta_type", 0);
            map.add("sctx", sctx);
            driver.addProperty("from_lat", DRIVER_LAT);
            driver.addProperty("from_lng", DRIVER_LNG);
        }
        return map;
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
        JsonArray geo = new JsonArray();
        geo.add(geoPoint("p_up", "pin_up", o.get("from_name").getAsString(), o.get("from_lat").getAsDouble(),
                o.get("from_lng").getAsDouble()));
        geo.add(geoPoint("p_down", "pin_down", o.get("to_name").getAsString(), o.get("to_lat").getAsDouble(),
                o.get("to_lng").getAsDouble()));
        JsonObject map = new JsonObject();
        map.add("geo_feature", geo);
        if (status == 21 || status == 22) {
            JsonObject sctx = new JsonObject();
            sctx.addProperty("flag", true);
            sctx.addProperty("status", status == 21 ? 1 : 2);
            map.add("sctx", sctx);
        }
        a.add("map_info", map);
        if (status == 21 && !arrived) {
            JsonObject button = new JsonObject();
            button.addProperty("type", "arrive_station");
            button.addProperty("text", "I am at the pick-up point");
            button.addProperty("enable", true);
            a.add("bottom_button", button);
        }
        return a;
    }

    private static JsonObject geoPoint(String type, String pointType, String text, double lat, double lng) {
        JsonObject p = point(lat, lng);
        p.addProperty("type", type);
        p.addProperty("point_type", pointType);
        p.addProperty("text", text);
        return p;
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

    private static boolean isSprPreInvite(BackendRequest r) {
        return SPR_PRE_ORDER.equals(r.param("order_id", "")) && SPR_PRE_ROUTE.equals(r.param("route_id", ""));
    }

    private JsonObject sprPsgPreDetail(BackendRequest r) {
        if (!isSprPreInvite(r)) {
            return Envelope.error(1001, "order not found");
        }
        boolean accepted = sprAccepted.containsKey(SPR_PRE_ORDER);
        JsonObject a = Envelope.ok();
        a.addProperty("page_status", accepted ? "2" : "1");
        JsonObject price = new JsonObject();
        price.addProperty("display_price", "18.0");
        JsonObject info = new JsonObject();
        info.addProperty("order_id", SPR_PRE_ORDER);
        info.addProperty("order_status", accepted ? 11 : 1);
        info.add("price_display_detail", price);
        a.add("order_info", info);
        JsonObject title = new JsonObject();
        title.add("prefix", rich("Board at"));
        title.add("station", rich("Xierqi Station"));
        title.add("suffix", rich("08:10"));
        a.add("title", title);
        JsonArray plan = new JsonArray();
        plan.add(rich("Walk 300 m to the station"));
        plan.add(rich("About 40 min by car"));
        a.add("plan", plan);
        JsonArray details = new JsonArray();
        details.add(sprPrePlan("Board", "Xierqi Station", 1));
        details.add(sprPrePlan("Get off", "Wangjing Station", 0));
        a.add("plan_detail", details);
        JsonObject u = new JsonObject();
        u.addProperty("driver_id", "3002");
        u.addProperty("nick_name", "Driver Li");
        u.add("driver_mark", rich("Leaving on time"));
        a.add("user_info", u);
        JsonObject trip = new JsonObject();
        trip.addProperty("way_score", "92%");
        trip.addProperty("to_station_distance", "300 m");
        trip.addProperty("to_dest_distance", "500 m");
        trip.addProperty("setup_time", "08:10");
        a.add("trip_info", trip);
        if (!accepted) {
            a.add("action_button", action("confirm_invite_drv", "Accept the invitation"));
        }
        return a;
    }

    private static JsonObject sprPrePlan(String title, String desc, int stage) {
        JsonObject p = new JsonObject();
        p.add("title", rich(title));
        p.add("desc", rich(desc));
        p.addProperty("stage", stage);
        return p;
    }

    private JsonObject sprPsgAccept(BackendRequest r) {
        if (!isSprPreInvite(r)) {
            return Envelope.error(1001, "order not found");
        }
        sprAccepted.put(SPR_PRE_ORDER, SPR_PRE_ROUTE);
        return Envelope.ok();
    }

    /** The route whose invitation the passenger accepted for the order; null while none. */
    public String sprAcceptedRoute(String orderId) {
        return orderId != null ? sprAccepted.get(orderId) : null;
    }

    private static JsonObject point(double lat, double lng) {
        JsonObject p = new JsonObject();
        p.addProperty("lat", lat);
        p.addProperty("lng", lng);
        return p;
    }
}
