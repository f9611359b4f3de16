/*
 * Part of the local backend (see LocalBackend): the shell's overseas balance page
 * (com.didi.sdk.global.balance.model.BalanceRpcService, answers read as BalancePageResponse: errno,
 * errmsg, data {title, all_entries [{is_active, message, detail {currency, amount, trans_detail_url},
 * topup_method_detail {channel_id, title, method_name, has_more_topup_method, legal_terms_title,
 * legal_terms_url, topup_desc, topup_url}}]}).
 *
 *   web_wallet/international/external/wallet/all_balance/query  <- token; -> one active account (a
 *       card top-up) and one disabled account. A request without a token is errno 101.
 *
 * The side bar's my-account and settings pages (com.didi.sdk.sidebar):
 *   comm/api/getcfglist  <- list_type 1; -> errno 0, list_info [{listid, name}]: the industries to
 *       pick from (SelectTradeFragment).
 *   car_camera/state, car_camera/setting/update, car_camera/service/update  <- uid, token, action
 *       (1 on, 2 off); -> code 0, monitorStatus: the in-car camera's monitoring state, kept per uid
 *       while the backend runs (TravelCarCameraRequest). Without a token: code 101.
 *
 * The road-event report (com.didi.sdk.keyreport), by the parameter op:
 *   reporthistory  op getreportnumber <- orderid; -> errno 0 and count, or errno 1 (no reports);
 *                  op getreportlist <- orderid; -> errno 0, data [{reporttype, x, y, reportid, addr,
 *                  report_title, time}] (errno 1 when none). Order "keyreport-demo-order" starts
 *                  with two reports.
 *   trafficevent   op didiappreport <- orderid, reporttype, locationx, locationy, address; kept
 *                  for that order while the backend runs; a place's report (poiid, poiname,
 *                  description, ...: a place reported wrong, one to add) kept as sent; -> errno 0, reportid.
 *
 * The upgrade service that the settings' update check asks (UpdateManager):
 *   upgrade/check  <- version_name, version_code (the app's); -> errno 0, version_name, version_code,
 *                  url: the newest version, which the settings upgrade.versionName, upgrade.versionCode
 *                  and upgrade.url give (by default the build's own, 1.0 and 1, at <base>/upgrade/download).
 */
