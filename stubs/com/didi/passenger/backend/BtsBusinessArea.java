/*
 * Part of the local backend (see LocalBackend): the carpool business pages of com.didi.theonebts.business
 * (part bts-business). The lists (bb-list, business.list.request.IBtsListRpcService under FwEnvironment.apiBaseUrl):
 *
 *   orderapi/station/passenger/invitelist  <- order_id (an order that orderapi/base/passenger/create kept), or, before
 *       publishing, the route (from_lat, from_lng, from_name, to_lat, to_lng, to_name, ...), page_source -> the reserve
 *       list (BtsGetReserveListResult): list[] {is_selected, route_info {route_id, price, unit, setup_time_desc,
 *       route_desc{message}, station_from_info, station_to_info {displayname, station_id, address, distance (from the
 *       order's end), map_point{lat, lng, text}}}, user_info {user_id, nick_name, gender, head_img_url}},
 *       seats_select_max_limit 3, select_type false (several may be picked), order_info {from_map_point, to_map_point}
 *       (the order's ends). The drivers' routes going the order's way: the three seeded drivers' (天安门东/王府井/东单 →
 *       国贸/大望路/永安里) and those that routeapi/base/driver/publish kept (its publisher the driver, by the token;
 *       the order's price), each whose start and end lie within 5 km of the order's; a route reserved earlier for the
 *       same order comes back with is_selected true. Unknown order_id: errno 1001; no order_id and no route: errno 101.
 *   inviteapi/base/passenger/mcreate  <- order_id, page_source, invite_route_ids (JSON [{route_id, from_station_id,
 *       to_station_id}]) -> invite_msg "已向N位车主发出预约"; the routes are kept as reserved for that order.
 *       Without order_id or with no route: errno 101.
 *   orderapi/station/passenger/waitinfo  <- order_id, model_type -> the book-waiting page of a kept order
 *       (BtsPsgBookWaitingResult): title, header_desc, order_info {order_id, from_info, to_info {address (the end's
 *       name), city, area_id, lat, lng}, text_setup_time, order_status 1 (waiting; 11, the page's outdated order, once
 *       it is cancelled or taken, see DetailArea)}, has_more 0, list[] of reserve cards (card_type 1, route_info and
 *       user_info as in invitelist, invite_info {invite_id}): the routes reserved for the order so far. Without
 *       order_id: errno 101; an unknown one: errno 1001.
 *   orderapi/base/passenger/waitinfo  <- order_id, model_type, is_delta, ids -> the passenger's waiting route list of a
 *       kept order (bb-list2, BtsPsgRouteListResult): title "等待车主接单", next_tick 30, travel_info {timeout: the
 *       minutes until its departure}, order_info {order_id, order_new_status, from/to name, address, lat, lng, area ids,
 *       setup_time, text_setup_time}; while the order waits (DetailArea's state 11) order_new_status "1", header_desc
 *       "已通知N位顺路车主", list[] the route cards of the drivers going its way (as in invitelist, card_type 1, with
 *       trip_info {route_id, from_name, to_name, text_setup_time} and invite_info {invite_status 0}: not invited yet;
 *       DetailArea's getpassengerinviteinfobyorder opens one, driverOf) and more_menu [{type 2}] (the title bar's menu:
 *       cancel the order, DetailArea's orderapi/base/passenger/cancel); once cancelled or taken order_new_status "11"
 *       (the page's finished order), header_desc "订单已取消" or "已有车主接单", no card, no menu. Without order_id:
 *       errno 101; an unknown one: errno 1001.
 *   orderapi/base/passenger/getpushnum2  <- order_id, city_id, model_type -> the waiting list's poll (BtsOrderPushNum):
 *       order_new_status as waitinfo answers it ("11" makes the page reload the list and stop polling), next_tick 30,
 *       left_time and travel_info {timeout}: the minutes it still waits (0 once it no longer waits, which ends the
 *       polling). An unknown order: errno 1001.
 * Social (bb-main, business.social.request.IBtsSocialService under FwEnvironment.apiBaseUrl):
 *
 *   userapi/social/user/contactsv2 (and .../contacts)  <- refreshType, count, lastuid, start -> the contacts page
 *       (BtsSocialHomePageResult): list[] {follow, data[] {uid, nickName, avatarUrl, gender, follow, followTime, carInfo}},
 *       groups[] {name, type, count}, totalMyFollowedCount, hasNextPage 0, title. Three people; each one's follow
 *       state is what follow/cancelfollow last wrote (1 followed, 0 not).
 *   userapi/social/user/follow, userapi/social/user/cancelfollow  <- peer_uid -> ok; kept for the lists above.
 *       Without peer_uid: errno 1.
 *   userapi/social/user/followlist  -> the people who follow me (BtsSocialFollowedMeListResult): list[] of the people
 *       themselves {uid, nickName, ..., follow 2, or 4 where I follow them too}, hasNextPage 0.
 *   userapi/social/user/matchlist   -> people on my routes (BtsSocialMatchListResult): list[] of the people as above
 *       (follow: my follow state), no filters.
 *   userapi/block/user/userlist     -> the blacklist (BtsBlackInfoList): data[] {uid, nick, head_url, user_tag,
 *       user_travel, gender}, next_page false.
 *   userapi/user/user/getuserswitchconfig  -> data {contact_switch}: the contacts privacy switch, 1 until set.
 *   userapi/user/user/setuserswitch  <- keys {"contact_switch":"0"|"1"} -> ok; kept for getuserswitchconfig.
 * Home (bb-main, business.main.request.IBtsHomeService under FwEnvironment.apiBaseUrl):
 *
 *   homeapi/home/user/blordhome  <- the role's delta tags -> the two-role home feed (BtsBlordHomeData): model_sort[]
 *       {key driver_service, title "车主服务", sort 1}, user_info {}, delta "1", action_list.driver[] the driver side's
 *       three actions {title, scheme_url}: 常用路线 (/beatles/route_config), 附近订单 (/beatles/driver_nearorderlist),
 *       跨城订单 (/beatles/driver_crosscitylist); counted (homeRequests()).
 *   homeapi/home/passenger/passengerhomev2, homeapi/home/driver/driverhomev2  -> the carpool home's passenger and
 *       driver tabs (BtsHomePsgData, BtsHomeDriverData): model_sort[] {key suspense_list, title "我的行程"}, an empty
 *       suspense_list; counted.
 *   homeapi/common/user/getconfiguration  -> android_navi {type_list}: the map apps that navigation offers (AMap,
 *       Baidu, Tencent, in-app; the answer replaces the app's defaults, so without it no app is offered);
 *       route_push_config {has_route_push, has_order_push, route_push, order_push {workday_open, weekend_open}}: the
 *       commute routes offer their push settings, all on for a new route; no banner, no popup.
 *   homeapi/common/passenger/gethomeguesspoi  <- from_lat, from_lng -> the home's guessed destination
 *       (BtsHomeGuessPoiModel): to_name, to_address, to_lat, to_lng, to_city_id and txt "去<to_name>？"
 *       of the newest order that orderapi/base/passenger/create kept starting within 5 km; none: no fields (no guess).
 * Legacy publish pages (bb-order, business.order.publish.request.IBtsPublishRpcService under FwEnvironment.apiBaseUrl):
 *
 *   payapi/price/passenger/calculatecost  <- from_lat, from_lng, to_lat, to_lng, passenger_num -> the price area
 *       (BtsOrderPrice): prices[] {model_type, is_carpool, title, price, price_info}: 独享 and 拼座, by distance
 *       (12 yuan + 2 per km; carpool 70%), multiple 1.0; the departure-time picker's select_time (the earliest
 *       departure, 15 minutes from now on the 5 minutes) and default_time (5 minutes later), in seconds. Without the
 *       start or the end: errno 101.
 *   orderapi/base/passenger/create  <- the same route fields, setup_time, passenger_num, is_carpool, token ->
 *       order_info {order_id}, success_msg; the order is kept (createdOrders()) with the price that calculatecost
 *       gave for its seat and its publisher, the token's user (passenger_id, passenger_name: LoginArea's uid and
 *       name). Without the start or the end: errno 101; without setup_time: errno 10603.
 *   routeapi/base/driver/timecontrol  -> ok (no recommended times, no note).
 *   routeapi/base/driver/publish  <- the route fields, seat_count -> routeinfo {id, seat_count}; kept
 *       (publishedRoutes()).
 *   innovateapi/common/checkflightnum  <- flight_num -> ok.
 * Commute routes (bb-order, business.profile.route.request.IBtsProfileNetService; the routes themselves are
 * AddressArea's):
 *
 *   routeapi/base/user/setpushswitch  <- route_id, workday_route_push, weekend_route_push, workday_order_push,
 *       weekend_order_push -> ok; kept by route id (pushSettings()) and for the commute route that AddressArea keeps
 *       (its list shows them). Without route_id: errno 101.
 *   routeapi/base/user/fixedroutetimecontrol  -> time_limit {earliest_time_limit 360, latest_time_limit 1380 (minutes
 *       of the day: 06:00 to 23:00), earliest_time_limit_msg, latest_time_limit_msg {message}}: the times that the
 *       commute-route time picker offers.
 * Driver route lists (bb-list, BtsDriverCommonRouteRequest under FwEnvironment.apiBaseUrl):
 *
 *   routeapi/base/driver/tmpinfo, .../info, .../onceagain  <- route_id -> the one-way, common and once-again list of
 *       a route that routeapi/base/driver/publish kept (BtsDriverCommonRouteListInfo): route_info {route_id, from_name,
 *       to_name, poi_from_name, poi_to_name, from_address, to_address, departure_time (its setup_time), seat_count},
 *       list[] the passenger orders that orderapi/base/passenger/create kept (and no driver took, DetailArea's
 *       strive) whose start and end lie within 5 km of
 *       the route's (cards: order_info and trip_info {order_id, from/to_name, from/to_address, from/to lat lng,
 *       setup_time, text_setup_time, price (the order's, in yuan: the card's price line)}, user_info {user_id,
 *       nick_name: the passenger who published it, 乘客 without one}), paged by start, num; has_more. A route that
 *       was not published: errno 101. routeapi/base/driver/bywayorderlist <- route_id, start, num: the next page of
 *       the same list.
 *   routeapi/base/driver/nearbylist, .../crosscitylist  <- from_lat, from_lng (the driver), start, num -> the kept
 *       passenger orders starting within 30 km of the driver whose from_city_id equals (nearby) or differs from
 *       (cross-city) their to_city_id, as cards above; has_more.
 *   All these lists: tag_info[] {tag {message}, tag_remark} 全部, 拼座, 独享 (the list's filter bar); tag <- one of
 *       them keeps all, the carpool (is_carpool 1) or the whole-car orders; filter <- the sort bar's key: 5 earliest
 *       departure, 3 nearest start (to the driver or the route's start), 4 highest price, 8 carpool first, else
 *       oldest first.
 *   routeapi/base/driver/cart <- route_id -> the driver's cart of the route (BtsDriverCartInfo): list[] the orders that it
 *       took (strive), cards as above with trip_info.route_id, route_info {route_id}, total_price_desc "共N元" (their
 *       prices); each opens the driver's order detail (查看路线详情). routeapi/base/driver/getremind
 *       -> remind_list [] (no date red points).
 *   routeapi/automatch/driver/open, .../close  <- route_id -> ok; the switch is kept by route id. Without route_id:
 *       errno 101.
 * My trips (bb-list, BtsMineListRequest): orderapi/base/user/getorderlist <- role, offset_id, limit -> orders[]
 *     {id, order_id, route_info {from/to name, address, lat, lng}, setup_time, departure_time, status_txt,
 *     status_desc_color, pay_price (DetailArea's order), user_info {nick_name}}: the orders that
 *     orderapi/base/passenger/create kept (role passenger, with the signed-in user's name, see LoginArea) or those
 *     that the routes routeapi/base/driver/publish kept took (driver; with route_info.route_id and the passenger's
 *     name: each opens the driver's order detail), newest first, those before offset_id; next.
 *     orderapi/base/user/deleteorder <- orderids (comma-separated)
 *     -> ok: those trips leave the list (the orders themselves stay). Without orderids: errno 101.
 * Other helpers of the bts-business part: add your paths here.
 */
