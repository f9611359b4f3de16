/*
 * Part of the local backend (see LocalBackend): the shell's overseas balance page
 * (com.didi.sdk.global.balance.model.BalanceRpcService, answers read as BalancePageResponse: errno,
 * errmsg, data {title, all_entries [{is_active, message, detail {currency, amount, trans_detail_url},
 * topup_method_detail {channel_id, title, method_name, has_more_topup_method, legal_terms_title,
 * legal_terms_url, topup_desc, topup_url}}]}).
 *
 *   web_wallet/international/external/wallet/all_balance/query  <- token; -> one active account (a
 *       card top-up) and one disabled account. A request without a token is errno 101.
 */
package com.didi.passenger.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class ShellArea implements BackendArea {

    @Override
    public void addPaths(LocalBackend.Paths paths) {
        paths.add("web_wallet/international/external/wallet/all_balance/query", this::allBalance);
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
        detail.addProperty("trans_detail_url", "http://127.0.0.1:8080/wallet/transactions?currency=" + currency);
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
            topUp.addProperty("legal_terms_url", "http://127.0.0.1:8080/wallet/terms");
            topUp.addProperty("topup_desc", "Top up");
            topUp.addProperty("topup_url", "http://127.0.0.1:8080/wallet/topup");
            account.add("topup_method_detail", topUp);
        }
        return account;
    }
}