package com.didi.passenger.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class ShellArea implements BackendArea {

    @Override
    public void addPaths(LocalBackend.Paths paths) {
        paths.add("web_wallet/international/external/wallet/all_balance/query", this::allBalance);
        paths.add("comm/api/getcfglist", this::tradeList);
        paths.add("car_camera/state", this::carCamera);
        paths.add("car_camera/setting/update", this::carCamera);
        paths.add("car_camera/service/update", this::carCamera);
        paths.add("reporthistory", this::reportHistory);
        paths.add("trafficevent", this::reportEvent);
        paths.add("upgrade/check", this::newestVersion);
    }

    private JsonElement newestVersion(BackendRequest request) {
        JsonObject answer = Envelope.ok();
        answer.addProperty("version_name", System.getProperty("upgrade.versionName", "1.0"));
        answer.addProperty("version_code", Integer.parseInt(System.getProperty("upgrade.versionCode", "1")));
        answer.addProperty("url", System.getProperty("upgrade.url", LocalBackend.base() + "/upgrade/download"));
        return answer;
    }

    private final java.util.Map<String, java.util.List<JsonObject>> reports = new java.util.concurrent.ConcurrentHashMap<>();

    private java.util.List<JsonObject> reportsOf(String orderId) {
        return reports.computeIfAbsent(orderId, id -> {
            java.util.List<JsonObject> list = new java.util.concurrent.CopyOnWriteArrayList<>();
            if ("keyreport-demo-order".equals(id)) {
                list.add(report("1", "116.3975", "39.9087", "r-1001", "东长安街", "道路拥堵", "2026-12-16 08:10"));
                list.add(report("5", "116.4034", "39.9150", "r-1002", "南池子大街", "封路施工", "2026-12-16 08:25"));
            }
            return list;
        });
    }

    private static JsonObject report(String type, String x, String y, String id, String addr, String title, String time) {
        JsonObject item = new JsonObject();
        item.addProperty("reporttype", type);
        item.addProperty("x", x);
        item.addProperty("y", y);
        item.addProperty("reportid", id);
        item.addProperty("addr", addr);
        item.addProperty("report_title", title);
        item.addProperty("time", time);
        return item;
    }

    private JsonElement reportHistory(BackendRequest request) {
        java.util.List<JsonObject> list = reportsOf(request.param("orderid", ""));
        if (list.isEmpty()) {
            return Envelope.error(1, "no reports");
        }
        JsonObject answer = Envelope.ok();
        if ("getreportlist".equals(request.param("op"))) {
            JsonArray data = new JsonArray();
            for (JsonObject item : list) {
                data.add(item);
            }
            answer.add("data", data);
        } else {
            answer.addProperty("count", list.size());
        }
        return answer;
    }

    private final java.util.List<java.util.Map<String, String>> sent = new java.util.concurrent.CopyOnWriteArrayList<>();

    /** The reports sent to trafficevent, each with the parameters it was sent with. */
    public java.util.List<java.util.Map<String, String>> reports() {
        return new java.util.ArrayList<>(sent);
    }

    private JsonElement reportEvent(BackendRequest request) {
        sent.add(request.params());
        String orderId = request.param("orderid", "");
        String id = "r-" + (2000 + reports.values().stream().mapToInt(java.util.List::size).sum());
        reportsOf(orderId).add(report(request.param("reporttype", "0"), request.param("locationx", ""),
                request.param("locationy", ""), id, request.param("address", ""), request.param("reporttype", ""),
                new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm", java.util.Locale.ROOT).format(new java.util.Date())));
        JsonObject answer = Envelope.ok();
        answer.addProperty("reportid", id);
        return answer;
    }

    private final java.util.Map<String, Integer> cameraStates = new java.util.concurrent.ConcurrentHashMap<>();

    private JsonElement tradeList(BackendRequest request) {
        JsonArray list = new JsonArray();
        String[][] trades = {{"1", "互联网/IT"}, {"2", "金融"}, {"3", "教育"}, {"4", "医疗"}};
        for (String[] trade : trades) {
            JsonObject item = new JsonObject();
            item.addProperty("listid", trade[0]);
            item.addProperty("name", trade[1]);
            list.add(item);
        }
        JsonObject answer = Envelope.ok();
        answer.add("list_info", list);
        return answer;
    }

    private JsonElement carCamera(BackendRequest request) {
        JsonObject answer = new JsonObject();
        if (request.param("token", "").isEmpty()) {
            answer.addProperty("code", 101);
            answer.addProperty("msg", "not signed in");
            return answer;
        }
        String uid = request.param("uid", "");
        int action = request.intParam("action", 0);
        if (action == 1 || action == 2) {
            cameraStates.put(uid, action);
        }
        answer.addProperty("code", 0);
        answer.addProperty("msg", "ok");
        answer.addProperty("monitorStatus", cameraStates.getOrDefault(uid, 2));
        return answer;
    }

    private JsonElement allBalance(BackendRequest request) {
        if (request.param("token", "").isEmpty()) {
            return Envelope.error(101, "not signed in");
        }
        JsonArray entries = new JsonArray();
        entries.add(account(true, "USD", "12.50", null));
        entries.add(account(false, "MXN", "0.00", "Balance in MXN is not available yet"));
        JsonObject data = new JsonObject();
        data.addProperty("title", "Balance");
        data.add("all_entries", entries);
        JsonObject answer = Envelope.ok();
        answer.add("data", data);
        return answer;
    }

    private static JsonObject account(boolean active, String currency, String amount, String message) {
        JsonObject detail = new JsonObject();
        detail.addProperty("currency", currency);
        detail.addProperty("amount", amount);
        detail.addProperty("trans_detail_url", LocalBackend.base() + "/wallet/transactions?currency=" + currency);
        JsonObject account = new JsonObject();
        account.addProperty("is_active", active);
        account.add("detail", detail);
        if (message != null) {
            account.addProperty("message", message);
        }
        if (active) {
            JsonObject topUp = new JsonObject();
            topUp.addProperty("channel_id", 150);
            topUp.addProperty("title", "Top-up method");
            topUp.addProperty("method_name", "Card ending 1234");
            topUp.addProperty("has_more_topup_method", true);
            topUp.addProperty("legal_terms_title", "Terms of balance");
            topUp.addProperty("legal_terms_url", LocalBackend.base() + "/wallet/terms");
            topUp.addProperty("topup_desc", "Top up");
            topUp.addProperty("topup_url", LocalBackend.base() + "/wallet/topup");
            account.add("topup_method_detail", topUp);
        }
        return account;
    }
}
