/*
 * Part of the local backend (see LocalBackend): places, the POI search and the user's home and company
 * (the address SDK: com.sdk.poibase's PoiBaseApi, com.sdk.address's SelectAddressModel and CityModel). The
 * places are a small fixed list of Beijing places and a few in each other city of the city list; home and company
 * are kept per uid here. The picker sends its city as city_id (the city that the user switched it to; a city that
 * the city list doesn't name counts as Beijing, 1).
 *
 *   poiservice/recommend     <- city_id; -> rec_poi_list[] (that city's places), home_poi / company_poi (when set)
 *   poiservice/sug           <- query, city_id; -> result[] (that city's places whose name or address holds the
 *                               query), tips_info
 *   poiservice/geocode       <- poi_id or displayname; -> result[] (that place)
 *   poiservice/reversegeo    <- select_lat/select_lng; -> result[] (the nearest place first), recStartPoints[],
 *                               cityId (the nearest place's)
 *   mapapi/locationandpoiinfo (the location business's first locate; a gzip body of Wi-Fi and cell data, not
 *                             read here) -> the same as poiservice/reversegeo, at the location setting
 *   poiservice/addhistory, poiservice/recordclick <- a place (poi_id, displayname, lat, lng); kept as history
 *   poiservice/commonaddress/get    <- uid; -> commonAddresses[] ({name: "home"|"company", displayname, ...})
 *   poiservice/commonaddress/set    <- uid, name, the place's fields; -> commonAddresses[]
 *   poiservice/commonaddress/delete <- uid, primary_id; -> commonAddresses[]
 *   poiservice/airport       <- area (city id); -> airports[] ({name, terminal, poi}), none outside Beijing (1)
 *   poiservice/citylist      <- version; -> version, groups[] ({name, cities[{cityId, name, cityNamePinyin, lat, lng}]})
 * A place is {base_info: {poi_id, displayname, address, lat, lng, city_id, city_name, coordinate_type}}.
 */