package com.didi.passenger.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.time.Instant;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Predicate;

public class BtsBusinessArea implements BackendArea {

    private static final String[] ROUTE_IDS = {"7001", "7002", "7003"};
    private static final String[] DRIVERS = {"王师傅", "李师傅", "张师傅"};
    private static final String[] TIMES = {"今天 08:30", "今天 08:45", "今天 09:00"};
    private static final String[] PRICES = {"32", "35", "30"};
    private static final String[] FROM_STATIONS = {"天安门东", "王府井", "东单"};
    private static final String[] TO_STATIONS = {"国贸", "大望路", "永安里"};
    /** Where the stations stand (lat, lng): the waiting and reserve lists keep the routes that go an order's way. */
    private static final double[][] FROM_POINTS = {{39.9075, 116.4013}, {39.9087, 116.4109}, {39.9081, 116.4180}};
    private static final double[][] TO_POINTS = {{39.9086, 116.4584}, {39.9078, 116.4750}, {39.9080, 116.4500}};

    /** order id -> the route ids reserved for it */
    private final Map<String, Set<String>> reserved = new ConcurrentHashMap<>();

    /** order id -> the created order's fields (publish page) */
    private final Map<String, Map<String, String>> createdOrders = new ConcurrentHashMap<>();
    /** route id -> the published driver route's fields (publish page) */
    private final Map<String, Map<String, String>> publishedRoutes = new ConcurrentHashMap<>();
    /** Trips deleted from my trips. */
    private final Set<String> deletedTrips = ConcurrentHashMap.newKeySet();
    private final java.util.concurrent.atomic.AtomicInteger lastPublishId = new java.util.concurrent.atomic.AtomicInteger(8000);

    /** route id -> the push switches that routeapi/base/user/setpushswitch wrote (commute routes) */
    private final Map<String, Map<String, String>> pushSettings = new ConcurrentHashMap<>();

    /** The push switches kept by route id. */
    public Map<String, Map<String, String>> pushSettings() {
        return pushSettings;
    }

    /** The orders that orderapi/base/passenger/create kept, by order id. */
    public Map<String, Map<String, String>> createdOrders() {
        return createdOrders;
    }

