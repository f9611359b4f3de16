/*
 * Part of the local backend (see LocalBackend): the carpool feature pages (com.didi.carmate.list, .homepage,
 * .publish, .spr, .blord, .service). What a path writes is kept in this area's fields.
 *
 * The car services tab (com.didi.carmate.service, ServiceDataManager; IBtsServiceRpc under FwEnvironment.apiBaseUrl):
 *   homeapi/home/driver/driversrvhome     <- lat, lng, car_id, ratio -> car_added (1 once a car is added),
 *                                           service_action, action_desc, car_manage (the url that the header's
 *                                           manage button opens), car_info_title/_desc (rich
 *                                           text: message), car_notify (icon, desc, link_desc, url),
 *                                           service_grid_list[] (item_key, name, icon, super_script, url),
 *                                           service_card_list[] (item: car_save / car_reserve / car_upgrade,
 *                                           title), list_ad (version, can_close, ads[]: mk_id, img_url, h5_url)
 *   homeapi/home/driver/driversrvhomemore <- modules ("all" or one card key) -> car_save (action, save_more
 *                                           {title, url}, save_list[]: down_price rich text), car_reserve (action,
 *                                           car_model, car_image, url, price_title (rich text), price_desc, price_link,
 *                                           price_url), car_upgrade
 *                                           (action, upgrade_more, car_list[]); only the cards asked for
 *   homeapi/home/driver/click             <- action (1: the user opened the tab's guide) -> ok; counted (clicks())
 *
 * The spr driver's pick-up / drop-off sites of a route (com.didi.carmate.list.spr, ListGeneratedRpcService):
 *   listapi/spr/driver/stations      <- route_id -> title_stations, default_selected_index, start_stations /
 *                                      end_stations (title, count of added sites, list[] of sites: name (rich
 *                                      text), poi_id, lat, lng, is_add, from_sug); two sites each end on first ask
 *   listapi/spr/driver/addstation    <- route_id, poi_id, lat, lng, name -> result (the site, is_add 1); a poi
 *                                      not in the lists (picked on the search page) joins the nearer end, from_sug 1
 *   listapi/spr/driver/deletestation <- route_id, poi_id -> ok; the site's is_add 0, a searched one leaves
 *                                      (the store sends RemoveSiteRequest for a site not added, AddSiteRequest
 *                                      for an added one)
 *
 *   routeapi/base/driver/calculatecost <- from_lat/lng, to_lat/lng -> prices[0].price (rich text: the
 *                                      driver's share, 1.5 yuan a km of the straight line, at least 10), last_seat_count
 *                                      4, button_txt, interval 60; without both ends errno 101 (the driver's new
 *                                      publish page; it publishes on BtsBusinessArea's routeapi/base/driver/publish)
 *   orderapi/base/passenger/calculatecost <- from_lat/lng, to_lat/lng -> prices[] {price_type, price (rich), is_carpool,
 *                                      is_selected, button_text}: alone (12 yuan + 2 a km, selected) and shared (70%),
 *                                      style_type 1, interval 60; without both ends errno 101 (the passenger's new
 *                                      publish page; it creates the order on BtsBusinessArea's orderapi/base/passenger/create)
 *
 * The spr driver's publish page (com.didi.carmate.spr.publish.drv.SprPubDrvVM, CommonGeneratedRpcService):
 *   routeapi/spr/driver/calculatecost <- from/to lat lng, navi_route_ids -> routes[] two (navi_route_id r1/r2, selected:
 *                                      the ids asked, else r1; route_info {label, cost_time}), switch_text, multi_select 0,
 *                                      last_seat_count 3, button_txt, price {title rich: 1.2 yuan a km of the straight
 *                                      line, at least 8}, interval 60; without both ends errno 101
 *   routeapi/spr/driver/publish      <- the same fields, setup_time, seat_count -> route_id, scheme (the spr driver
 *                                      list of the route); kept (sprPublished()); without both ends errno 101
 *
 * The spr passenger's publish page (com.didi.carmate.spr.publish.psg.SprPubPsgVM, CommonGeneratedRpcService):
 *   orderapi/spr/passenger/calculatecost <- from/to lat lng, passenger_num -> title, subtitle (rich), button_txt,
 *                                      price_detail {price: 1 yuan a km of the straight line a passenger, at least 10,
 *                                      price_prefix, price_suffix}, interval 60; without both ends errno 101
 *   orderapi/spr/passenger/createorder   <- the same fields, setup_time -> order_id, scheme (the spr passenger list of
 *                                      the order), success_msg; kept (sprOrders()); without both ends errno 101
 *
 * The spr passenger's waiting page of an order (com.didi.carmate.list.spr.store.SprListPsgStore, ListGeneratedRpcService):
 *   listapi/spr/passenger/waitinfo  <- order_id -> title, order_info {order_id, status 1, from_name, to_name,
 *                                     text_setup_time, psg_num} of a created order (sprOrders()), waiting_tips[] (rich
 *                                     text), has_more 0, list[] a "route" card (card_info {start_time, route_info
 *                                     {route_id, title_prefix/_station/_suffix}}) and, while the order's reminder is
 *                                     neither set nor closed, a "wechat" entry with remind_setting {show_close 1, type 1,
 *                                     title, subtitle, go_text {message}}; a cancelled order: errno 1002; another: 1001
 *   listapi/spr/passenger/routeinfo <- order_id, route_id -> list[] the route card again
 *   listapi/spr/passenger/precancel <- order_id -> cancel_alert {title, message, confirm_btn, cancel_btn}
 *   listapi/spr/passenger/cancelorder <- order_id -> ok; the order is kept as cancelled (sprCancelledOrders())
 *   listapi/spr/passenger/remindsetting <- order_id, state (1: the system notices are on, 2: off) -> state 1: the
 *                                     reminder is kept as set (sprRemindSet()), no remind_setting; 2: remind_setting again
 *   listapi/spr/passenger/closesetting <- order_id -> remind_setting_status 0; the card is kept closed (sprRemindClosed())
 *
 * The spr passenger's notice settings page (com.didi.carmate.list.spr.store.SprListPsgNotificationStore):
 *   listapi/spr/passenger/getnotifysetting <- -> title, subtitle, setting[] type 0 (system notices) and 1 (the WeChat
 *                                     account, followed: style 2 switch), status as kept (sprNotifyStatus(), both 1 at first)
 *   listapi/spr/passenger/setnotify  <- type, status (0/1) -> ok; kept (sprNotifyStatus()); another type: errno 1
 *
 * The spr driver's waiting page of a route (com.didi.carmate.list.spr.store.SprListDrvStore):
 *   listapi/spr/driver/waitinfo     <- route_id -> title, subtitle (rich text), is_polling 1, route_info (route_id,
 *                                     status 1), carpool_info (status 0); a cancelled route: errno 1001; a published
 *                                     route: title from_name → to_name, route_info start_time/seat_count, more_action
 *                                     (取消行程 type 2, 修改出发时间 type 5)
 *   listapi/spr/driver/modifytime   <- route_id, start_time (s) -> ok; a published route keeps it as setup_time
 *   listapi/spr/driver/polling      <- route_id -> is_polling (1 until the route is cancelled)
 *   listapi/spr/driver/switchcarpool <- route_id, carpool_status -> carpool_type (the status kept)
 *   listapi/spr/driver/collectroute <- route_id -> result (collect_name, collect_toast)
 *   listapi/spr/driver/precancel    <- route_id -> title, subtitle, l_btn_text, r_btn_text of the confirm dialog
 *   listapi/spr/driver/cancelroute  <- route_id -> ok; the route is cancelled (kept)
 *
 * The passenger waiting list (com.didi.carmate.list.a, BtsListAPsgStore / BtsListPsgWaitS; ListGeneratedRpcService):
 *   listapi/base/passenger/waitinfo     <- order_id -> title_wait, outside_cancel_txt, order_info {order_id, status,
 *                                         from_name, to_name, text_setup_range}, next_tick 30, match_info {msg, sub_msg},
 *                                         has_more, wait_list[] (type 1, card_info {trip_info {route_id, from_name, to_name,
 *                                         text_setup_time, price {display_price}}, user_info {nick_name}}): the first two
 *                                         of three drivers' routes; invite_intercept_alert {alert_setting {title}} (the
 *                                         page then loads the invite reminder settings from DriverSettingsArea); invite_list[] one driver's invite (trip_info
 *                                         with invite_id 7001, card_status 1, button_info {confirm_button}); a cancelled
 *                                         order: status 4, next_tick 0, no lists. Without order_id: errno 101.
 *   listapi/base/passenger/loadmore     <- order_id, last_route_id -> has_more 0, wait_list[] the routes after it
 *   listapi/base/passenger/waitpolling  <- order_id -> order_info {status}, next_tick (as waitinfo)
 *   listapi/base/passenger/cancelalert  <- order_id -> cancel_alert {title, message, confirm_btn, cancel_btn},
 *                                         cancel_histogram {title, sub_title, cancel_top_message, list[] (date_item,
 *                                         time_begin, time_end, value_item)}
 *   listapi/base/passenger/cancelorder  <- order_id -> ok; the order is kept as cancelled (cancelledOrders())
 *
 * The driver's order list of a route (com.didi.carmate.list.a, BtsListADrvStore / BtsListCartController):
 *   listapi/base/driver/waitinfo    <- route_id -> title, route_info {route_id, from_name, to_name, text_setup_time,
 *                                     state 1}, total_size 3, has_more 1, list[] the first two of three passengers'
 *                                     orders (trip_info {order_id, from_name, to_name, text_setup_time, price
 *                                     {display_price}}, user_info {nick_name}); a closed route: route_info state 3,
 *                                     cancel_title, no list. Without route_id: errno 101.
 *   listapi/base/driver/loadmore    <- route_id, last_id -> has_more 0, list[] the orders after it
 *   listapi/base/driver/cancelcheck <- route_id -> type 2 (confirm window) title, subtitle, l_btn_text, r_btn_text
 *   listapi/base/driver/cancelroute, stopcarpool <- route_id -> ok; the route is kept closed (closedRoutes())
 *   listapi/base/driver/cart        <- route_id -> cart_ball_title, top_info {title}, list[] (nothing invited here)
 *   listapi/base/driver/trialwaitinfo <- from_lat/lng/name, to_lat/lng/name (trial list of a driver not yet
 *                                     registered) -> title, register_banner, list_title, list[] {type 1, card_info} the
 *                                     passengers' orders going to to_name (all when it is empty), stay_alert_info (the
 *                                     register window on leaving). Without from_lat or to_lat: errno 101.
 *
 * The passenger's combined auth page (com.didi.carmate.list.a, MultiCheckViewModel):
 *   listapi/base/passenger/multicheck  <- nothing -> native_title, safe_card / record {title, desc, link_desc (rich
 *                                       text), msg_url}, auto_strive {status (1: on, as last kept), desc, link_desc},
 *                                       auth_btn / auth_record_btn {type: the auth path, text}
 *   listapi/base/passenger/autostriveguide <- nothing -> data {title, sub_title, options[] (title {text}, extra_params)}
 *   listapi/base/passenger/multiauth   <- auto_strive (1/0), auto_strive_text -> next_url; both kept (multiAuth())
 */