package com.didi.passenger.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class PoiArea implements BackendArea {

    /** id, name, address, lat, lng[, city id: 1 (Beijing) when not given] */
    private static final String[][] PLACES = {
            {"poi_1001", "北京站", "东城区毛家湾胡同甲13号", "39.902842", "116.427017"},
            {"poi_1002", "天安门广场", "东城区东长安街", "39.903179", "116.397755"},
            {"poi_1003", "国贸大厦", "朝阳区建国门外大街1号", "39.909489", "116.461078"},
            {"poi_1004", "中关村", "海淀区中关村大街", "39.983424", "116.315007"},
            {"poi_1005", "北京南站", "丰台区永外大街车站路12号", "39.865246", "116.378976"},
            {"poi_1006", "首都国际机场T3航站楼", "顺义区首都机场路", "40.052430", "116.613445"},
            {"poi_1007", "西单大悦城", "西城区西单北大街131号", "39.910924", "116.373050"},
            {"poi_1008", "望京SOHO", "朝阳区望京街10号", "39.996794", "116.481499"},
            {"poi_4001", "上海虹桥站", "闵行区申贵路1500号", "31.194062", "121.320179", "4"},
            {"poi_4002", "外滩", "黄浦区中山东一路", "31.240018", "121.490317", "4"},
            {"poi_4003", "东方明珠", "浦东新区世纪大道1号", "31.239703", "121.499718", "4"},
            {"poi_3001", "广州南站", "番禺区石壁街道", "22.988890", "113.269340", "3"},
            {"poi_3002", "广州塔", "海珠区阅江西路222号", "23.106414", "113.324553", "3"},
            {"poi_5001", "深圳北站", "龙华区致远中路28号", "22.609725", "114.029113", "5"},
            {"poi_5002", "世界之窗", "南山区深南大道9037号", "22.534489", "113.973393", "5"},
            {"poi_1701", "杭州东站", "上城区天城路1号", "30.290851", "120.212605", "17"},
            {"poi_1702", "西湖", "西湖区龙井路1号", "30.242780", "120.148800", "17"},
    };
    private static final String[][] CITIES = {
            {"1", "北京市", "beijing", "39.904211", "116.407395", "B"},
            {"4", "上海市", "shanghai", "31.230416", "121.473701", "S"},
            {"3", "广州市", "guangzhou", "23.129110", "113.264385", "G"},
            {"5", "深圳市", "shenzhen", "22.543099", "114.057868", "S"},
            {"17", "杭州市", "hangzhou", "30.274084", "120.155070", "H"},
    };

    /** uid -> name ("home"/"company") -> entry */
    private final Map<String, Map<String, JsonObject>> common = new LinkedHashMap<>();
    private final List<JsonObject> history = new ArrayList<>();
    private int lastCommonId = 500;

    @Override
    public void addPaths(LocalBackend.Paths paths) {
        paths.add("poiservice/recommend", this::recommend)
                .add("poiservice/sug", this::sug)
                .add("poiservice/geocode", this::geocode)
                .add("poiservice/reversegeo", this::reverseGeo)
                .add("mapapi/locationandpoiinfo", this::reverseGeo)
                .add("poiservice/addhistory", this::addHistory)
                .add("poiservice/recordclick", this::addHistory)
                .add("poiservice/commonaddress/get", this::getCommon)
                .add("poiservice/commonaddress/set", this::setCommon)
                .add("poiservice/commonaddress/delete", this::deleteCommon)
                .add("poiservice/airport", this::airports)
                .add("poiservice/citylist", this::cityList);
    }

    private static JsonObject place(String[] p) {
        JsonObject base = new JsonObject();
        base.addProperty("poi_id", p[0]);
        base.addProperty("displayname", p[1]);
        base.addProperty("address", p[2]);
        base.addProperty("addressAll", p[2]);
        base.addProperty("lat", Double.parseDouble(p[3]));
        base.addProperty("lng", Double.parseDouble(p[4]));
        String[] city = city(cityOf(p));
        base.addProperty("city_id", Integer.parseInt(city[0]));
        base.addProperty("city_name", city[1]);
        base.addProperty("coordinate_type", "gcj02");
        JsonObject poi = new JsonObject();
        poi.add("base_info", base);
        return poi;
    }

    private static String cityOf(String[] p) {
        return p.length > 5 ? p[5] : "1";
    }

    /** The row of CITIES with that id; Beijing for an id that the city list doesn't name. */
    private static String[] city(String id) {
        for (String[] c : CITIES) {
            if (c[0].equals(id)) {
                return c;
            }
        }
        return CITIES[0];
    }

    /** The places of the city that the request names (city_id). */
    private static List<String[]> places(BackendRequest request) {
        String id = city(request.param("city_id", "1"))[0];
        List<String[]> list = new ArrayList<>();
        for (String[] p : PLACES) {
            if (cityOf(p).equals(id)) {
                list.add(p);
            }
        }
        return list;
    }

    private synchronized JsonElement recommend(BackendRequest request) {
        JsonObject answer = Envelope.ok();
        JsonArray list = new JsonArray();
        List<String[]> places = places(request);
        for (int i = 0; i < Math.min(5, places.size()); i++) {
            list.add(place(places.get(i)));
        }
        answer.add("rec_poi_list", list);
        Map<String, JsonObject> mine = common.get(request.param("uid", ""));
        if (mine != null) {
            if (mine.containsKey("home")) {
                answer.add("home_poi", asPlace(mine.get("home")));
            }
            if (mine.containsKey("company")) {
                answer.add("company_poi", asPlace(mine.get("company")));
            }
        }
        return answer;
    }

    private static JsonObject asPlace(JsonObject entry) {
        JsonObject poi = new JsonObject();
        poi.add("base_info", entry.deepCopy());
        return poi;
    }

    private JsonElement sug(BackendRequest request) {
        String query = request.param("query", "").trim();
        JsonArray list = new JsonArray();
        for (String[] p : places(request)) {
            if (!query.isEmpty() && (p[1].contains(query) || p[2].contains(query))) {
                list.add(place(p));
            }
        }
        JsonObject answer = Envelope.ok();
        answer.add("result", list);
        return answer;
    }

    private JsonElement geocode(BackendRequest request) {
        String id = request.param("poi_id", "");
        String name = request.param("displayname", "");
        JsonArray list = new JsonArray();
        for (String[] p : PLACES) {
            if (p[0].equals(id) || p[1].equals(name)) {
                list.add(place(p));
                break;
            }
        }
        JsonObject answer = Envelope.ok();
        answer.add("result", list);
        return answer;
    }

    private JsonElement reverseGeo(BackendRequest request) {
        double lat = parse(request.param("select_lat", request.param("user_loc_lat",
                System.getProperty("location.lat", "39.908722"))));
        double lng = parse(request.param("select_lng", request.param("user_loc_lng",
                System.getProperty("location.lng", "116.397496"))));
        if (lat == 0d && lng == 0d) {
            lat = parse(System.getProperty("location.lat", "39.908722"));
            lng = parse(System.getProperty("location.lng", "116.397496"));
        }
        List<String[]> sorted = new ArrayList<>();
        for (String[] p : PLACES) {
            sorted.add(p);
        }
        final double atLat = lat;
        final double atLng = lng;
        sorted.sort((a, b) -> Double.compare(dist(a, atLat, atLng), dist(b, atLat, atLng)));
        JsonArray result = new JsonArray();
        JsonArray rec = new JsonArray();
        for (int i = 0; i < sorted.size(); i++) {
            if (i < 3) {
                result.add(place(sorted.get(i)));
                rec.add(place(sorted.get(i)));
            }
        }
        JsonObject answer = Envelope.ok();
        answer.addProperty("cityId", Integer.parseInt(cityOf(sorted.get(0))));
        answer.add("result", result);
        answer.add("recStartPoints", rec);
        return answer;
    }

    private static double parse(String s) {
        try {
            return Double.parseDouble(s);
        } catch (NumberFormatException e) {
            return 0d;
        }
    }

    private static double dist(String[] p, double lat, double lng) {
        double dLat = Double.parseDouble(p[3]) - lat;
        double dLng = Double.parseDouble(p[4]) - lng;
        return dLat * dLat + dLng * dLng;
    }

    private synchronized JsonElement addHistory(BackendRequest request) {
        JsonObject entry = new JsonObject();
        for (String k : new String[]{"poi_id", "displayname", "lat", "lng"}) {
            entry.addProperty(k, request.param(k, ""));
        }
        history.add(entry);
        return Envelope.ok();
    }

    private synchronized JsonObject commonAnswer(String uid) {
        JsonObject answer = Envelope.ok();
        JsonArray list = new JsonArray();
        Map<String, JsonObject> mine = common.get(uid);
        if (mine != null) {
            for (JsonObject e : mine.values()) {
                list.add(e.deepCopy());
            }
        }
        answer.add("commonAddresses", list);
        return answer;
    }

    private synchronized JsonElement getCommon(BackendRequest request) {
        return commonAnswer(request.param("uid", ""));
    }

    private synchronized JsonElement setCommon(BackendRequest request) {
        String uid = request.param("uid", "");
        String name = request.param("name", "");
        if (!"home".equals(name) && !"company".equals(name)) {
            return Envelope.error(1, "name must be home or company");
        }
        String displayname = request.param("displayname", "");
        if (displayname.isEmpty()) {
            return Envelope.error(1, "a common address needs a place");
        }
        JsonObject entry = new JsonObject();
        entry.addProperty("primaryId", String.valueOf(++lastCommonId));
        entry.addProperty("name", name);
        entry.addProperty("displayname", displayname);
        entry.addProperty("displayName", displayname);
        entry.addProperty("poi_id", request.param("poi_id", ""));
        entry.addProperty("address", request.param("address", ""));
        entry.addProperty("lat", parse(request.param("lat", "0")));
        entry.addProperty("lng", parse(request.param("lng", "0")));
        entry.addProperty("city_id", request.intParam("poi_city_id", 1));
        entry.addProperty("city_name", request.param("poi_city_name", ""));
        common.computeIfAbsent(uid, k -> new LinkedHashMap<>()).put(name, entry);
        return commonAnswer(uid);
    }

    private synchronized JsonElement deleteCommon(BackendRequest request) {
        String uid = request.param("uid", "");
        String id = request.param("primary_id", "");
        Map<String, JsonObject> mine = common.get(uid);
        if (mine == null || !mine.values().removeIf(e -> id.equals(e.get("primaryId").getAsString()))) {
            return Envelope.error(1, "no common address " + id);
        }
        return commonAnswer(uid);
    }

    /** name, terminal, poi id, lat, lng */
    private static final String[][] AIRPORTS = {
            {"首都国际机场 T2航站楼", "T2", "poi_2002", "40.080111", "116.584556"},
            {"首都国际机场 T3航站楼", "T3", "poi_1006", "40.052430", "116.613445"},
            {"大兴国际机场", "PKX", "poi_2010", "39.509945", "116.410218"},
    };

    private JsonElement airports(BackendRequest request) {
        JsonArray list = new JsonArray();
        if (request.intParam("area", 1) == 1) {
            for (String[] a : AIRPORTS) {
                JsonObject airport = new JsonObject();
                airport.addProperty("name", a[0]);
                airport.addProperty("terminal", a[1]);
                airport.add("poi", place(new String[]{a[2], a[0], "北京市", a[3], a[4]}));
                list.add(airport);
            }
        }
        JsonObject answer = Envelope.ok();
        answer.add("airports", list);
        return answer;
    }

    private JsonElement cityList(BackendRequest request) {
        Map<String, JsonArray> groups = new LinkedHashMap<>();
        for (String[] c : CITIES) {
            JsonObject city = new JsonObject();
            city.addProperty("cityId", Integer.parseInt(c[0]));
            city.addProperty("name", c[1]);
            city.addProperty("cityNamePinyin", c[2]);
            city.addProperty("lat", Double.parseDouble(c[3]));
            city.addProperty("lng", Double.parseDouble(c[4]));
            groups.computeIfAbsent(c[5], k -> new JsonArray()).add(city);
        }
        JsonArray list = new JsonArray();
        for (Map.Entry<String, JsonArray> g : groups.entrySet()) {
            JsonObject group = new JsonObject();
            group.addProperty("name", g.getKey());
            group.add("cities", g.getValue());
            list.add(group);
        }
        JsonObject answer = Envelope.ok();
        answer.addProperty("version", 1);
        answer.add("groups", list);
        return answer;
    }
}