    /** The driver routes that routeapi/base/driver/publish kept, by route id. */
    public Map<String, Map<String, String>> publishedRoutes() {
        return publishedRoutes;
    }

    /** The trips that my trips lists, both roles, not deleted from it (the profile's 行程 shows it). */
    public int tripCount() {
        int n = 0;
        for (boolean driver : new boolean[] {false, true}) {
            for (String id : trips(driver).keySet()) {
                n += deletedTrips.contains(id) ? 0 : 1;
            }
        }
        return n;
    }

    /** My trips of a role: the passenger's kept orders, or the driver's, those that his published routes took. */
    private Map<String, Map<String, String>> trips(boolean driver) {
        Map<String, Map<String, String>> trips = new java.util.HashMap<>();
        createdOrders.forEach((id, o) -> {
            if (!driver || publishedRoutes.containsKey(o.getOrDefault("taken_by_route", ""))) {
                trips.put(id, o);
            }
        });
        return trips;
    }

    @Override
    public void addPaths(LocalBackend.Paths paths) {
        paths.add("payapi/price/passenger/calculatecost", this::calculateCost)
                .add("orderapi/base/passenger/create", this::createOrder)
                .add("routeapi/base/driver/timecontrol", r -> Envelope.ok())
                .add("routeapi/base/driver/publish", this::publishRoute)
                .add("innovateapi/common/checkflightnum", r -> Envelope.ok());
        paths.add("routeapi/base/driver/tmpinfo", this::driverRouteList)
                .add("routeapi/base/driver/info", this::driverRouteList)
                .add("routeapi/base/driver/onceagain", this::driverRouteList)
                .add("routeapi/base/driver/bywayorderlist", this::driverRouteList)
                .add("routeapi/base/driver/nearbylist", r -> orderList(r, false))
                .add("routeapi/base/driver/crosscitylist", r -> orderList(r, true))
                .add("routeapi/base/driver/cart", this::driverCart)
                .add("routeapi/base/driver/getremind", r -> emptyList("remind_list"))
                .add("routeapi/automatch/driver/open", r -> setAutoMatch(r, true))
                .add("routeapi/automatch/driver/close", r -> setAutoMatch(r, false));
        paths.add("routeapi/base/user/setpushswitch", this::setPushSwitch)
                .add("routeapi/base/user/fixedroutetimecontrol", r -> routeTimeLimit());
        paths.add("orderapi/station/passenger/invitelist", this::reserveList)
                .add("inviteapi/base/passenger/mcreate", this::reserve)
                .add("orderapi/station/passenger/waitinfo", this::bookWaiting);
        paths.add("orderapi/base/passenger/waitinfo", this::psgWaitInfo)
                .add("orderapi/base/passenger/getpushnum2", this::psgPushNum);
        paths.add("orderapi/base/user/getorderlist", this::mineOrderList);
        paths.add("orderapi/base/user/deleteorder", this::deleteTrips);
        paths.add("homeapi/home/user/blordhome", this::blordHome)
                .add("homeapi/home/passenger/passengerhomev2", this::roleHome)
                .add("homeapi/home/driver/driverhomev2", this::roleHome)
                .add("homeapi/common/user/getconfiguration", r -> configuration())
                .add("homeapi/common/passenger/gethomeguesspoi", this::guessPoi);
        paths.add("userapi/social/user/contactsv2", this::contacts)
                .add("userapi/social/user/contacts", this::contacts)
                .add("userapi/social/user/follow", r -> follow(r, 1))
                .add("userapi/social/user/cancelfollow", r -> follow(r, 0))
                .add("userapi/social/user/followlist", r -> socialList(true))
                .add("userapi/social/user/matchlist", r -> socialList(false))
                .add("userapi/block/user/userlist", this::blackList)
                .add("userapi/user/user/getuserswitchconfig", this::privacy)
                .add("userapi/user/user/setuserswitch", this::setPrivacy);
    }

    private static boolean hasEnds(BackendRequest request) {
        return !request.param("from_lat", "").isEmpty() && !request.param("to_lat", "").isEmpty();
    }