package com.didi.passenger.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class CarmateFeaturesArea implements BackendArea {

    private final AtomicInteger clicks = new AtomicInteger();
    private final Set<String> cancelledOrders = ConcurrentHashMap.newKeySet();
    private final Set<String> closedRoutes = ConcurrentHashMap.newKeySet();
    /** What listapi/base/passenger/multiauth kept: auto_strive, auto_strive_text. */
    private final Map<String, String> multiAuth = new ConcurrentHashMap<>();

    public Map<String, String> multiAuth() {
        return multiAuth;
    }

    private static final String[][] PSG_ORDERS = {
            {"p_order_1", "小王", "回龙观", "国贸", "今天 08:30", "32.5"},
            {"p_order_2", "小李", "霍营", "建国门", "今天 08:45", "30.0"},
            {"p_order_3", "小张", "立水桥", "大望路", "今天 09:00", "28.0"},
    };

    /** The driver routes that listapi/base/driver/cancelroute or stopcarpool closed. */
    public Set<String> closedRoutes() {
        return closedRoutes;
    }

    private static final String[][] DRIVER_ROUTES = {
            {"d_route_1", "王师傅", "回龙观", "国贸", "今天 08:30", "32.5"},
            {"d_route_2", "李师傅", "西二旗", "国贸", "今天 08:40", "30.0"},
            {"d_route_3", "张师傅", "上地", "大望路", "今天 09:00", "35.0"},
    };

    /** The orders that listapi/base/passenger/cancelorder cancelled. */
    public Set<String> cancelledOrders() {
        return cancelledOrders;
    }
    /** The spr sites of each route_id: [0] pick-up end, [1] drop-off end. */
    private final Map<String, JsonArray[]> sprSites = new HashMap<>();
    /** The carpool switch (carpool_status) of each spr driver route that set it. */
    private final Map<String, Integer> sprCarpool = new ConcurrentHashMap<>();
    /** The spr driver routes published: route_id -> the fields sent. */
    private final Map<String, Map<String, String>> sprPublished = new ConcurrentHashMap<>();
    /** The spr driver routes cancelled. */
    private final Set<String> sprCancelled = ConcurrentHashMap.newKeySet();

    public Map<String, Map<String, String>> sprPublished() {
        return sprPublished;
    }

    /** The spr passenger orders created: order_id -> the fields sent. */
    private final Map<String, Map<String, String>> sprOrders = new ConcurrentHashMap<>();

    public Map<String, Map<String, String>> sprOrders() {
        return sprOrders;
    }

    /** The spr passenger orders cancelled, and those whose reminder card was set or closed. */
    private final Set<String> sprCancelledOrders = ConcurrentHashMap.newKeySet();
    private final Set<String> sprRemindSet = ConcurrentHashMap.newKeySet();
    private final Set<String> sprRemindClosed = ConcurrentHashMap.newKeySet();

    public Set<String> sprCancelledOrders() {
        return sprCancelledOrders;
    }

    public Set<String> sprRemindSet() {
        return sprRemindSet;
    }

    public Set<String> sprRemindClosed() {
        return sprRemindClosed;
    }

    /** The spr passenger's notice switches (type 0 system notices, 1 WeChat): 1 on, 0 off. */
    private final int[] sprNotifyStatus = {1, 1};

    public int[] sprNotifyStatus() {
        return sprNotifyStatus;
    }

    /** How many times the service tab reported action 1 (what homeapi/home/driver/click keeps). */
    public int clicks() {
        return clicks.get();
    }

    @Override
    public void addPaths(LocalBackend.Paths paths) {
        paths.add("homeapi/home/driver/driversrvhome", this::serviceHome)
                .add("homeapi/home/driver/driversrvhomemore", this::serviceMore)
                .add("homeapi/home/driver/click", this::click)
                .add("listapi/spr/driver/stations", this::sprStations)
                .add("listapi/spr/driver/addstation", this::sprAddStation)
                .add("listapi/spr/driver/deletestation", this::sprDeleteStation)
                .add("listapi/spr/driver/waitinfo", this::sprWaitInfo)
                .add("listapi/spr/driver/polling", this::sprPolling)
                .add("listapi/spr/driver/switchcarpool", this::sprSwitchCarpool)
                .add("listapi/spr/driver/collectroute", this::sprCollectRoute)
                .add("listapi/spr/driver/precancel", this::sprPreCancel)
                .add("listapi/spr/driver/cancelroute", this::sprCancelRoute)
                .add("listapi/spr/driver/modifytime", this::sprModifyTime)
                .add("routeapi/base/driver/calculatecost", this::driverCost)
                .add("routeapi/spr/driver/calculatecost", this::sprDrvCost)
                .add("routeapi/spr/driver/publish", this::sprDrvPublish)
                .add("orderapi/spr/passenger/calculatecost", this::sprPsgCost)
                .add("orderapi/spr/passenger/createorder", this::sprPsgCreate)
                .add("listapi/spr/passenger/waitinfo", this::sprPsgWaitInfo)
                .add("listapi/spr/passenger/routeinfo", this::sprPsgRouteInfo)
                .add("listapi/spr/passenger/precancel", this::sprPsgPreCancel)
                .add("listapi/spr/passenger/cancelorder", this::sprPsgCancel)
                .add("listapi/spr/passenger/remindsetting", this::sprPsgRemindSetting)
                .add("listapi/spr/passenger/closesetting", this::sprPsgCloseSetting)
                .add("listapi/spr/passenger/getnotifysetting", this::sprPsgNotifySettings)
                .add("listapi/spr/passenger/setnotify", this::sprPsgSetNotify)
                .add("orderapi/base/passenger/calculatecost", this::psngerCost)
                .add("listapi/base/passenger/waitinfo", this::psgWaitInfo)
                .add("listapi/base/passenger/loadmore", this::psgLoadMore)
                .add("listapi/base/passenger/waitpolling", this::psgWaitPolling)
                .add("listapi/base/passenger/cancelalert", this::psgCancelAlert)
                .add("listapi/base/passenger/cancelorder", this::psgCancelOrder)
                .add("listapi/base/driver/waitinfo", this::drvWaitInfo)
                .add("listapi/base/driver/loadmore", this::drvLoadMore)
                .add("listapi/base/driver/cancelcheck", this::drvCancelCheck)
                .add("listapi/base/driver/cancelroute", this::drvCloseRoute)
                .add("listapi/base/driver/stopcarpool", this::drvCloseRoute)
                .add("listapi/base/driver/cart", this::drvCart)
                .add("listapi/base/driver/trialwaitinfo", this::drvTrialWaitInfo)
                .add("listapi/base/passenger/multicheck", this::multiCheck)
                .add("listapi/base/passenger/autostriveguide", this::autoStriveGuide)
                .add("listapi/base/passenger/multiauth", this::multiAuthSet);
    }

    private JsonElement driverCost(BackendRequest request) {
        if (request.param("from_lat", "").isEmpty() || request.param("to_lat", "").isEmpty()) {
            return Envelope.error(101, "请选择起点和终点");
        }
        double dLat = Double.parseDouble(request.param("to_lat", "0")) - Double.parseDouble(request.param("from_lat", "0"));
        double dLng = Double.parseDouble(request.param("to_lng", "0")) - Double.parseDouble(request.param("from_lng", "0"));
        long price = Math.max(10, Math.round(Math.sqrt(dLat * dLat + dLng * dLng) * 111 * 1.5));
        JsonObject answer = Envelope.ok();
        JsonArray prices = new JsonArray();
        JsonObject item = new JsonObject();
        item.add("price", rich("预计收入" + price + "元"));
        prices.add(item);
        answer.add("prices", prices);
        answer.addProperty("last_seat_count", 4);
        answer.addProperty("button_txt", "发布行程");
        answer.addProperty("interval", 60);
        return answer;
    }

    private JsonElement sprDrvCost(BackendRequest request) {
        if (request.param("from_lat", "").isEmpty() || request.param("to_lat", "").isEmpty()) {
            return Envelope.error(101, "请选择起点和终点");
        }
        double dLat = Double.parseDouble(request.param("to_lat", "0")) - Double.parseDouble(request.param("from_lat", "0"));
        double dLng = Double.parseDouble(request.param("to_lng", "0")) - Double.parseDouble(request.param("from_lng", "0"));
        double km = Math.sqrt(dLat * dLat + dLng * dLng) * 111;
        String asked = request.param("navi_route_ids", "");
        JsonArray routes = new JsonArray();
        for (int i = 1; i <= 2; i++) {
            String id = "r" + i;
            JsonObject route = new JsonObject();
            route.addProperty("navi_route_id", id);
            route.addProperty("selected", (asked.isEmpty() ? i == 1 : asked.contains(id)) ? 1 : 0);
            JsonObject info = new JsonObject();
            info.addProperty("label", i == 1 ? "路线一" : "路线二");
            info.addProperty("cost_time", Math.round(km * (i == 1 ? 2 : 2.4)) + "分钟");
            route.add("route_info", info);
            routes.add(route);
        }
        JsonObject price = new JsonObject();
        price.add("title", rich("预计收入" + Math.max(8, Math.round(km * 1.2)) + "元"));
        JsonObject answer = Envelope.ok();
        answer.add("routes", routes);
        answer.addProperty("switch_text", "两条路线都可以走");
        answer.addProperty("multi_select", 0);
        answer.addProperty("last_seat_count", 3);
        answer.addProperty("button_txt", "发布超级顺路");
        answer.add("price", price);
        answer.addProperty("interval", 60);
        return answer;
    }

    private JsonElement sprDrvPublish(BackendRequest request) {
        if (request.param("from_lat", "").isEmpty() || request.param("to_lat", "").isEmpty()) {
            return Envelope.error(101, "请选择起点和终点");
        }
        String routeId = "spr_route_" + (sprPublished.size() + 1);
        Map<String, String> fields = new HashMap<>();
        for (String key : new String[]{"from_name", "to_name", "setup_time", "seat_count", "navi_route_ids"}) {
            fields.put(key, request.param(key, ""));
        }
        sprPublished.put(routeId, fields);
        JsonObject answer = Envelope.ok();
        answer.addProperty("route_id", routeId);
        answer.addProperty("scheme", "/beatles/super_driver_list?route_id=" + routeId);
        return answer;
    }

    private JsonElement sprPsgCost(BackendRequest request) {
        if (request.param("from_lat", "").isEmpty() || request.param("to_lat", "").isEmpty()) {
            return Envelope.error(101, "请选择起点和终点");
        }
        double dLat = Double.parseDouble(request.param("to_lat", "0")) - Double.parseDouble(request.param("from_lat", "0"));
        double dLng = Double.parseDouble(request.param("to_lng", "0")) - Double.parseDouble(request.param("from_lng", "0"));
        int num = Math.max(1, Integer.parseInt(request.param("passenger_num", "1")));
        long price = Math.max(10, Math.round(Math.sqrt(dLat * dLat + dLng * dLng) * 111)) * num;
        JsonObject detail = new JsonObject();
        detail.addProperty("price", String.valueOf(price));
        detail.addProperty("price_prefix", "一口价");
        detail.addProperty("price_suffix", "元");
        JsonObject answer = Envelope.ok();
        answer.add("title", rich(request.param("from_name", "") + " → " + request.param("to_name", "")));
        answer.add("subtitle", rich(num + "人出行"));
        answer.addProperty("button_txt", "确认下单");
        answer.add("price_detail", detail);
        answer.addProperty("interval", 60);
        return answer;
    }

    private JsonElement sprPsgCreate(BackendRequest request) {
        if (request.param("from_lat", "").isEmpty() || request.param("to_lat", "").isEmpty()) {
            return Envelope.error(101, "请选择起点和终点");
        }
        String orderId = "spr_order_" + (sprOrders.size() + 1);
        Map<String, String> fields = new HashMap<>();
        for (String key : new String[]{"from_name", "to_name", "setup_time", "passenger_num"}) {
            fields.put(key, request.param(key, ""));
        }
        sprOrders.put(orderId, fields);
        JsonObject answer = Envelope.ok();
        answer.addProperty("order_id", orderId);
        answer.addProperty("scheme", "/beatles/super_psg_list?order_id=" + orderId);
        answer.addProperty("success_msg", "下单成功");
        return answer;
    }

    private JsonElement sprPsgWaitInfo(BackendRequest request) {
        String orderId = request.param("order_id", "");
        if (sprCancelledOrders.contains(orderId)) {
            return Envelope.error(1002, "订单已取消");
        }
        Map<String, String> order = sprOrders.get(orderId);
        if (order == null) {
            return Envelope.error(1001, "订单不存在");
        }
        JsonObject answer = Envelope.ok();
        answer.addProperty("title", "正在为您寻找顺路车主");
        JsonObject info = new JsonObject();
        info.addProperty("order_id", orderId);
        info.addProperty("status", 1);
        info.addProperty("from_name", order.get("from_name"));
        info.addProperty("to_name", order.get("to_name"));
        info.addProperty("text_setup_time", setupText(order.get("setup_time")));
        info.addProperty("psg_num", order.getOrDefault("passenger_num", "1") + "人");
        answer.add("order_info", info);
        JsonArray tips = new JsonArray();
        tips.add(rich("已通知附近顺路车主"));
        answer.add("waiting_tips", tips);
        answer.addProperty("has_more", "0");
        JsonArray list = new JsonArray();
        list.add(sprPsgRouteCard(orderId, order));
        if (!sprRemindSet.contains(orderId) && !sprRemindClosed.contains(orderId)) {
            JsonObject wechat = new JsonObject();
            wechat.addProperty("type", "wechat");
            list.add(wechat);
            answer.add("remind_setting", sprPsgRemindCard());
        }
        answer.add("list", list);
        return answer;
    }

    private JsonElement sprPsgRouteInfo(BackendRequest request) {
        Map<String, String> order = sprOrders.get(request.param("order_id", ""));
        if (order == null) {
            return Envelope.error(1001, "订单不存在");
        }
        JsonObject answer = Envelope.ok();
        JsonArray list = new JsonArray();
        list.add(sprPsgRouteCard(request.param("order_id", ""), order));
        answer.add("list", list);
        return answer;
    }

    private static JsonObject sprPsgRouteCard(String orderId, Map<String, String> order) {
        JsonObject route = new JsonObject();
        route.addProperty("route_id", "spr_psg_route_" + orderId);
        route.add("title_prefix", rich("途经"));
        route.add("title_station", rich(order.get("to_name")));
        route.add("title_suffix", rich("的顺路路线"));
        JsonObject card = new JsonObject();
        card.addProperty("start_time", setupText(order.get("setup_time")));
        card.add("route_info", route);
        JsonObject entry = new JsonObject();
        entry.addProperty("type", "route");
        entry.add("card_info", card);
        return entry;
    }

    private static JsonObject sprPsgRemindCard() {
        JsonObject remind = new JsonObject();
        remind.addProperty("show_close", "1");
        remind.addProperty("type", "1");
        remind.addProperty("title", "开启通知，车主接单第一时间告诉你");
        remind.addProperty("subtitle", "系统通知未开启");
        JsonObject go = new JsonObject();
        go.addProperty("message", "去开启");
        remind.add("go_text", go);
        return remind;
    }

    /** setup_time as the publish page sends it (seconds or milliseconds) shown as MM-dd HH:mm; other text as it is. */
    private static String setupText(String setupTime) {
        try {
            long time = Long.parseLong(setupTime);
            return new java.text.SimpleDateFormat("MM-dd HH:mm", java.util.Locale.CHINA)
                    .format(new java.util.Date(time < 100_000_000_000L ? time * 1000L : time));
        } catch (NumberFormatException e) {
            return setupTime;
        }
    }

    private JsonElement sprPsgPreCancel(BackendRequest request) {
        JsonObject answer = Envelope.ok();
        JsonObject alert = new JsonObject();
        alert.addProperty("title", "确定取消订单吗？");
        alert.addProperty("message", "已通知附近顺路车主");
        alert.addProperty("confirm_btn", "确定取消");
        alert.addProperty("cancel_btn", "再等等");
        answer.add("cancel_alert", alert);
        return answer;
    }

    private JsonElement sprPsgCancel(BackendRequest request) {
        String orderId = request.param("order_id", "");
        if (!sprOrders.containsKey(orderId)) {
            return Envelope.error(1001, "订单不存在");
        }
        sprCancelledOrders.add(orderId);
        return Envelope.ok();
    }

    private JsonElement sprPsgRemindSetting(BackendRequest request) {
        String orderId = request.param("order_id", "");
        JsonObject answer = Envelope.ok();
        if (request.intParam("state", 2) == 1) {
            sprRemindSet.add(orderId);
        } else {
            answer.add("remind_setting", sprPsgRemindCard());
        }
        return answer;
    }

    private synchronized JsonElement sprPsgNotifySettings(BackendRequest request) {
        String[] titles = {"系统通知", "微信公众号"};
        String[] descs = {"有车主接单时通过系统通知提醒你", "有车主接单时通过公众号提醒你"};
        JsonArray settings = new JsonArray();
        for (int i = 0; i < titles.length; i++) {
            JsonObject setting = new JsonObject();
            setting.addProperty("type", i);
            setting.addProperty("status", sprNotifyStatus[i]);
            setting.addProperty("style", 2);
            setting.addProperty("title", titles[i]);
            setting.addProperty("desc", descs[i]);
            settings.add(setting);
        }
        JsonObject answer = Envelope.ok();
        answer.addProperty("title", "消息提醒设置");
        answer.addProperty("subtitle", "及时获知行程进展");
        answer.add("setting", settings);
        return answer;
    }

    private synchronized JsonElement sprPsgSetNotify(BackendRequest request) {
        int type = request.intParam("type", -1);
        if (type < 0 || type >= sprNotifyStatus.length) {
            return Envelope.error(1, "no notify type " + type);
        }
        sprNotifyStatus[type] = request.intParam("status", sprNotifyStatus[type]) == 1 ? 1 : 0;
        return Envelope.ok();
    }

    private JsonElement sprPsgCloseSetting(BackendRequest request) {
        sprRemindClosed.add(request.param("order_id", ""));
        JsonObject answer = Envelope.ok();
        answer.addProperty("remind_setting_status", 0);
        return answer;
    }

    private JsonElement psngerCost(BackendRequest request) {
        if (request.param("from_lat", "").isEmpty() || request.param("to_lat", "").isEmpty()) {
            return Envelope.error(101, "请选择起点和终点");
        }
        double dLat = Double.parseDouble(request.param("to_lat", "0")) - Double.parseDouble(request.param("from_lat", "0"));
        double dLng = Double.parseDouble(request.param("to_lng", "0")) - Double.parseDouble(request.param("from_lng", "0"));
        long whole = Math.round(12 + 2 * Math.sqrt(dLat * dLat + dLng * dLng) * 111);
        JsonArray prices = new JsonArray();
        for (int carpool = 0; carpool < 2; carpool++) {
            JsonObject item = new JsonObject();
            item.addProperty("price_type", carpool + 1);
            item.add("price", rich("约" + (carpool == 0 ? whole : Math.round(whole * 0.7)) + "元"));
            item.addProperty("is_carpool", carpool);
            item.addProperty("is_selected", 1 - carpool);
            item.addProperty("button_text", "确认发布");
            prices.add(item);
        }
        JsonObject answer = Envelope.ok();
        answer.add("prices", prices);
        answer.addProperty("style_type", 1);
        answer.addProperty("interval", 60);
        return answer;
    }

    private JsonElement serviceHome(BackendRequest request) {
        JsonObject answer = Envelope.ok();
        answer.addProperty("car_added", 1);
        answer.addProperty("service_action", 0);
        answer.addProperty("action_desc", "车服务");
        answer.addProperty("car_manage", LocalBackend.base() + "/h5/cars");
        answer.add("car_info_title", rich("京A·12345 大众朗逸"));
        answer.add("car_info_desc", rich("已认证车主"));
        JsonObject notify = new JsonObject();
        notify.addProperty("icon", "");
        notify.addProperty("desc", "车险将于30天后到期");
        notify.addProperty("link_desc", "去续保");
        notify.addProperty("url", LocalBackend.base() + "/h5/insurance");
        answer.add("car_notify", notify);
        JsonArray grid = new JsonArray();
        grid.add(gridItem("101", "违章查询", LocalBackend.base() + "/h5/violation"));
        grid.add(gridItem("102", "洗车", LocalBackend.base() + "/h5/wash"));
        grid.add(gridItem("103", "加油", LocalBackend.base() + "/h5/fuel"));
        answer.add("service_grid_list", grid);
        JsonArray cards = new JsonArray();
        cards.add(card("car_save", "省钱"));
        cards.add(card("car_reserve", "保养预约"));
        cards.add(card("car_upgrade", "换车"));
        answer.add("service_card_list", cards);
        JsonObject ad = new JsonObject();
        ad.addProperty("version", "1");
        ad.addProperty("can_close", "1");
        JsonArray ads = new JsonArray();
        JsonObject one = new JsonObject();
        one.addProperty("mk_id", "9001");
        one.addProperty("img_url", "");
        one.addProperty("h5_url", LocalBackend.base() + "/h5/activity");
        ads.add(one);
        ad.add("ads", ads);
        answer.add("list_ad", ad);
        return answer;
    }

    private JsonElement serviceMore(BackendRequest request) {
        String modules = request.param("modules", "all");
        boolean all = "all".equals(modules);
        JsonObject answer = Envelope.ok();
        if (all || modules.contains("car_save")) {
            JsonObject save = new JsonObject();
            save.addProperty("action", 0);
            save.add("save_more", more("更多优惠", LocalBackend.base() + "/h5/save"));
            JsonArray list = new JsonArray();
            JsonObject station = new JsonObject();
            station.addProperty("item_key", "201");
            station.addProperty("location", "中石化西二旗加油站");
            station.addProperty("distance", "1.2km");
            station.addProperty("price", "7.50");
            station.add("down_price", rich("直降0.40"));
            station.addProperty("tip", "92#");
            station.addProperty("url", LocalBackend.base() + "/h5/fuel/201");
            list.add(station);
            save.add("save_list", list);
            answer.add("car_save", save);
        }
        if (all || modules.contains("car_reserve")) {
            JsonObject reserve = new JsonObject();
            reserve.addProperty("action", 0);
            reserve.addProperty("item_key", "301");
            reserve.addProperty("car_model", "大众朗逸");
            reserve.addProperty("car_image", "");
            reserve.addProperty("url", LocalBackend.base() + "/h5/reserve");
            reserve.add("price_title", rich("小保养"));
            reserve.addProperty("price_desc", "298元起");
            reserve.addProperty("price_link", "查看价格");
            reserve.addProperty("price_url", LocalBackend.base() + "/h5/reserve/price");
            answer.add("car_reserve", reserve);
        }
        if (all || modules.contains("car_upgrade")) {
            JsonObject upgrade = new JsonObject();
            // no car to offer in this city: the card goes away
            upgrade.addProperty("action", 2);
            answer.add("car_upgrade", upgrade);
        }
        return answer;
    }

    private JsonElement click(BackendRequest request) {
        if (request.intParam("action", 0) == 1) {
            clicks.incrementAndGet();
        }
        return Envelope.ok();
    }

    private JsonElement psgWaitInfo(BackendRequest request) {
        String orderId = request.param("order_id");
        if (orderId == null || orderId.isEmpty()) {
            return Envelope.error(101, "缺少订单");
        }
        boolean cancelled = cancelledOrders.contains(orderId);
        JsonObject answer = psgWaitPolling(request);
        answer.addProperty("title_wait", cancelled ? "订单已取消" : "正在为你通知顺路车主");
        answer.addProperty("outside_cancel_txt", "取消订单");
        JsonObject order = answer.getAsJsonObject("order_info");
        order.addProperty("order_id", orderId);
        order.addProperty("from_name", "西二旗");
        order.addProperty("to_name", "国贸");
        order.addProperty("text_setup_range", "今天 08:30~09:00");
        JsonObject match = new JsonObject();
        match.add("msg", rich("已通知3位顺路车主"));
        match.add("sub_msg", rich("车主确认后会通知你"));
        answer.add("match_info", match);
        answer.addProperty("has_more", cancelled ? 0 : 1);
        answer.add("wait_list", cancelled ? new JsonArray() : driverCards(0, 2));
        JsonArray invites = new JsonArray();
        if (!cancelled) {
            JsonObject invite = driverCards(2, 3).get(0).getAsJsonObject().getAsJsonObject("card_info");
            invite.getAsJsonObject("trip_info").addProperty("invite_id", "7001");
            invite.getAsJsonObject("user_info").addProperty("nick_name", "赵师傅");
            invite.addProperty("card_status", 1);
            JsonObject button = new JsonObject();
            button.addProperty("confirm_button", "同意邀请");
            button.addProperty("invalid_txt", "邀请已失效");
            invite.add("button_info", button);
            invites.add(invite);
        }
        answer.add("invite_list", invites);
        JsonObject intercept = new JsonObject();
        JsonObject setting = new JsonObject();
        setting.addProperty("title", "被邀提醒设置");
        intercept.add("alert_setting", setting);
        answer.add("invite_intercept_alert", intercept);
        return answer;
    }

    private JsonElement psgLoadMore(BackendRequest request) {
        String last = request.param("last_route_id", "");
        int from = 0;
        for (int i = 0; i < DRIVER_ROUTES.length; i++) {
            if (DRIVER_ROUTES[i][0].equals(last)) {
                from = i + 1;
            }
        }
        JsonObject answer = Envelope.ok();
        answer.addProperty("has_more", 0);
        answer.add("wait_list", driverCards(from, DRIVER_ROUTES.length));
        return answer;
    }

    private JsonObject psgWaitPolling(BackendRequest request) {
        boolean cancelled = cancelledOrders.contains(request.param("order_id", ""));
        JsonObject answer = Envelope.ok();
        JsonObject order = new JsonObject();
        order.addProperty("status", cancelled ? 4 : 1);
        answer.add("order_info", order);
        answer.addProperty("next_tick", cancelled ? 0 : 30);
        return answer;
    }

    private JsonElement psgCancelAlert(BackendRequest request) {
        JsonObject answer = Envelope.ok();
        JsonObject alert = new JsonObject();
        alert.addProperty("title", "确定取消订单吗？");
        alert.addProperty("message", "已有3位车主看到了你的行程");
        alert.addProperty("confirm_btn", "确定取消");
        alert.addProperty("cancel_btn", "再等等");
        answer.add("cancel_alert", alert);
        JsonObject histogram = new JsonObject();
        histogram.add("title", rich("订单已取消"));
        histogram.add("sub_title", rich("08:00 前出发更容易约到车主"));
        histogram.add("cancel_top_message", rich("推荐"));
        JsonArray list = new JsonArray();
        int[] values = {3, 6, 9, 5, 2};
        for (int i = 0; i < values.length; i++) {
            JsonObject item = new JsonObject();
            item.addProperty("date_item", "今天");
            item.addProperty("time_begin", (7 + i) + ":00");
            item.addProperty("time_end", (8 + i) + ":00");
            item.addProperty("value_item", values[i]);
            list.add(item);
        }
        histogram.add("list", list);
        answer.add("cancel_histogram", histogram);
        return answer;
    }

    private JsonElement psgCancelOrder(BackendRequest request) {
        String orderId = request.param("order_id");
        if (orderId == null || orderId.isEmpty()) {
            return Envelope.error(101, "缺少订单");
        }
        cancelledOrders.add(orderId);
        return Envelope.ok();
    }

    private JsonElement drvWaitInfo(BackendRequest request) {
        String routeId = request.param("route_id");
        if (routeId == null || routeId.isEmpty()) {
            return Envelope.error(101, "缺少路线");
        }
        boolean closed = closedRoutes.contains(routeId);
        JsonObject answer = Envelope.ok();
        answer.addProperty("title", "顺路乘客");
        JsonObject route = new JsonObject();
        route.addProperty("route_id", routeId);
        route.addProperty("from_name", "回龙观");
        route.addProperty("to_name", "国贸");
        route.addProperty("text_setup_time", "今天 08:30");
        route.addProperty("state", closed ? 3 : 1);
        answer.add("route_info", route);
        if (closed) {
            answer.add("cancel_title", rich("行程已关闭"));
            return answer;
        }
        answer.addProperty("total_size", PSG_ORDERS.length);
        answer.addProperty("has_more", 1);
        answer.add("list", psgOrders(0, 2));
        return answer;
    }

    private JsonElement drvLoadMore(BackendRequest request) {
        String last = request.param("last_id", "");
        int from = 0;
        for (int i = 0; i < PSG_ORDERS.length; i++) {
            if (PSG_ORDERS[i][0].equals(last)) {
                from = i + 1;
            }
        }
        JsonObject answer = Envelope.ok();
        answer.addProperty("has_more", 0);
        answer.add("list", psgOrders(from, PSG_ORDERS.length));
        return answer;
    }

    private JsonElement drvCancelCheck(BackendRequest request) {
        JsonObject answer = Envelope.ok();
        answer.addProperty("type", 2);
        answer.addProperty("title", "确定取消行程吗？");
        answer.addProperty("subtitle", "已有3位顺路乘客");
        answer.addProperty("l_btn_text", "再等等");
        answer.addProperty("r_btn_text", "取消行程");
        return answer;
    }

    private JsonElement drvCloseRoute(BackendRequest request) {
        String routeId = request.param("route_id");
        if (routeId == null || routeId.isEmpty()) {
            return Envelope.error(101, "缺少路线");
        }
        closedRoutes.add(routeId);
        return Envelope.ok();
    }

    private JsonElement drvCart(BackendRequest request) {
        JsonObject answer = Envelope.ok();
        answer.add("cart_ball_title", rich("已邀请"));
        JsonObject top = new JsonObject();
        top.add("title", rich("已邀请的乘客"));
        answer.add("top_info", top);
        answer.add("list", new JsonArray());
        return answer;
    }

    private JsonElement drvTrialWaitInfo(BackendRequest request) {
        if (request.param("from_lat", "").isEmpty() || request.param("to_lat", "").isEmpty()) {
            return Envelope.error(101, "请选择起点和终点");
        }
        String toName = request.param("to_name", "");
        JsonObject answer = Envelope.ok();
        answer.addProperty("title", request.param("from_name", "") + " - " + toName);
        JsonObject banner = new JsonObject();
        banner.add("title", rich("认证车主后即可邀请顺路乘客"));
        banner.addProperty("btn_text", "去认证");
        answer.add("register_banner", banner);
        answer.add("list_title", rich("顺路乘客"));
        JsonArray list = new JsonArray();
        for (JsonElement order : psgOrders(0, PSG_ORDERS.length)) {
            String orderTo = order.getAsJsonObject().getAsJsonObject("trip_info").get("to_name").getAsString();
            if (toName.isEmpty() || toName.equals(orderTo)) {
                JsonObject card = new JsonObject();
                card.addProperty("type", 1);
                card.add("card_info", order);
                list.add(card);
            }
        }
        answer.add("list", list);
        JsonObject stay = new JsonObject();
        stay.addProperty("title", "认证车主");
        stay.addProperty("message", "认证后可邀请这些顺路乘客");
        stay.addProperty("confirm_btn", "去认证");
        stay.addProperty("cancel_btn", "离开");
        answer.add("stay_alert_info", stay);
        return answer;
    }

    private JsonElement multiCheck(BackendRequest request) {
        JsonObject answer = Envelope.ok();
        answer.addProperty("native_title", "安全认证");
        answer.add("safe_card", multiCard("行程安全卡", "司机接单前可查看你的安全卡"));
        answer.add("record", multiCard("访问记录", "谁看过你的订单"));
        JsonObject strive = new JsonObject();
        strive.addProperty("status", "1".equals(multiAuth.get("auto_strive")) ? 1 : 0);
        strive.add("desc", rich("同时开启自动抢单"));
        strive.add("link_desc", rich("设置"));
        answer.add("auto_strive", strive);
        for (String[] btn : new String[][]{{"auth_btn", "仅认证"}, {"auth_record_btn", "全部确认"}}) {
            JsonObject action = new JsonObject();
            action.addProperty("type", "listapi/base/passenger/multiauth");
            action.addProperty("text", btn[1]);
            answer.add(btn[0], action);
        }
        return answer;
    }

    private static JsonObject multiCard(String title, String desc) {
        JsonObject card = new JsonObject();
        card.add("title", rich(title));
        card.add("desc", rich(desc));
        card.add("link_desc", rich("查看"));
        return card;
    }

    private JsonElement autoStriveGuide(BackendRequest request) {
        JsonObject guide = new JsonObject();
        guide.add("title", rich("开启自动抢单"));
        guide.add("sub_title", rich("有顺路车主时自动为你应答"));
        JsonArray options = new JsonArray();
        for (String[] o : new String[][]{{"只抢拼座", "carpool"}, {"只抢独享", "alone"}}) {
            JsonObject text = new JsonObject();
            text.add("text", rich(o[0]));
            JsonObject option = new JsonObject();
            option.add("title", text);
            option.addProperty("extra_params", o[1]);
            options.add(option);
        }
        guide.add("options", options);
        JsonObject answer = Envelope.ok();
        answer.add("data", guide);
        return answer;
    }

    private JsonElement multiAuthSet(BackendRequest request) {
        multiAuth.put("auto_strive", request.param("auto_strive", "0"));
        multiAuth.put("auto_strive_text", request.param("auto_strive_text", ""));
        JsonObject answer = Envelope.ok();
        answer.addProperty("next_url", LocalBackend.base() + "/h5/safe/auth");
        return answer;
    }

    private static JsonArray psgOrders(int from, int to) {
        JsonArray list = new JsonArray();
        for (int i = from; i < to; i++) {
            String[] order = PSG_ORDERS[i];
            JsonObject trip = new JsonObject();
            trip.addProperty("order_id", order[0]);
            trip.addProperty("from_name", order[2]);
            trip.addProperty("to_name", order[3]);
            trip.addProperty("text_setup_time", order[4]);
            JsonObject price = new JsonObject();
            price.addProperty("display_price", order[5]);
            trip.add("price", price);
            JsonObject user = new JsonObject();
            user.addProperty("nick_name", order[1]);
            JsonObject info = new JsonObject();
            info.add("trip_info", trip);
            info.add("user_info", user);
            list.add(info);
        }
        return list;
    }

    private static JsonArray driverCards(int from, int to) {
        JsonArray list = new JsonArray();
        for (int i = from; i < to; i++) {
            String[] route = DRIVER_ROUTES[i];
            JsonObject trip = new JsonObject();
            trip.addProperty("route_id", route[0]);
            trip.addProperty("from_name", route[2]);
            trip.addProperty("to_name", route[3]);
            trip.addProperty("text_setup_time", route[4]);
            JsonObject price = new JsonObject();
            price.addProperty("display_price", route[5]);
            trip.add("price", price);
            JsonObject user = new JsonObject();
            user.addProperty("nick_name", route[1]);
            JsonObject info = new JsonObject();
            info.add("trip_info", trip);
            info.add("user_info", user);
            JsonObject card = new JsonObject();
            card.addProperty("type", 1);
            card.add("card_info", info);
            list.add(card);
        }
        return list;
    }

    private static JsonObject rich(String message) {
        JsonObject rich = new JsonObject();
        rich.addProperty("message", message);
        return rich;
    }

    private static JsonObject gridItem(String key, String name, String url) {
        JsonObject item = new JsonObject();
        item.addProperty("item_key", key);
        item.addProperty("name", name);
        item.addProperty("icon", "");
        item.addProperty("url", url);
        return item;
    }

    private static JsonObject card(String item, String title) {
        JsonObject card = new JsonObject();
        card.addProperty("item", item);
        card.addProperty("title", title);
        return card;
    }

    private static JsonObject more(String title, String url) {
        JsonObject more = new JsonObject();
        more.addProperty("title", title);
        more.addProperty("url", url);
        return more;
    }

    private JsonElement sprWaitInfo(BackendRequest request) {
        String routeId = request.param("route_id", "");
        if (sprCancelled.contains(routeId)) {
            return Envelope.error(1001, "路线已取消");
        }
        JsonObject answer = Envelope.ok();
        answer.addProperty("title", "正在为您寻找顺路乘客");
        answer.add("subtitle", rich("乘客确认后会通知您"));
        answer.addProperty("is_polling", 1);
        JsonObject route = new JsonObject();
        route.addProperty("route_id", routeId);
        route.addProperty("status", 1);
        Map<String, String> published = sprPublished.get(routeId);
        if (published != null) {
            answer.addProperty("title", published.get("from_name") + " → " + published.get("to_name"));
            route.addProperty("start_time", published.get("setup_time"));
            route.addProperty("seat_count", published.get("seat_count"));
            JsonArray actions = new JsonArray();
            actions.add(sprAction("取消行程", 2));
            actions.add(sprAction("修改出发时间", 5));
            JsonObject more = new JsonObject();
            more.add("user_actions", actions);
            answer.add("more_action", more);
        }
        answer.add("route_info", route);
        JsonObject carpool = new JsonObject();
        carpool.addProperty("status", 0);
        carpool.add("title", rich("座位未满"));
        answer.add("carpool_info", carpool);
        return answer;
    }

    private static JsonObject sprAction(String text, int type) {
        JsonObject action = new JsonObject();
        action.addProperty("text", text);
        action.addProperty("type", type);
        return action;
    }

    private JsonElement sprModifyTime(BackendRequest request) {
        Map<String, String> published = sprPublished.get(request.param("route_id", ""));
        if (published != null) {
            published.put("setup_time", request.param("start_time", ""));
        }
        return Envelope.ok();
    }

    private JsonElement sprPolling(BackendRequest request) {
        JsonObject answer = Envelope.ok();
        answer.addProperty("is_polling", sprCancelled.contains(request.param("route_id", "")) ? 0 : 1);
        return answer;
    }

    private JsonElement sprSwitchCarpool(BackendRequest request) {
        String routeId = request.param("route_id", "");
        sprCarpool.put(routeId, request.intParam("carpool_status", 0));
        JsonObject answer = Envelope.ok();
        answer.addProperty("carpool_type", sprCarpool.get(routeId));
        return answer;
    }

    private JsonElement sprCollectRoute(BackendRequest request) {
        JsonObject result = new JsonObject();
        result.addProperty("collect_name", "常用路线");
        result.addProperty("collect_toast", "已收藏路线");
        JsonObject answer = Envelope.ok();
        answer.add("result", result);
        return answer;
    }

    private JsonElement sprPreCancel(BackendRequest request) {
        JsonObject answer = Envelope.ok();
        answer.addProperty("title", "确定取消路线吗？");
        answer.addProperty("subtitle", "取消后将不再为您匹配乘客");
        answer.addProperty("l_btn_text", "取消路线");
        answer.addProperty("r_btn_text", "再等等");
        return answer;
    }

    private JsonElement sprCancelRoute(BackendRequest request) {
        sprCancelled.add(request.param("route_id", ""));
        return Envelope.ok();
    }

    private synchronized JsonArray[] sprSitesOf(String routeId) {
        return sprSites.computeIfAbsent(routeId, id -> new JsonArray[]{
                sites(site("s101", "地铁站A口", 39.9087, 116.3975), site("s102", "公交总站", 39.9101, 116.4012)),
                sites(site("s201", "商场北门", 39.9890, 116.4810), site("s202", "小区南门", 39.9912, 116.4853))});
    }

    private synchronized JsonElement sprStations(BackendRequest request) {
        JsonArray[] sites = sprSitesOf(request.param("route_id", ""));
        JsonObject answer = Envelope.ok();
        answer.addProperty("title_stations", "上下车点");
        answer.addProperty("default_selected_index", 0);
        answer.add("start_stations", station("上车点", sites[0]));
        answer.add("end_stations", station("下车点", sites[1]));
        return answer;
    }

    private synchronized JsonElement sprAddStation(BackendRequest request) {
        JsonArray[] sites = sprSitesOf(request.param("route_id", ""));
        String poiId = request.param("poi_id", "");
        JsonObject site = findSite(sites, poiId);
        if (site == null) {
            double lat = Double.parseDouble(request.param("lat", "0"));
            double lng = Double.parseDouble(request.param("lng", "0"));
            site = site(poiId, request.param("name", ""), lat, lng);
            site.addProperty("from_sug", 1);
            sites[distance(sites[0], lat, lng) <= distance(sites[1], lat, lng) ? 0 : 1].add(site);
        }
        site.addProperty("is_add", 1);
        JsonObject answer = Envelope.ok();
        answer.add("result", site);
        return answer;
    }

    private synchronized JsonElement sprDeleteStation(BackendRequest request) {
        JsonArray[] sites = sprSitesOf(request.param("route_id", ""));
        JsonObject site = findSite(sites, request.param("poi_id", ""));
        if (site != null) {
            site.addProperty("is_add", 0);
            if (site.get("from_sug").getAsInt() == 1) {
                sites[0].remove(site);
                sites[1].remove(site);
            }
        }
        return Envelope.ok();
    }

    private static JsonArray sites(JsonObject... items) {
        JsonArray list = new JsonArray();
        for (JsonObject item : items) {
            list.add(item);
        }
        return list;
    }

    private static JsonObject site(String poiId, String name, double lat, double lng) {
        JsonObject site = new JsonObject();
        site.add("name", rich(name));
        site.addProperty("poi_id", poiId);
        site.addProperty("lat", lat);
        site.addProperty("lng", lng);
        site.addProperty("is_add", 0);
        site.addProperty("from_sug", 0);
        return site;
    }

    private static JsonObject findSite(JsonArray[] sites, String poiId) {
        for (JsonArray list : sites) {
            for (JsonElement site : list) {
                if (poiId.equals(site.getAsJsonObject().get("poi_id").getAsString())) {
                    return site.getAsJsonObject();
                }
            }
        }
        return null;
    }

    /** How far (degrees) the first site of the end lies from lat/lng. */
    private static double distance(JsonArray end, double lat, double lng) {
        JsonObject first = end.get(0).getAsJsonObject();
        return Math.hypot(first.get("lat").getAsDouble() - lat, first.get("lng").getAsDouble() - lng);
    }

    private static JsonObject station(String title, JsonArray sites) {
        int added = 0;
        for (JsonElement site : sites) {
            added += site.getAsJsonObject().get("is_add").getAsInt();
        }
        JsonObject station = new JsonObject();
        station.addProperty("title", title);
        station.addProperty("count", added);
        station.add("list", sites);
        return station;
    }
}
