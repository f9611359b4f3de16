/*
 * Part of the local backend (added by CarmateCommonArea): the driver's auto-invite settings of a route
 * (com.didi.carmate.common.layer.biz.drvautoinvite). What the setting page saves is kept per route_id, so a
 * re-open shows it.
 *
 *   beatles/driver/autoinvite/config            <- route_id, from_lat/lng, to_lat/lng, ...; -> status, content_list[
 *                                                  slider invite_count, picker passenger_num, checklabel start_range /
 *                                                  end_range (polygon_info: limit, distance[], center, reverse, show_map,
 *                                                  polygon[], type)], tip, bottom_tip, left_button (when on), right_button
 *   beatles/driver/autoinvite/setconfig         <- route_id, action_type (open|close), settings (JSON name -> value;
 *                                                  a range is {distance, polygon[{lat,lng}]}); -> old_status, new_status,
 *                                                  toast; an unknown setting name is errno 1
 *   beatles/driver/autoinvite/coverage          <- settings; -> coverage_tip (BtsRichInfo)
 *   beatles/driver/autoinvite/excludeturnaround <- polygon (JSON [{lat,lng}]), type; -> polygon: each point a fifth
 *                                                  closer to the polygon's centre (the turn-around parts cut off)
 */
package com.didi.passenger.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.HashMap;
import java.util.Map;

public class DrvAutoInviteArea implements BackendArea {

    public static final String[] PASSENGER_NUM = {"不限", "1人", "2人", "3人"};
    public static final String[][] DISTANCES = {{"1公里", "1000"}, {"3公里", "3000"}, {"自定义", "-1"}};

    /** One route's settings. */
    public static final class RouteSettings {
        public int status;
        public int inviteCount = 5;
        public String passengerNum = "0";
        public final String[] distance = {"1000", "3000"};
        public final JsonArray[] polygon = {null, null};
    }

    private final Map<String, RouteSettings> routes = new HashMap<>();

    @Override
    public void addPaths(LocalBackend.Paths paths) {
        synchronized (routes) {
            routes.clear();
        }
        paths.add("beatles/driver/autoinvite/config", this::config)
                .add("beatles/driver/autoinvite/setconfig", this::setConfig)
                .add("beatles/driver/autoinvite/coverage", this::coverage)
                .add("beatles/driver/autoinvite/excludeturnaround", this::excludeTurnAround);
    }

    private RouteSettings route(BackendRequest request) {
        String id = request.param("route_id", "");
        synchronized (routes) {
            RouteSettings s = routes.get(id);
            if (s == null) {
                s = new RouteSettings();
                routes.put(id, s);
            }
            return s;
        }
    }

    private static JsonObject rich(String message) {
        JsonObject rich = new JsonObject();
        rich.addProperty("message", message);
        return rich;
    }