    private static double km(BackendRequest request) {
        try {
            double dLat = Double.parseDouble(request.param("to_lat", "0")) - Double.parseDouble(request.param("from_lat", "0"));
            double dLng = Double.parseDouble(request.param("to_lng", "0")) - Double.parseDouble(request.param("from_lng", "0"));
            return Math.sqrt(dLat * dLat + dLng * dLng) * 111;
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static JsonElement configuration() {
        JsonArray apps = new JsonArray();
        apps.add(naviApp(1, "com.autonavi.minimap", "高德地图",
                "androidamap://navi?sourceApplication=<app_name>&poiname=<to_name>&lat=<to_lat>&lon=<to_lng>&dev=0&style=4"));
        apps.add(naviApp(2, "com.baidu.BaiduMap", "百度地图",
                "baidumap://map/navi?location=<to_lat>,<to_lng>&type=BLK&coord_type=gcj02"));
        apps.add(naviApp(3, "com.tencent.map", "腾讯地图", "qqmap://map/routeplan?type=drive&from=<from_name>"
                + "&fromcoord=<from_lat>,<from_lng>&to=<to_name>&tocoord=<to_lat>,<to_lng>&coord_type=2&referer=<app_name>"));
        apps.add(naviApp(4, "com.xiaojukeji.map", "内置地图", null));
        JsonObject navi = new JsonObject();
        navi.add("type_list", apps);
        JsonObject answer = Envelope.ok();
        answer.add("android_navi", navi);
        JsonObject push = new JsonObject();
        push.addProperty("has_route_push", true);
        push.addProperty("has_order_push", true);
        JsonObject on = new JsonObject();
        on.addProperty("workday_open", true);
        on.addProperty("weekend_open", true);
        push.add("route_push", on);
        push.add("order_push", on.deepCopy());
        answer.add("route_push_config", push);
        return answer;
    }

    private static JsonElement routeTimeLimit() {
        JsonObject limit = new JsonObject();
        limit.addProperty("earliest_time_limit", 6 * 60);
        limit.addProperty("latest_time_limit", 23 * 60);
        JsonObject before = new JsonObject();
        before.addProperty("message", "最早可选06:00");
        limit.add("earliest_time_limit_msg", before);
        JsonObject after = new JsonObject();
        after.addProperty("message", "最晚可选23:00");
        limit.add("latest_time_limit_msg", after);
        JsonObject answer = Envelope.ok();
        answer.add("time_limit", limit);
        return answer;
    }

    private static JsonObject naviApp(int id, String appId, String title, String directUri) {
        JsonObject app = new JsonObject();
        app.addProperty("id", id);
        app.addProperty("app_id", appId);
        app.addProperty("title", title);
        app.addProperty("direct_uri", directUri);
        app.addProperty("psg_direct_uri", directUri);
        return app;
    }

    private JsonElement calculateCost(BackendRequest request) {
        if (!hasEnds(request)) {
            return Envelope.error(101, "请选择起点和终点");
        }
        long whole = fare(km(request));
        JsonArray prices = new JsonArray();
        prices.add(price(1, false, "独享", whole));
        prices.add(price(2, true, "拼座", Math.round(whole * 0.7)));
        JsonObject answer = Envelope.ok();
        answer.add("prices", prices);
        answer.addProperty("multiple", 1.0);
        // the time picker's range: the earliest departure 15 minutes from now, on the 5 minutes; 5 more by default
        long earliest = (System.currentTimeMillis() / 1000 + 15 * 60 + 299) / 300 * 300;
        answer.addProperty("select_time", earliest);
        answer.addProperty("default_time", earliest + 300);
        return answer;
    }

    /** The whole car's fare of a trip: 12 yuan and 2 a km. */
    private static long fare(double km) {
        return Math.round(12 + 2 * km);
    }

    private static JsonObject price(int modelType, boolean carpool, String title, long yuan) {
        JsonObject p = new JsonObject();
        p.addProperty("model_type", modelType);
        p.addProperty("is_carpool", carpool);
        p.addProperty("title", title);
        p.addProperty("price", String.valueOf(yuan));
        p.addProperty("price_info", "元");
        return p;
    }

    private JsonElement createOrder(BackendRequest request) {
        if (!hasEnds(request)) {
            return Envelope.error(101, "请选择起点和终点");
        }
        if (request.param("setup_time", "").isEmpty()) {
            return Envelope.error(10603, "请选择出发时间");
        }
        String id = String.valueOf(lastPublishId.incrementAndGet());
        Map<String, String> kept = new java.util.LinkedHashMap<>(request.params());
        // the price that calculatecost showed for the chosen seat (carpool or not)
        long whole = fare(km(request));
        kept.put("price", String.valueOf("1".equals(request.param("is_carpool", "")) ? Math.round(whole * 0.7) : whole));
        // the passenger who published it (the signed-in user of the request's token), kept past his sign-out
        String publisher = LoginArea.phoneOf(request.param("token"));
        if (publisher != null) {
            kept.put("passenger_id", LoginArea.uidOf(request.param("token")));
            kept.put("passenger_name", LoginArea.nickname(publisher));
        }
        createdOrders.put(id, kept);
        JsonObject order = new JsonObject();
        order.addProperty("order_id", id);
        JsonObject answer = Envelope.ok();
        answer.add("order_info", order);
        answer.addProperty("success_msg", "发布成功");
        return answer;
    }

    private JsonElement setPushSwitch(BackendRequest request) {
        String routeId = request.param("route_id", "");
        if (routeId.isEmpty()) {
            return Envelope.error(101, "no route_id");
        }
        Map<String, String> switches = new java.util.LinkedHashMap<>();
        for (String key : new String[]{"workday_route_push", "weekend_route_push", "workday_order_push",
                "weekend_order_push"}) {
            switches.put(key, request.param(key, "0"));
        }
        pushSettings.put(routeId, switches);
        AddressArea routes = LocalBackend.area(AddressArea.class);
        if (routes != null) {
            routes.setPush(routeId, switches);
        }
        return Envelope.ok();
    }

    /** My trips: the orders (role passenger) or routes (driver) kept here, newest first, after offset_id. */
    private JsonElement mineOrderList(BackendRequest request) {
        boolean driver = "driver".equals(request.param("role", ""));
        Map<String, Map<String, String>> kept = trips(driver);
        DetailArea detail = LocalBackend.area(DetailArea.class);
        long offset = Long.parseLong(request.param("offset_id", "0"));
        int limit = request.intParam("limit", 30);
        List<String> ids = new ArrayList<>(new TreeSet<>(kept.keySet()).descendingSet());
        String phone = LoginArea.phoneOf(request.param("token"));
        ids.removeIf(id -> deletedTrips.contains(id) || offset > 0 && Long.parseLong(id) >= offset);
        JsonArray orders = new JsonArray();
        for (String id : ids.subList(0, Math.min(limit, ids.size()))) {
            Map<String, String> o = kept.get(id);
            JsonObject route = new JsonObject();
            for (String key : new String[] {"from_name", "to_name", "from_address", "to_address", "from_lat",
                    "from_lng", "to_lat", "to_lng"}) {
                route.addProperty(key, o.getOrDefault(key, ""));
            }
            JsonObject item = new JsonObject();
            item.addProperty("type", 1);
            item.addProperty("id", id);
            item.addProperty("order_id", id);
            item.add("route_info", route);
            item.addProperty("setup_time", o.getOrDefault("setup_time", ""));
            item.addProperty("departure_time", o.getOrDefault("setup_time", ""));
            item.addProperty("iscan_delete", true);
            // the order's state as its detail keeps it; the driver sees the passenger and the route that took it
            JsonObject d = detail != null ? detail.order(id) : null;
            if (d != null) {
                item.addProperty("status_txt", d.get("status_txt").getAsString());
                item.addProperty("status_desc_color", d.get("status_desc_color").getAsString());
                item.addProperty("pay_price", d.get("total_price").getAsString());
            }
            JsonObject user = new JsonObject();
            if (driver) {
                route.addProperty("route_id", o.get("taken_by_route"));
                user.addProperty("nick_name", d != null ? d.get("passenger_name").getAsString() : "乘客");
            } else {
                user.addProperty("nick_name", phone != null ? LoginArea.nickname(phone) : "");
            }
            item.add("user_info", user);
            orders.add(item);
        }
        JsonObject answer = Envelope.ok();
        answer.add("orders", orders);
        answer.addProperty("next", ids.size() > limit);
        return answer;
    }

    /** The home's guess: where the newest kept order that starts near the given start goes; no fields without one. */
    private JsonElement guessPoi(BackendRequest request) {
        JsonObject answer = Envelope.ok();
        for (String id : new TreeSet<>(createdOrders.keySet()).descendingSet()) {
            Map<String, String> o = createdOrders.get(id);
            if (km(o, "from_", request.params(), "from_") <= BYWAY_KM) {
                for (String key : new String[] {"to_name", "to_address", "to_lat", "to_lng", "to_city_id"}) {
                    if (o.containsKey(key)) {
                        answer.addProperty(key, o.get(key));
                    }
                }
                answer.addProperty("txt", "去" + o.getOrDefault("to_name", "") + "？");
                break;
            }
        }
        return answer;
    }

    private JsonElement deleteTrips(BackendRequest request) {
        String ids = request.param("orderids", "");
        if (ids.isEmpty()) {
            return Envelope.error(101, "no orderids");
        }
        for (String id : ids.split(",")) {
            deletedTrips.add(id.trim());
        }
        return Envelope.ok();
    }

    private JsonElement publishRoute(BackendRequest request) {
        if (!hasEnds(request)) {
            return Envelope.error(101, "请选择起点和终点");
        }
        String id = String.valueOf(lastPublishId.incrementAndGet());
        publishedRoutes.put(id, new java.util.LinkedHashMap<>(request.params()));
        JsonObject route = new JsonObject();
        route.addProperty("id", id);
        route.addProperty("seat_count", request.intParam("seat_count", 1));
        JsonObject answer = Envelope.ok();
        answer.add("routeinfo", route);
        return answer;
    }

    private JsonElement driverRouteList(BackendRequest request) {
        String routeId = request.param("route_id", "");
        Map<String, String> published = publishedRoutes.get(routeId);
        if (published == null) {
            return Envelope.error(101, "no such route: " + routeId);
        }
        JsonObject route = new JsonObject();
        route.addProperty("route_id", routeId);
        for (String key : new String[] {"from_name", "to_name", "from_address", "to_address"}) {
            route.addProperty(key, published.getOrDefault(key, ""));
        }
        route.addProperty("seat_count", Integer.parseInt(published.getOrDefault("seat_count", "1")));
        route.addProperty("poi_from_name", published.getOrDefault("from_name", ""));
        route.addProperty("poi_to_name", published.getOrDefault("to_name", ""));
        route.addProperty("departure_time", published.getOrDefault("setup_time", ""));
        JsonObject answer = Envelope.ok();
        answer.add("route_info", route);
        return page(request, listed(request, published, o -> km(o, "from_", published, "from_") <= BYWAY_KM
                && km(o, "to_", published, "to_") <= BYWAY_KM), answer);
    }

    /** The tags that a driver list offers (tag_info): all orders, the carpool (拼座) or the whole-car (独享) ones. */
    private static final String[] TAGS = {"全部", "拼座", "独享"};

    /**
     * The cards of a driver list: the orders that keep accepts and the chosen tag keeps, in the order that the
     * chosen sort (filter) asks: 5 earliest departure, 3 nearest to origin's start, 4 highest price, 8 carpool
     * first; 0 (智能排序) and the others oldest first. page() offers the tags.
     */
    private List<JsonObject> listed(BackendRequest request, Map<String, String> origin,
            Predicate<Map<String, String>> keep) {
        String tag = request.param("tag", TAGS[0]);
        List<JsonObject> cards = orders(o -> keep.test(o)
                && (tag.equals(TAGS[0]) || tag.equals(TAGS[1]) == "1".equals(o.get("is_carpool"))));
        java.util.function.Function<JsonObject, Map<String, String>> order =
                c -> createdOrders.get(c.getAsJsonObject("order_info").get("order_id").getAsString());
        switch (request.intParam("filter", 0)) {
            case 5:
                cards.sort(java.util.Comparator.comparingLong(c -> setupSeconds(order.apply(c).get("setup_time"))));
                break;
            case 3:
                cards.sort(java.util.Comparator.comparingDouble(c -> km(order.apply(c), "from_", origin, "from_")));
                break;
            case 4:
                cards.sort(java.util.Comparator.comparingLong(
                        c -> -Long.parseLong(order.apply(c).getOrDefault("price", "0"))));
                break;
            case 8:
                cards.sort(java.util.Comparator.comparing(c -> !"1".equals(order.apply(c).get("is_carpool"))));
                break;
            default:
                break;
        }
        return cards;
    }

    private static final double NEAR_KM = 30;
    private static final double BYWAY_KM = 5;

    /** Distance in km between a's prefix+lat/lng and b's; a point that is missing counts as far away. */
    private static double km(Map<String, String> a, String pa, Map<String, String> b, String pb) {
        try {
            double dLat = Double.parseDouble(a.get(pa + "lat")) - Double.parseDouble(b.get(pb + "lat"));
            double dLng = Double.parseDouble(a.get(pa + "lng")) - Double.parseDouble(b.get(pb + "lng"));
            return Math.sqrt(dLat * dLat + dLng * dLng) * 111;
        } catch (RuntimeException e) {
            return Double.MAX_VALUE;
        }
    }

    /** The list cards of the kept passenger orders that keep accepts and no driver has taken, oldest first. */
    private List<JsonObject> orders(Predicate<Map<String, String>> keep) {
        return cards(o -> keep.test(o) && !o.containsKey("taken_by_route"));
    }

    /** The list cards of the kept passenger orders that keep accepts, oldest first (a taken one names its route). */
    private List<JsonObject> cards(Predicate<Map<String, String>> keep) {
        List<JsonObject> cards = new ArrayList<>();
        for (String id : new TreeSet<>(createdOrders.keySet())) {
            Map<String, String> o = createdOrders.get(id);
            if (keep.test(o)) {
                JsonObject trip = new JsonObject();
                for (String key : new String[] {"from_name", "to_name", "from_address", "to_address", "from_lat",
                        "from_lng", "to_lat", "to_lng", "setup_time"}) {
                    trip.addProperty(key, o.getOrDefault(key, ""));
                }
                trip.addProperty("order_id", id);
                if (o.containsKey("taken_by_route")) {
                    trip.addProperty("route_id", o.get("taken_by_route"));
                }
                trip.addProperty("text_setup_time", setupText(o.getOrDefault("setup_time", "")));
                trip.addProperty("price", o.getOrDefault("price", ""));
                JsonObject user = new JsonObject();
                user.addProperty("user_id", o.getOrDefault("passenger_id", ""));
                user.addProperty("nick_name", o.getOrDefault("passenger_name", "乘客"));
                JsonObject card = new JsonObject();
                card.add("order_info", trip.deepCopy());
                card.add("trip_info", trip);
                card.add("user_info", user);
                cards.add(card);
            }
        }
        return cards;
    }

    /** A setup_time in seconds: seconds as sent, or the publish page's "yyyy-MM-dd HH:mm:ss" (Beijing time). */
    static long setupSeconds(String setup) {
        return setup.matches("\\d+") ? Long.parseLong(setup) : java.time.LocalDateTime.parse(setup,
                DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")).atZone(ZoneId.of("Asia/Shanghai")).toEpochSecond();
    }

    static String setupText(String seconds) {
        try {
            return DateTimeFormatter.ofPattern("MM月dd日 HH:mm").withZone(ZoneId.of("Asia/Shanghai"))
                    .format(Instant.ofEpochSecond(setupSeconds(seconds)));
        } catch (RuntimeException e) {
            return seconds;
        }
    }

    /** The cards from start, num of them, into answer's list, with has_more and the tags to pick (tag_info). */
    private static JsonObject page(BackendRequest request, List<JsonObject> cards, JsonObject answer) {
        int start = Math.min(request.intParam("start", 0), cards.size());
        int end = Math.min(start + request.intParam("num", 30), cards.size());
        JsonArray list = new JsonArray();
        cards.subList(start, end).forEach(list::add);
        answer.add("list", list);
        answer.addProperty("has_more", end < cards.size() ? 1 : 0);
        JsonArray tags = new JsonArray();
        for (String tag : TAGS) {
            JsonObject t = new JsonObject();
            t.add("tag", rich(tag));
            t.addProperty("tag_remark", "");
            tags.add(t);
        }
        answer.add("tag_info", tags);
        return answer;
    }

    /** The driver's cart of a route (route_id): the orders that it took, their fares together. */
    private JsonElement driverCart(BackendRequest request) {
        String routeId = request.param("route_id", "");
        List<JsonObject> cards = cards(o -> routeId.equals(o.get("taken_by_route")));
        long total = 0;
        for (JsonObject card : cards) {
            total += Long.parseLong(createdOrders.get(card.getAsJsonObject("order_info").get("order_id").getAsString())
                    .getOrDefault("price", "0"));
        }
        JsonObject route = new JsonObject();
        route.addProperty("route_id", routeId);
        JsonObject answer = Envelope.ok();
        answer.add("route_info", route);
        answer.add("total_price_desc", rich("共" + total + "元"));
        JsonArray list = new JsonArray();
        cards.forEach(list::add);
        answer.add("list", list);
        return answer;
    }

    /** The passenger orders starting near the driver (from_lat, from_lng): same-city ones, or cross-city ones. */
    private JsonElement orderList(BackendRequest request, boolean crossCity) {
        return page(request, listed(request, request.params(), o -> !o.getOrDefault("from_city_id", "0").equals(o.getOrDefault("to_city_id", "0")) == crossCity
                && km(o, "from_", request.params(), "from_") <= NEAR_KM), Envelope.ok());
    }

    /** route id -> auto-match on (true) or off, as routeapi/automatch/driver/open and close wrote it */
    private final Map<String, Boolean> autoMatch = new ConcurrentHashMap<>();

    private JsonElement setAutoMatch(BackendRequest request, boolean on) {
        String routeId = request.param("route_id", "");
        if (routeId.isEmpty()) {
            return Envelope.error(101, "no route_id");
        }
        autoMatch.put(routeId, on);
        return Envelope.ok();
    }

    private static JsonElement emptyList(String name) {
        JsonObject answer = Envelope.ok();
        answer.add(name, new JsonArray());
        return answer;
    }

    private static JsonObject point(double lat, double lng, String text) {
        JsonObject p = new JsonObject();
        p.addProperty("lat", lat);
        p.addProperty("lng", lng);
        p.addProperty("text", text);
        return p;
    }

    private static JsonObject station(String id, String name, double lat, double lng, String distance) {
        JsonObject s = new JsonObject();
        s.addProperty("station_id", id);
        s.addProperty("displayname", name);
        s.addProperty("address", name + "站");
        s.addProperty("distance", distance);
        s.add("map_point", point(lat, lng, name));
        return s;
    }

    private static JsonObject rich(String message) {
        JsonObject r = new JsonObject();
        r.addProperty("message", message);
        return r;
    }

    private JsonElement reserveList(BackendRequest request) {
        // a published order's reserve list, or (before publishing) the list of the route that the request names
        String orderId = request.param("order_id", "");
        Map<String, String> o = orderId.isEmpty() ? request.params() : createdOrders.get(orderId);
        if (o == null) {
            return Envelope.error(1001, "order not found");
        }
        if (orderId.isEmpty() && !hasEnds(request)) {
            return Envelope.error(101, "请选择起点和终点");
        }
        Set<String> done = reserved.getOrDefault(orderId, Set.of());
        JsonArray list = new JsonArray();
        for (Map<String, String> route : routesAlong(o)) {
            JsonObject card = card(route, o);
            card.addProperty("is_selected", done.contains(route.get("route_id")));
            list.add(card);
        }
        JsonObject order = new JsonObject();
        order.add("from_map_point", point(number(o, "from_lat"), number(o, "from_lng"), o.getOrDefault("from_name", "")));
        order.add("to_map_point", point(number(o, "to_lat"), number(o, "to_lng"), o.getOrDefault("to_name", "")));
        JsonObject answer = Envelope.ok();
        answer.add("list", list);
        answer.addProperty("seats_select_max_limit", 3);
        answer.addProperty("select_type", false);
        answer.add("order_info", order);
        return answer;
    }

    /** The driver of a route of the waiting list's cards (a seeded one or one that routeapi/base/driver/publish kept), or null. */
    public static String driverOf(String routeId) {
        int i = java.util.Arrays.asList(ROUTE_IDS).indexOf(routeId);
        BtsBusinessArea area = i < 0 ? LocalBackend.area(BtsBusinessArea.class) : null;
        if (area != null && area.publishedRoutes.containsKey(routeId)) {
            return area.publishedRoute(routeId).get("nick_name");
        }
        return i < 0 ? null : DRIVERS[i];
    }

    /** Seeded driver route i, with the fields that a card shows (as publishedRoute gives a published one). */
    private static Map<String, String> seededRoute(int i) {
        Map<String, String> route = new java.util.HashMap<>();
        route.put("route_id", ROUTE_IDS[i]);
        route.put("from_name", FROM_STATIONS[i]);
        route.put("from_lat", String.valueOf(FROM_POINTS[i][0]));
        route.put("from_lng", String.valueOf(FROM_POINTS[i][1]));
        route.put("to_name", TO_STATIONS[i]);
        route.put("to_lat", String.valueOf(TO_POINTS[i][0]));
        route.put("to_lng", String.valueOf(TO_POINTS[i][1]));
        route.put("time", TIMES[i]);
        route.put("price", PRICES[i]);
        route.put("user_id", "88" + i);
        route.put("nick_name", DRIVERS[i]);
        route.put("gender", i == 1 ? "2" : "1");
        return route;
    }

    /** A route that routeapi/base/driver/publish kept, with its publisher (by the token, see LoginArea) as the driver. */
    private Map<String, String> publishedRoute(String id) {
        Map<String, String> route = new java.util.HashMap<>(publishedRoutes.get(id));
        String phone = LoginArea.phoneOf(route.get("token"));
        String uid = LoginArea.uidOf(route.get("token"));
        route.put("route_id", id);
        // a route published without a departure time (setup_time 0) shows none
        route.put("time", "0".equals(route.get("setup_time")) ? "" : setupText(route.getOrDefault("setup_time", "")));
        route.put("user_id", uid != null ? uid : "");
        route.put("nick_name", phone != null ? LoginArea.nickname(phone) : "车主");
        route.put("gender", "1");
        return route;
    }

    /** The seeded and the published drivers' routes whose start and end lie within BYWAY_KM of the order's. */
    private List<Map<String, String>> routesAlong(Map<String, String> order) {
        List<Map<String, String>> routes = new ArrayList<>();
        for (int i = 0; i < ROUTE_IDS.length; i++) {
            routes.add(seededRoute(i));
        }
        new TreeSet<>(publishedRoutes.keySet()).forEach(id -> routes.add(publishedRoute(id)));
        routes.removeIf(r -> km(r, "from_", order, "from_") > BYWAY_KM || km(r, "to_", order, "to_") > BYWAY_KM);
        return routes;
    }

    /** The reserve card of a driver's route for the order: route_info (the stations' walks from the order's ends) and user_info. */
    private static JsonObject card(Map<String, String> r, Map<String, String> order) {
        {
            JsonObject route = new JsonObject();
            route.addProperty("route_id", r.get("route_id"));
            // a published route has no price of its own: the order's (as calculatecost prices it)
            route.addProperty("price", r.getOrDefault("price", order.getOrDefault("price",
                    String.valueOf(fare(km(order, "from_", order, "to_"))))));
            route.addProperty("unit", "元");
            route.addProperty("setup_time_desc", r.get("time"));
            route.add("route_desc", rich(r.get("from_name") + " → " + r.get("to_name")));
            route.add("station_from_info", station("s1" + r.get("route_id"), r.get("from_name"), number(r, "from_lat"),
                    number(r, "from_lng"), Math.round(km(r, "from_", order, "from_") * 1000) + "米"));
            route.add("station_to_info", station("s2" + r.get("route_id"), r.get("to_name"), number(r, "to_lat"),
                    number(r, "to_lng"), Math.round(km(r, "to_", order, "to_") * 1000) + "米"));
            JsonObject user = new JsonObject();
            user.addProperty("user_id", r.get("user_id"));
            user.addProperty("nick_name", r.get("nick_name"));
            user.addProperty("gender", r.get("gender"));
            user.addProperty("head_img_url", "");
            JsonObject card = new JsonObject();
            card.add("route_info", route);
            card.add("user_info", user);
            return card;
        }
    }

    private static double number(Map<String, String> m, String key) {
        try {
            return Double.parseDouble(m.getOrDefault(key, "0"));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** An end of the order (prefix from_ or to_) as the book-waiting page reads it. */
    private static JsonObject address(Map<String, String> o, String end) {
        JsonObject a = new JsonObject();
        a.addProperty("address", o.getOrDefault(end + "name", ""));
        a.addProperty("city", "北京市");
        a.addProperty("area_id", areaId(o, end));
        a.addProperty("lat", number(o, end + "lat"));
        a.addProperty("lng", number(o, end + "lng"));
        return a;
    }

    /** The city of an end of the order: its area id (publish sends the city there), else its city id. */
    private static int areaId(Map<String, String> o, String end) {
        return (int) number(o, o.containsKey(end + "area_id") ? end + "area_id" : end + "city_id");
    }

    /**
     * The order's state as DetailArea keeps it (11 waiting, 21 to 31 taken, 41 cancelled); without DetailArea, taken
     * once a route took it (taken_by_route).
     */
    private static int orderStatus(String orderId, Map<String, String> o) {
        DetailArea detail = LocalBackend.area(DetailArea.class);
        JsonObject d = detail != null ? detail.order(orderId) : null;
        return d != null ? d.get("order_new_status").getAsInt() : o.containsKey("taken_by_route") ? 21 : 11;
    }

    /** The minutes that a waiting order still waits (until its departure); 0 for one that no longer waits. */
    private static long waitMinutes(Map<String, String> o, int status) {
        try {
            long seconds = setupSeconds(o.getOrDefault("setup_time", ""));
            return status != 11 ? 0 : Math.max(0, (seconds - System.currentTimeMillis() / 1000) / 60);
        } catch (RuntimeException e) {
            return 0;
        }
    }

    private JsonElement bookWaiting(BackendRequest request) {
        String orderId = request.param("order_id", "");
        if (orderId.isEmpty()) {
            return Envelope.error(101, "missing order_id");
        }
        Map<String, String> o = createdOrders.get(orderId);
        if (o == null) {
            return Envelope.error(1001, "order not found");
        }
        Set<String> done = reserved.getOrDefault(orderId, Set.of());
        JsonArray list = new JsonArray();
        for (Map<String, String> route : routesAlong(o)) {
            if (done.contains(route.get("route_id"))) {
                JsonObject card = card(route, o);
                card.addProperty("card_type", 1);
                JsonObject invite = new JsonObject();
                invite.addProperty("invite_id", "9" + route.get("route_id"));
                card.add("invite_info", invite);
                list.add(card);
            }
        }
        JsonObject order = new JsonObject();
        order.addProperty("order_id", Long.parseLong(orderId.replaceAll("\\D", "0")));
        order.add("from_info", address(o, "from_"));
        order.add("to_info", address(o, "to_"));
        order.addProperty("text_setup_time", setupText(o.getOrDefault("setup_time", "")));
        // 1 waiting; 11, the page's outdated state, once the order is cancelled or taken
        order.addProperty("order_status", orderStatus(orderId, o) == 11 ? 1 : 11);
        JsonObject answer = Envelope.ok();
        answer.addProperty("title", "等待车主");
        answer.add("header_desc", rich("已向" + list.size() + "位车主发出预约，车主确认后通知您"));
        answer.add("order_info", order);
        answer.addProperty("has_more", 0);
        answer.add("list", list);
        return answer;
    }

    /** The passenger's waiting route list of a kept order: the drivers going its way, as route cards, while it waits. */
    private JsonElement psgWaitInfo(BackendRequest request) {
        String orderId = request.param("order_id", "");
        if (orderId.isEmpty()) {
            return Envelope.error(101, "missing order_id");
        }
        Map<String, String> o = createdOrders.get(orderId);
        if (o == null) {
            return Envelope.error(1001, "order not found");
        }
        int status = orderStatus(orderId, o);
        JsonArray list = new JsonArray();
        for (Map<String, String> route : status == 11 ? routesAlong(o) : List.<Map<String, String>>of()) {
            JsonObject card = card(route, o);
            card.addProperty("card_type", 1);
            // the driver's trip as the card shows it, and the invite that the passenger may send (not sent yet)
            JsonObject trip = new JsonObject();
            trip.addProperty("route_id", route.get("route_id"));
            trip.addProperty("from_name", route.get("from_name"));
            trip.addProperty("to_name", route.get("to_name"));
            trip.addProperty("text_setup_time", route.get("time"));
            card.add("trip_info", trip);
            JsonObject invite = new JsonObject();
            invite.addProperty("invite_status", 0);
            card.add("invite_info", invite);
            list.add(card);
        }
        JsonObject order = new JsonObject();
        order.addProperty("order_id", orderId);
        // "1" waiting; "11" (the page's finished order) once it is cancelled or taken
        order.addProperty("order_new_status", status == 11 ? "1" : "11");
        for (String key : new String[] {"from_name", "to_name", "from_address", "to_address", "setup_time"}) {
            order.addProperty(key, o.getOrDefault(key, ""));
        }
        for (String key : new String[] {"from_lat", "from_lng", "to_lat", "to_lng"}) {
            order.addProperty(key, number(o, key));
        }
        order.addProperty("from_area_id", areaId(o, "from_"));
        order.addProperty("to_area_id", areaId(o, "to_"));
        order.addProperty("text_setup_time", setupText(o.getOrDefault("setup_time", "")));
        JsonObject answer = Envelope.ok();
        answer.addProperty("title", "等待车主接单");
        answer.addProperty("next_tick", 30);
        answer.add("travel_info", travelInfo(o, status));
        answer.add("header_desc", rich(status == 11 ? "已通知" + list.size() + "位顺路车主"
                : status == 41 ? "订单已取消" : "已有车主接单"));
        answer.add("order_info", order);
        answer.add("list", list);
        if (status == 11) {
            // the title bar's menu: cancel the order (type 2; the page names it, DetailArea's orderapi/base/passenger/cancel)
            JsonObject cancel = new JsonObject();
            cancel.addProperty("type", 2);
            JsonArray menu = new JsonArray();
            menu.add(cancel);
            answer.add("more_menu", menu);
        }
        return answer;
    }

    private static JsonObject travelInfo(Map<String, String> o, int status) {
        JsonObject travel = new JsonObject();
        travel.addProperty("timeout", waitMinutes(o, status));
        return travel;
    }

    /** The waiting list's poll of a kept order: its state as waitinfo answers it; the page reloads once it is "11". */
    private JsonElement psgPushNum(BackendRequest request) {
        String orderId = request.param("order_id", "");
        Map<String, String> o = createdOrders.get(orderId);
        if (o == null) {
            return Envelope.error(1001, "order not found");
        }
        int status = orderStatus(orderId, o);
        JsonObject answer = Envelope.ok();
        answer.addProperty("order_new_status", status == 11 ? "1" : "11");
        answer.addProperty("next_tick", 30);
        answer.addProperty("left_time", waitMinutes(o, status));
        answer.add("travel_info", travelInfo(o, status));
        return answer;
    }

    private JsonElement reserve(BackendRequest request) {
        String orderId = request.param("order_id", "");
        String routes = request.param("invite_route_ids", "");
        if (orderId.isEmpty() || routes.isEmpty()) {
            return Envelope.error(101, "missing order_id or invite_route_ids");
        }
        JsonArray picked = JsonParser.parseString(routes).getAsJsonArray();
        if (picked.size() == 0) {
            return Envelope.error(101, "no route picked");
        }
        Set<String> done = reserved.computeIfAbsent(orderId, k -> ConcurrentHashMap.newKeySet());
        for (JsonElement e : picked) {
            done.add(e.getAsJsonObject().get("route_id").getAsString());
        }
        JsonObject answer = Envelope.ok();
        answer.addProperty("invite_msg", "已向" + picked.size() + "位车主发出预约");
        return answer;
    }

    private static final String[] PEOPLE_UIDS = {"880001", "880002", "880003"};
    private static final String[] PEOPLE_NAMES = {"陈女士", "赵先生", "孙女士"};

    /** uid -> 1 followed / 0 not, as follow and cancelfollow wrote it */
    private final Map<String, Integer> following = new ConcurrentHashMap<>();
    private volatile int contactSwitch = 1;

    private JsonObject person(int i) {
        JsonObject p = new JsonObject();
        p.addProperty("uid", PEOPLE_UIDS[i]);
        p.addProperty("nickName", PEOPLE_NAMES[i]);
        p.addProperty("avatarUrl", "");
        p.addProperty("gender", i % 2 == 0 ? 2 : 1);
        p.addProperty("follow", following.getOrDefault(PEOPLE_UIDS[i], 0));
        p.addProperty("followTime", 1700000000L + i);
        JsonObject car = new JsonObject();
        car.addProperty("icon", "");
        car.addProperty("number", "");
        p.add("carInfo", car);
        return p;
    }

    private JsonElement contacts(BackendRequest request) {
        JsonArray people = new JsonArray();
        int followed = 0;
        for (int i = 0; i < PEOPLE_UIDS.length; i++) {
            people.add(person(i));
            followed += following.getOrDefault(PEOPLE_UIDS[i], 0);
        }
        JsonObject group = new JsonObject();
        group.addProperty("follow", 1);
        group.add("data", people);
        JsonArray list = new JsonArray();
        list.add(group);
        JsonObject answer = Envelope.ok();
        answer.add("list", list);
        JsonArray groups = new JsonArray();
        JsonObject g = new JsonObject();
        g.addProperty("name", "同路人");
        g.addProperty("type", 2);
        g.addProperty("count", PEOPLE_UIDS.length);
        groups.add(g);
        answer.add("groups", groups);
        answer.addProperty("totalMyFollowedCount", followed);
        answer.addProperty("hasNextPage", 0);
        answer.addProperty("title", "联系人");
        return answer;
    }

    private JsonElement follow(BackendRequest request, int state) {
        String uid = request.param("peer_uid", "");
        if (uid.isEmpty()) {
            return Envelope.error(1, "missing peer_uid");
        }
        following.put(uid, state);
        return Envelope.ok();
    }

    private JsonElement socialList(boolean followsMe) {
        JsonArray people = new JsonArray();
        for (int i = 0; i < PEOPLE_UIDS.length; i++) {
            JsonObject p = person(i);
            if (followsMe) {
                p.addProperty("follow", following.getOrDefault(PEOPLE_UIDS[i], 0) == 1 ? 4 : 2);
            }
            people.add(p);
        }
        JsonObject answer = Envelope.ok();
        answer.add("list", people);
        answer.addProperty("hasNextPage", 0);
        return answer;
    }

    private JsonElement blackList(BackendRequest request) {
        JsonArray data = new JsonArray();
        JsonObject u = new JsonObject();
        u.addProperty("uid", "889001");
        u.addProperty("nick", "周先生");
        u.addProperty("head_url", "");
        u.addProperty("user_tag", "已拉黑");
        u.addProperty("user_travel", "同行2次");
        u.addProperty("gender", "1");
        data.add(u);
        JsonObject answer = Envelope.ok();
        answer.add("data", data);
        answer.addProperty("next_page", false);
        return answer;
    }

    private JsonElement privacy(BackendRequest request) {
        JsonObject answer = Envelope.ok();
        JsonObject data = new JsonObject();
        data.addProperty("contact_switch", contactSwitch);
        answer.add("data", data);
        return answer;
    }

    private JsonElement setPrivacy(BackendRequest request) {
        String keys = request.param("keys", "");
        if (keys.isEmpty()) {
            return Envelope.error(1, "missing keys");
        }
        JsonObject k = JsonParser.parseString(keys).getAsJsonObject();
        if (!k.has("contact_switch")) {
            return Envelope.error(1, "no contact_switch");
        }
        contactSwitch = k.get("contact_switch").getAsInt();
        return Envelope.ok();
    }

    private final java.util.concurrent.atomic.AtomicInteger homeRequests = new java.util.concurrent.atomic.AtomicInteger();

    private static JsonObject title(String key, String text, String sort) {
        JsonObject t = new JsonObject();
        t.addProperty("key", key);
        t.addProperty("title", text);
        t.addProperty("sort", sort);
        return t;
    }

    private JsonElement blordHome(BackendRequest request) {
        homeRequests.incrementAndGet();
        JsonObject answer = Envelope.ok();
        JsonArray sort = new JsonArray();
        sort.add(title("driver_service", "车主服务", "1"));
        answer.add("model_sort", sort);
        answer.add("user_info", new JsonObject());
        answer.addProperty("delta", "1");
        JsonArray driver = new JsonArray();
        driver.add(action("常用路线", "/beatles/route_config"));
        driver.add(action("附近订单", "/beatles/driver_nearorderlist"));
        driver.add(action("跨城订单", "/beatles/driver_crosscitylist"));
        JsonObject actions = new JsonObject();
        actions.add("driver", driver);
        answer.add("action_list", actions);
        return answer;
    }

    /** A home action: its title and the app's route it opens (the dispatcher's carpool scheme). */
    private static JsonObject action(String title, String path) {
        JsonObject a = new JsonObject();
        a.add("title", rich(title));
        a.addProperty("scheme_url", "dhitch://com.didi.passengerapp" + path + "?productid=259");
        return a;
    }

    private JsonElement roleHome(BackendRequest request) {
        homeRequests.incrementAndGet();
        JsonObject answer = Envelope.ok();
        JsonArray sort = new JsonArray();
        sort.add(title("suspense_list", "我的行程", "1"));
        answer.add("model_sort", sort);
        answer.add("suspense_list", new JsonArray());
        return answer;
    }

    /** How many home feeds the app asked for (for tests). */
    public int homeRequests() {
        return homeRequests.get();
    }

    /** 1 followed / 0 not, as the app last wrote it for uid (for tests). */
    public int followState(String uid) {
        return following.getOrDefault(uid, 0);
    }

    /** The contacts privacy switch as the app last wrote it (for tests). */
    public int contactSwitch() {
        return contactSwitch;
    }

    /** The route ids reserved for an order so far (for tests). */
    public Set<String> reservedFor(String orderId) {
        return reserved.getOrDefault(orderId, Set.of());
    }
}
