/*
 * Part of the local backend (see LocalBackend): the user's common addresses (carpool's common routes: a start,
 * an end and an alias; com.didi.carmate.common.addr, and the commute routes of com.didi.theonebts.business.profile,
 * whose models read the same names). What is added, edited or deleted is kept here, and the list is made of it.
 *
 *   routeapi/base/user/getlist   -> routes[] and route_list[] (the same entries), can_edit, is_driver 1, add_bar, title
 *   routeapi/base/user/addinit   <- route_id when a route is edited; -> route (that route), can_edit
 *   routeapi/base/user/add       <- a route's fields (names as in ROUTE_FIELDS; a commute route's PUSH_FIELDS, 1 or 0,
 *                                   listed as true or false); -> route_id
 *   routeapi/base/user/addbatch  <- routes: a JSON array of routes; -> route_id (the new ids, comma-joined)
 *   routeapi/base/user/edit      <- route_id and the fields that change; -> route_id
 *   routeapi/base/user/delete    <- route_id (several: comma-joined); -> route_id
 * A route needs a start and an end (its name or address); an unknown route_id is an error (errno 1).
 */
package com.didi.passenger.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class AddressArea implements BackendArea {

    /** The names that the route models read (BtsCommonAddress, BtsRoute); numbers are sent as numbers. */
    static final List<String> ROUTE_FIELDS = Arrays.asList("route_type", "route_source", "from_name", "to_name",
            "from_address", "to_address", "alias", "from_lat", "from_lng", "to_lat", "to_lng", "starting_poi_id",
            "dest_poi_id", "from_city_id", "to_city_id", "from_city_name", "to_city_name", "icon_url");
    private static final List<String> NUMBER_FIELDS = Arrays.asList("route_type", "route_source", "from_city_id",
            "to_city_id");
    /** A commute route's push switches: sent as 1 or 0, read (BtsRoute) as booleans. */
    private static final List<String> PUSH_FIELDS = Arrays.asList("workday_route_push", "weekend_route_push",
            "workday_order_push", "weekend_order_push");

    private final Map<String, JsonObject> routes = new LinkedHashMap<>();
    private int lastId = 1000;

    @Override
    public void addPaths(LocalBackend.Paths paths) {
        paths.add("routeapi/base/user/getlist", this::list)
                .add("routeapi/base/user/addinit", this::addInit)
                .add("routeapi/base/user/add", this::add)
                .add("routeapi/base/user/addbatch", this::addBatch)
                .add("routeapi/base/user/edit", this::edit)
                .add("routeapi/base/user/delete", this::delete);
    }

    /** How many routes are kept (the profile's 常用路线 shows it). */
    public synchronized int routeCount() {
        return routes.size();
    }

    private synchronized JsonElement list(BackendRequest request) {
        JsonArray list = new JsonArray();
        for (JsonObject route : routes.values()) {
            list.add(route.deepCopy());
        }
        JsonObject answer = Envelope.ok();
        answer.add("routes", list);
        answer.add("route_list", list.deepCopy());
        answer.addProperty("can_edit", 1);
        // the user is a certified driver (CarmateCommonArea's getuserinfo): the commute routes offer their push settings
        answer.addProperty("is_driver", 1);
        JsonObject title = new JsonObject();
        title.addProperty("message", "常用地址");
        answer.add("title", title);
        JsonObject addBar = new JsonObject();
        addBar.addProperty("enable", 1);
        addBar.addProperty("content", "添加常用地址");
        answer.add("add_bar", addBar);
        return answer;
    }

    private synchronized JsonElement addInit(BackendRequest request) {
        String id = request.param("route_id", "");
        JsonObject answer = Envelope.ok();
        if (!id.isEmpty()) {
            JsonObject route = routes.get(id);
            if (route == null) {
                return Envelope.error(1, "no route " + id);
            }
            answer.add("route", route.deepCopy());
        }
        answer.addProperty("can_edit", true);
        return answer;
    }

    private synchronized JsonElement add(BackendRequest request) {
        JsonObject route = new JsonObject();
        copyFields(request.params(), route);
        if (!hasEnds(route)) {
            return Envelope.error(1, "a route needs a start and an end");
        }
        String id = store(route);
        JsonObject answer = Envelope.ok();
        answer.addProperty("route_id", id);
        return answer;
    }

    private synchronized JsonElement addBatch(BackendRequest request) {
        JsonElement given;
        try {
            given = JsonParser.parseString(request.param("routes", "[]"));
        } catch (RuntimeException e) {
            return Envelope.error(1, "routes is no JSON array");
        }
        if (!given.isJsonArray()) {
            return Envelope.error(1, "routes is no JSON array");
        }
        List<JsonObject> added = new ArrayList<>();
        for (JsonElement e : given.getAsJsonArray()) {
            if (!e.isJsonObject()) {
                continue;
            }
            Map<String, String> fields = new LinkedHashMap<>();
            for (Map.Entry<String, JsonElement> f : e.getAsJsonObject().entrySet()) {
                if (f.getValue().isJsonPrimitive()) {
                    fields.put(f.getKey(), f.getValue().getAsString());
                }
            }
            JsonObject route = new JsonObject();
            copyFields(fields, route);
            if (!hasEnds(route)) {
                return Envelope.error(1, "a route needs a start and an end");
            }
            added.add(route);
        }
        StringBuilder ids = new StringBuilder();
        for (JsonObject route : added) {
            ids.append(ids.length() > 0 ? "," : "").append(store(route));
        }
        JsonObject answer = Envelope.ok();
        answer.addProperty("route_id", ids.toString());
        return answer;
    }

    private synchronized JsonElement edit(BackendRequest request) {
        String id = request.param("route_id", "");
        JsonObject route = routes.get(id);
        if (route == null) {
            return Envelope.error(1, "no route " + id);
        }
        copyFields(request.params(), route);
        JsonObject answer = Envelope.ok();
        answer.addProperty("route_id", id);
        return answer;
    }

    private synchronized JsonElement delete(BackendRequest request) {
        String ids = request.param("route_id", "");
        for (String id : ids.split(",")) {
            if (!id.trim().isEmpty() && !routes.containsKey(id.trim())) {
                return Envelope.error(1, "no route " + id.trim());
            }
        }
        for (String id : ids.split(",")) {
            routes.remove(id.trim());
        }
        JsonObject answer = Envelope.ok();
        answer.addProperty("route_id", ids);
        return answer;
    }

    /** Sets a kept route's push switches (BtsBusinessArea's routeapi/base/user/setpushswitch). */
    synchronized void setPush(String id, Map<String, String> switches) {
        if (routes.containsKey(id)) {
            copyFields(switches, routes.get(id));
        }
    }

    private String store(JsonObject route) {
        String id = String.valueOf(++lastId);
        route.addProperty("route_id", id);
        route.addProperty("id", id); // the commute route models (BtsSimpleRouteInfo) read "id"
        route.addProperty("enable", 1);
        if (!route.has("route_type")) {
            route.addProperty("route_type", 3);
        }
        routes.put(id, route);
        return id;
    }

    private static void copyFields(Map<String, String> from, JsonObject into) {
        // the commute routes (BtsRouteAddRequest / BtsRouteModifyRequest) send name and dep_time; their list reads
        // name and departure_time
        if (from.get("name") != null) {
            into.addProperty("name", from.get("name"));
        }
        if (from.get("dep_time") != null) {
            into.addProperty("departure_time", from.get("dep_time"));
        }
        for (String name : PUSH_FIELDS) {
            if (from.get(name) != null) {
                into.addProperty(name, "1".equals(from.get(name).trim()));
            }
        }
        for (String name : ROUTE_FIELDS) {
            String value = from.get(name);
            if (value == null) {
                continue;
            }
            if (NUMBER_FIELDS.contains(name)) {
                try {
                    into.addProperty(name, Integer.parseInt(value.trim()));
                } catch (NumberFormatException e) {
                    into.addProperty(name, 0);
                }
            } else {
                into.addProperty(name, value);
            }
        }
    }

    private static boolean hasEnds(JsonObject route) {
        return (route.has("from_name") || route.has("from_address"))
                && (route.has("to_name") || route.has("to_address"));
    }
}