    private static double num(BackendRequest request, String name, double fallback) {
        try {
            return Double.parseDouble(request.param(name, String.valueOf(fallback)));
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private static JsonObject point(double lat, double lng, String name) {
        JsonObject p = new JsonObject();
        p.addProperty("lat", lat);
        p.addProperty("lng", lng);
        if (name != null) {
            p.addProperty("name", name);
        }
        return p;
    }

    /** A square of about 2 km around the centre. */
    private static JsonArray square(double lat, double lng) {
        JsonArray list = new JsonArray();
        double d = 0.01;
        list.add(point(lat - d, lng - d, null));
        list.add(point(lat - d, lng + d, null));
        list.add(point(lat + d, lng + d, null));
        list.add(point(lat + d, lng - d, null));
        return list;
    }

    private static int coverageOf(RouteSettings s) {
        int base = 0;
        for (String d : s.distance) {
            base += "-1".equals(d) ? 4 : Integer.parseInt(d) / 500;
        }
        return base * s.inviteCount;
    }

    private JsonElement config(BackendRequest request) {
        RouteSettings s = route(request);
        synchronized (s) {
            double fromLat = num(request, "from_lat", 40.0497);
            double fromLng = num(request, "from_lng", 116.2981);
            double toLat = num(request, "to_lat", 39.9967);
            double toLng = num(request, "to_lng", 116.4806);
            JsonObject answer = Envelope.ok();
            answer.addProperty("status", String.valueOf(s.status));
            answer.addProperty("touch_request", 0);
            answer.addProperty("from_lat", String.valueOf(fromLat));
            answer.addProperty("from_lng", String.valueOf(fromLng));
            answer.addProperty("to_lat", String.valueOf(toLat));
            answer.addProperty("to_lng", String.valueOf(toLng));

            JsonArray contentList = new JsonArray();
            JsonObject slider = new JsonObject();
            slider.addProperty("name", "invite_count");
            slider.add("title", rich("每天最多自动邀请"));
            slider.addProperty("value", String.valueOf(s.inviteCount));
            slider.addProperty("start", 1);
            slider.addProperty("end", 10);
            slider.addProperty("interval", 1);
            slider.add("suffix", rich("次"));
            slider.add("start_text", rich("1次"));
            slider.add("end_text", rich("10次"));
            JsonObject c1 = new JsonObject();
            c1.add("slider", slider);
            contentList.add(c1);

            JsonObject picker = new JsonObject();
            picker.addProperty("name", "passenger_num");
            picker.add("title", rich("同行乘客人数"));
            picker.add("sub_title", rich("只邀请人数合适的乘客"));
            picker.addProperty("value", s.passengerNum);
            JsonArray options = new JsonArray();
            for (int i = 0; i < PASSENGER_NUM.length; i++) {
                JsonObject o = new JsonObject();
                o.addProperty("text", PASSENGER_NUM[i]);
                o.addProperty("value", String.valueOf(i));
                options.add(o);
            }
            picker.add("options", options);
            JsonObject c2 = new JsonObject();
            c2.add("picker", picker);
            contentList.add(c2);

            String[] names = {"start_range", "end_range"};
            String[] titles = {"起点附近邀请范围", "终点附近邀请范围"};
            double[][] centres = {{fromLat, fromLng}, {toLat, toLng}};
            String[] centreNames = {request.param("from_name", "起点"), request.param("to_name", "终点")};
            for (int t = 0; t < 2; t++) {
                JsonObject info = new JsonObject();
                info.addProperty("type", t);
                JsonObject limit = new JsonObject();
                limit.addProperty("max", "5000");
                info.add("limit", limit);
                JsonArray distances = new JsonArray();
                for (String[] d : DISTANCES) {
                    JsonObject item = new JsonObject();
                    item.addProperty("text", d[0]);
                    item.addProperty("value", d[1]);
                    item.addProperty("select", d[1].equals(s.distance[t]) ? 1 : 0);
                    distances.add(item);
                }
                info.add("distance", distances);
                info.add("center", point(centres[t][0], centres[t][1], centreNames[t]));
                JsonObject reverse = new JsonObject();
                reverse.addProperty("enable", 1);
                info.add("reverse", reverse);
                info.addProperty("show_map", 1);
                info.add("polygon", s.polygon[t] != null ? s.polygon[t].deepCopy() : square(centres[t][0], centres[t][1]));
                JsonObject label = new JsonObject();
                label.addProperty("name", names[t]);
                label.add("title", rich(titles[t]));
                label.addProperty("unfold_status", 1);
                label.add("polygon_info", info);
                JsonObject c = new JsonObject();
                c.add("checklabel", label);
                contentList.add(c);
            }
            answer.add("content_list", contentList);
            answer.add("tip", rich("自动邀请只发给顺路程度高的乘客"));
            answer.add("bottom_tip", rich("预计每天可覆盖" + coverageOf(s) + "位乘客"));
            if (s.status == 1) {
                JsonObject left = new JsonObject();
                left.addProperty("label", "关闭自动邀请");
                left.addProperty("action_type", "close");
                answer.add("left_button", left);
            }
            JsonObject right = new JsonObject();
            right.addProperty("label", s.status == 1 ? "保存设置" : "开启自动邀请");
            right.addProperty("action_type", "open");
            right.addProperty("confirm", 0);
            answer.add("right_button", right);
            return answer;
        }
    }

    /** Applies settings (JSON) to s; returns the unknown name, or null. */
    private static String apply(RouteSettings s, String settings) {
        if (settings == null || settings.isEmpty()) {
            return null;
        }
        JsonObject values = JsonParser.parseString(settings).getAsJsonObject();
        for (Map.Entry<String, JsonElement> entry : values.entrySet()) {
            String key = entry.getKey();
            if ("invite_count".equals(key)) {
                s.inviteCount = Integer.parseInt(entry.getValue().getAsString());
            } else if ("passenger_num".equals(key)) {
                s.passengerNum = entry.getValue().getAsString();
            } else if ("start_range".equals(key) || "end_range".equals(key)) {
                int t = "start_range".equals(key) ? 0 : 1;
                JsonObject range = entry.getValue().getAsJsonObject();
                if (range.has("distance") && !range.get("distance").isJsonNull()) {
                    s.distance[t] = range.get("distance").getAsString();
                }
                if (range.has("polygon") && range.getAsJsonArray("polygon").size() >= 3) {
                    s.polygon[t] = range.getAsJsonArray("polygon").deepCopy();
                }
            } else {
                return key;
            }
        }
        return null;
    }

    private JsonElement setConfig(BackendRequest request) {
        RouteSettings s = route(request);
        synchronized (s) {
            RouteSettings probe = new RouteSettings();
            String unknown = apply(probe, request.param("settings", ""));
            if (unknown != null) {
                return Envelope.error(1, "no setting " + unknown);
            }
            apply(s, request.param("settings", ""));
            int old = s.status;
            s.status = "close".equals(request.param("action_type", "open")) ? 0 : 1;
            JsonObject answer = Envelope.ok();
            answer.addProperty("old_status", String.valueOf(old));
            answer.addProperty("new_status", String.valueOf(s.status));
            answer.addProperty("toast", s.status == 1 ? "自动邀请已开启" : "自动邀请已关闭");
            return answer;
        }
    }

    private JsonElement coverage(BackendRequest request) {
        RouteSettings probe = new RouteSettings();
        RouteSettings s = route(request);
        synchronized (s) {
            probe.inviteCount = s.inviteCount;
            probe.passengerNum = s.passengerNum;
            probe.distance[0] = s.distance[0];
            probe.distance[1] = s.distance[1];
        }
        if (apply(probe, request.param("settings", "")) != null) {
            return Envelope.error(1, "unknown setting");
        }
        JsonObject answer = Envelope.ok();
        answer.add("coverage_tip", rich("预计每天可覆盖" + coverageOf(probe) + "位乘客"));
        return answer;
    }

    private JsonElement excludeTurnAround(BackendRequest request) {
        String polygon = request.param("polygon", "");
        if (polygon.isEmpty()) {
            return Envelope.error(1, "no polygon");
        }
        JsonArray points = JsonParser.parseString(polygon).getAsJsonArray();
        if (points.size() == 0) {
            return Envelope.error(1, "no polygon");
        }
        double lat = 0;
        double lng = 0;
        for (JsonElement p : points) {
            lat += p.getAsJsonObject().get("lat").getAsDouble();
            lng += p.getAsJsonObject().get("lng").getAsDouble();
        }
        lat /= points.size();
        lng /= points.size();
        JsonArray out = new JsonArray();
        for (JsonElement e : points) {
            JsonObject p = e.getAsJsonObject();
            double pl = p.get("lat").getAsDouble();
            double pg = p.get("lng").getAsDouble();
            out.add(point(pl + (lat - pl) / 5, pg + (lng - pg) / 5, null));
        }
        JsonObject answer = Envelope.ok();
        answer.add("polygon", out);
        return answer;
    }

    /** The kept settings of a route (for tests). */
    public RouteSettings settingsOf(String routeId) {
        synchronized (routes) {
            return routes.get(routeId);
        }
    }
}
