/*
 * Part of the local backend (see LocalBackend): the carpool feature pages (com.didi.carmate.list, .homepage,
 * .publish, .spr, .blord, .service). What a path writes is kept in this area's fields.
 *
 * The car services tab (com.didi.carmate.service, ServiceDataManager; IBtsServiceRpc under FwEnvironment.apiBaseUrl):
 *   homeapi/home/driver/driversrvhome     <- lat, lng, car_id, ratio -> car_added (1 once a car is added),
 *                                           service_action, action_desc, car_manage, car_info_title/_desc (rich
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
 */
package com.didi.passenger.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.concurrent.atomic.AtomicInteger;

public class CarmateFeaturesArea implements BackendArea {

    private final AtomicInteger clicks = new AtomicInteger();

    /** How many times the service tab reported action 1 (what homeapi/home/driver/click keeps). */
    public int clicks() {
        return clicks.get();
    }

    @Override
    public void addPaths(LocalBackend.Paths paths) {
        paths.add("homeapi/home/driver/driversrvhome", this::serviceHome)
                .add("homeapi/home/driver/driversrvhomemore", this::serviceMore)
                .add("homeapi/home/driver/click", this::click);
    }

    private JsonElement serviceHome(BackendRequest request) {
        JsonObject answer = Envelope.ok();
        answer.addProperty("car_added", 1);
        answer.addProperty("service_action", 0);
        answer.addProperty("action_desc", "车服务");
        answer.addProperty("car_manage", "管理车辆");
        answer.add("car_info_title", rich("京A·12345 大众朗逸"));
        answer.add("car_info_desc", rich("已认证车主"));
        JsonObject notify = new JsonObject();
        notify.addProperty("icon", "");
        notify.addProperty("desc", "车险将于30天后到期");
        notify.addProperty("link_desc", "去续保");
        notify.addProperty("url", "http://127.0.0.1:8080/h5/insurance");
        answer.add("car_notify", notify);
        JsonArray grid = new JsonArray();
        grid.add(gridItem("101", "违章查询", "http://127.0.0.1:8080/h5/violation"));
        grid.add(gridItem("102", "洗车", "http://127.0.0.1:8080/h5/wash"));
        grid.add(gridItem("103", "加油", "http://127.0.0.1:8080/h5/fuel"));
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
        one.addProperty("h5_url", "http://127.0.0.1:8080/h5/activity");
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
            save.add("save_more", more("更多优惠", "http://127.0.0.1:8080/h5/save"));
            JsonArray list = new JsonArray();
            JsonObject station = new JsonObject();
            station.addProperty("item_key", "201");
            station.addProperty("location", "中石化西二旗加油站");
            station.addProperty("distance", "1.2km");
            station.addProperty("price", "7.50");
            station.add("down_price", rich("直降0.40"));
            station.addProperty("tip", "92#");
            station.addProperty("url", "http://127.0.0.1:8080/h5/fuel/201");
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
            reserve.addProperty("url", "http://127.0.0.1:8080/h5/reserve");
            reserve.add("price_title", rich("小保养"));
            reserve.addProperty("price_desc", "298元起");
            reserve.addProperty("price_link", "查看价格");
            reserve.addProperty("price_url", "http://127.0.0.1:8080/h5/reserve/price");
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
}
