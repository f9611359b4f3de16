/*
 * Part of the local backend (see LocalBackend): the passenger's multi-route chooser
 * (com.didi.sdk.psgroutechooser, RpcRouteService; answers read as RouteServiceResponse: errno, errmsg,
 * data {routes [{routeId, routeLabel, label, eta, eda, timeText, distanceText, points [{latitude,
 * longitude}], routeDetail {fee, steps [{point}]}}], routeCount, summary {routeId, routeLabel}, groupId,
 * updateReason, location {latLng, angle}, implicitRecommend}).
 *
 *   multiroute/routes  <- order_id, stage (wait_pick / on_trip); -> three routes of one group between the
 *       same two points (推荐路线, 躲避拥堵, 高速优先 with a fee); summary is the route chosen for that
 *       order (推荐路线 until one is chosen). On trip, location is the car, one point further along the
 *       chosen route at each request. Without order_id: errno 101.
 *   multiroute/select  <- order_id, route_id, route_label; the choice is kept for that order while the
 *       backend runs; -> errno 0. An unknown route_id: errno 30041; without order_id: errno 101.
 *   multiroute/sync    <- order_id, route_id, route_label; -> errno 0 (the route in force, kept like select).
 */
package com.didi.passenger.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class RouteChooserArea implements BackendArea {

    private static final long GROUP_ID = 20261216L;
    private static final long[] ROUTE_IDS = {101L, 102L, 103L};
    private static final String[] LABELS = {"推荐路线", "躲避拥堵", "高速优先"};
    private static final int[] ETAS = {18, 21, 16};
    private static final int[] EDAS = {7200, 6800, 9100};
    private static final int[] FEES = {0, 0, 10};

    private final java.util.Map<String, Long> chosen = new java.util.concurrent.ConcurrentHashMap<>();
    private final java.util.Map<String, Integer> carStep = new java.util.concurrent.ConcurrentHashMap<>();

    @Override
    public void addPaths(LocalBackend.Paths paths) {
        paths.add("multiroute/routes", this::routes);
        paths.add("multiroute/select", this::select);
        paths.add("multiroute/sync", this::select);
    }

    private static JsonObject point(double lat, double lng) {
        JsonObject p = new JsonObject();
        p.addProperty("latitude", lat);
        p.addProperty("longitude", lng);
        return p;
    }

    /** Points of route i: from the pick-up (天安门) to the destination (国贸), bending differently. */
    private static JsonArray points(int i) {
        JsonArray points = new JsonArray();
        double startLat = 39.9087, startLng = 116.3975, endLat = 39.9088, endLng = 116.4614;
        for (int k = 0; k <= 4; k++) {
            double t = k / 4.0;
            double bend = (i - 1) * 0.01 * Math.sin(Math.PI * t);
            points.add(point(startLat + (endLat - startLat) * t + bend, startLng + (endLng - startLng) * t));
        }
        return points;
    }

    private static JsonObject route(int i) {
        JsonObject route = new JsonObject();
        route.addProperty("routeId", ROUTE_IDS[i]);
        route.addProperty("routeLabel", LABELS[i]);
        route.addProperty("label", LABELS[i]);
        route.addProperty("eta", ETAS[i]);
        route.addProperty("eda", EDAS[i]);
        route.addProperty("timeText", ETAS[i] + "分钟");
        route.addProperty("distanceText", String.format(java.util.Locale.US, "%.1f公里", EDAS[i] / 1000.0));
        JsonArray points = points(i);
        route.add("points", points);
        JsonObject detail = new JsonObject();
        detail.addProperty("fee", FEES[i]);
        JsonArray steps = new JsonArray();
        JsonObject step = new JsonObject();
        step.add("point", points.get(points.size() - 1));
        steps.add(step);
        detail.add("steps", steps);
        route.add("routeDetail", detail);
        return route;
    }

    private static int indexOf(long routeId) {
        for (int i = 0; i < ROUTE_IDS.length; i++) {
            if (ROUTE_IDS[i] == routeId) {
                return i;
            }
        }
        return -1;
    }

    private JsonElement routes(BackendRequest request) {
        String orderId = request.param("order_id");
        if (orderId == null || orderId.isEmpty()) {
            return Envelope.error(101, "order_id missing");
        }
        JsonObject data = new JsonObject();
        JsonArray routes = new JsonArray();
        for (int i = 0; i < ROUTE_IDS.length; i++) {
            routes.add(route(i));
        }
        data.add("routes", routes);
        data.addProperty("routeCount", ROUTE_IDS.length);
        data.addProperty("groupId", GROUP_ID);
        data.addProperty("updateReason", 0);
        data.addProperty("implicitRecommend", false);
        int current = indexOf(chosen.getOrDefault(orderId, ROUTE_IDS[0]));
        JsonObject summary = new JsonObject();
        summary.addProperty("routeId", ROUTE_IDS[current]);
        summary.addProperty("routeLabel", LABELS[current]);
        data.add("summary", summary);
        if ("on_trip".equals(request.param("stage"))) {
            JsonArray path = points(current);
            int step = carStep.merge(orderId, 1, Integer::sum) - 1;
            JsonObject location = new JsonObject();
            location.add("latLng", path.get(Math.min(step, path.size() - 1)));
            location.addProperty("angle", 90);
            data.add("location", location);
        }
        JsonObject answer = Envelope.ok();
        answer.add("data", data);
        return answer;
    }

    private JsonElement select(BackendRequest request) {
        String orderId = request.param("order_id");
        if (orderId == null || orderId.isEmpty()) {
            return Envelope.error(101, "order_id missing");
        }
        long routeId;
        try {
            routeId = Long.parseLong(request.param("route_id", ""));
        } catch (NumberFormatException e) {
            routeId = -1;
        }
        if (indexOf(routeId) < 0) {
            return Envelope.error(30041, "no such route");
        }
        chosen.put(orderId, routeId);
        return Envelope.ok();
    }

    /** The route kept for an order (for tests), or null. */
    public Long chosenRoute(String orderId) {
        return chosen.get(orderId);
    }
}
