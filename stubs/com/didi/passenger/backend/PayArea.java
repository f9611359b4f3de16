/*
 * Part of the local backend (see LocalBackend): the wallet and the payment methods (com.didi.payment.wallet,
 * com.didi.sdk.payment). The pay channels themselves (signing WeChat, Alipay, a bank or credit card; paying)
 * are billing services: every sign is answered as not done (errno 1) and polling answers status 2 (failed),
 * so nothing is ever signed or paid here; only a test's own call (signForTest) marks a channel signed. What
 * the sign list writes (the default channel, closing a channel, the auto-pay switches) is kept, and the list
 * is made of it.
 *
 *   web_wallet/passenger/withholdSignInfo        -> sign_data[] (channel_id, title, desc, sign_status, default_flag,
 *                                                   sign_scene), auto_pay_list[] (id, title, desc, status),
 *                                                   insurance (is_show, check, text, text_url), prompt_info
 *   web_wallet/passenger/setDefaultChannel       <- channel_id (a signed one); the others lose default_flag;
 *                                                   -> dialog_msg
 *   web_wallet/passenger/withholdCancel          <- channel_id, cancel_type (1 no-password off: sign_status 4,
 *                                                   2 unlink: sign_status 0)
 *   web_wallet/passenger/autoPaySwitch           <- id, open (1/0)
 *   web_wallet/passenger/withholdSign            -> errno 1 (billing: not signed)
 *   web_wallet/passenger/withholdPollingQuery    -> status 2, hintMsg (billing: not signed)
 *   web_wallet/passenger/withhold/v1/channel/key/query -> publicKey ("10001|" + RSA modulus in hex)
 *   web_wallet/passenger/passenger/withhold/code/verify -> errno 1 (billing)
 *   web_wallet/v1/wallet/home/query              -> data: title, list[] (moduleName, moduleDesc, moduleUrl,
 *                                                   moduleItems[]: name, subName, value.text, url)
 *   web_wallet/v1/wallet/second/couponList       -> data: title, list[] (the vouchers)
 *   web_wallet/v1/wallet/second/insuranceList    -> data: title, list[] (the insurances)
 *   web_wallet/external/wallet/all_entries/query -> data: title, allEntries[][] (id, name, desc, value, url): Balance
 *                                                   (web_wallet/h5/balance), Coupons (the voucher list), Payment methods
 *   web_wallet/h5/balance                        -> the balance's web page (HTML)
 *
 * The carpool cashier (com.didi.carmate.common.layer.biz.cashier, ICommonService under FwEnvironment.apiBaseUrl):
 * the pay info itself is answered by DetailArea (payapi/pay/user/getpayinfo) with the fields of addCashierInfo.
 *   payapi/pay/user/create               <- order_id, select_channel (the chosen channel: 2 WeChat, 3 Alipay,
 *                                           5 bank) -> BtsPrePayParam: pay_id, prepay_status 0 (to be paid on the
 *                                           channel), select_channel (1 WeChat, 2 Alipay, 3 the bank's page) and
 *                                           the channel's fields; the channels themselves never pay
 *   payapi/pay/user/getstatus            <- order_id -> status 0 (created, unpaid); 2 (paid) only for an order a
 *                                           test marked paid (payForTest); data {order_id, pay_status} the same
 *                                           for galrotra's pay poll (GalrotraArea registers this path too)
 *   payapi/preauth/user/createpreauth    <- order_id -> pre_auth_info.busi_auth_id, pre_auth_result.preauth_string
 *   payapi/preauth/user/getpreauthstatus <- busi_auth_id -> status 0 (unpaid)
 */
package com.didi.passenger.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigInteger;
import java.security.KeyPairGenerator;
import java.security.interfaces.RSAPublicKey;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class PayArea implements BackendArea {

    /** Orders that a test marked paid (the carpool cashier's status poll answers paid for them). */
    private static final Set<String> PAID_FOR_TEST = ConcurrentHashMap.newKeySet();

    /** Cashier pay channels: channel number, name, description. */
    private static final Object[][] CASHIER_CHANNELS = {
            {2, "微信支付", "微信安全支付"},
            {3, "支付宝", "支付宝安全支付"},
            {5, "招商银行一网通", "招商银行卡支付"},
    };

    /** Channels that a test marked signed; read by the next server's area too. */
    private static final Set<Integer> SIGNED_FOR_TEST = ConcurrentHashMap.newKeySet();

    private final Map<Integer, JsonObject> channels = new LinkedHashMap<>();
    private final Map<String, JsonObject> autoPay = new LinkedHashMap<>();
    private String publicKey;

    /** Marks a channel signed, as a test's own call (the pay channels themselves never sign). */
    public static void signForTest(int channelId) {
        SIGNED_FOR_TEST.add(channelId);
    }

    public static void clearForTest() {
        SIGNED_FOR_TEST.clear();
        PAID_FOR_TEST.clear();
    }

    /** Marks a carpool order paid, as a test's own call (the pay channels themselves never pay). */
    public static void payForTest(String orderId) {
        PAID_FOR_TEST.add(orderId);
    }

    /**
     * The fields of the carpool cashier (BtsPayInfo) for an order of that price, unpaid. No sub_title: the order
     * detail's pay popup reads the same answer into carmate.common.pay.model.BtsPayInfo, whose sub_title is a
     * string, while the cashier's is rich text (an object), so either shape fails the other's whole parse.
     */
    public static void addCashierInfo(JsonObject answer, String price) {
        answer.addProperty("title", "支付车费");
        answer.addProperty("button_text", "确认支付" + price + "元");
        answer.addProperty("real_price", price);
        answer.addProperty("payroute_type", -1);
        JsonArray list = new JsonArray();
        for (int i = 0; i < CASHIER_CHANNELS.length; i++) {
            JsonObject c = new JsonObject();
            c.addProperty("channel", (Integer) CASHIER_CHANNELS[i][0]);
            c.addProperty("channel_name", (String) CASHIER_CHANNELS[i][1]);
            JsonObject desc = new JsonObject();
            desc.addProperty("message", (String) CASHIER_CHANNELS[i][2]);
            c.add("desc", desc);
            c.addProperty("status", 0);
            c.addProperty("is_checked", i == 0 ? 1 : 0);
            list.add(c);
        }
        answer.add("pay_channel_detail", list);
    }

    public PayArea() {
        channel(133, "WeChat Pay", "Pay for trips without a password");
        channel(134, "Alipay", "Pay for trips without a password");
        channel(136, "Bank card", "Pay with a bound bank card");
        channel(150, "Credit card", "International credit card");
        autoPay("1", "Travel card", "Pay with the travel card first");
        autoPay("2", "Cash back", "Use cash back first");
    }

    private void channel(int id, String title, String desc) {
        JsonObject c = new JsonObject();
        c.addProperty("channel_id", id);
        c.addProperty("title", title);
        c.addProperty("desc", desc);
        c.addProperty("sign_status", 0);
        c.addProperty("default_flag", 0);
        c.addProperty("sign_scene", "wallet");
        channels.put(id, c);
    }

    private void autoPay(String id, String title, String desc) {
        JsonObject a = new JsonObject();
        a.addProperty("id", id);
        a.addProperty("title", title);
        a.addProperty("desc", desc);
        a.addProperty("status", 0);
        autoPay.put(id, a);
    }

    @Override
    public void addPaths(LocalBackend.Paths paths) {
        paths.add("web_wallet/passenger/withholdSignInfo", this::signInfo)
                .add("web_wallet/passenger/setDefaultChannel", this::setDefault)
                .add("web_wallet/passenger/withholdCancel", this::cancel)
                .add("web_wallet/passenger/autoPaySwitch", this::switchAutoPay)
                .add("web_wallet/passenger/withholdSign", r -> Envelope.error(1, "payment channel not available"))
                .add("web_wallet/passenger/withholdPollingQuery", this::pollSign)
                .add("web_wallet/passenger/withhold/v1/channel/key/query", this::publicKey)
                .add("web_wallet/passenger/passenger/withhold/code/verify",
                        r -> Envelope.error(1, "payment channel not available"))
                .add("web_wallet/v1/wallet/home/query", this::walletHome)
                .add("web_wallet/v1/wallet/second/couponList", this::vouchers)
                .add("web_wallet/v1/wallet/second/insuranceList", this::insurances)
                .add("web_wallet/external/wallet/all_entries/query", this::walletEntries)
                .add("web_wallet/h5/balance", r -> webPage("Balance", BALANCE))
                .add("payapi/pay/user/create", this::carpoolPrepay)
                .add("payapi/pay/user/getstatus", this::carpoolPayStatus)
                .add("payapi/preauth/user/createpreauth", this::carpoolPreauth)
                .add("payapi/preauth/user/getpreauthstatus", r -> carpoolStatus(false));
    }

    private void applyTestSigns() {
        for (Integer id : SIGNED_FOR_TEST) {
            JsonObject c = channels.get(id);
            if (c != null && c.get("sign_status").getAsInt() == 0) {
                c.addProperty("sign_status", 1);
            }
        }
    }

    private synchronized JsonElement signInfo(BackendRequest request) {
        applyTestSigns();
        JsonArray list = new JsonArray();
        for (JsonObject c : channels.values()) {
            list.add(c.deepCopy());
        }
        JsonArray switches = new JsonArray();
        for (JsonObject a : autoPay.values()) {
            switches.add(a.deepCopy());
        }
        JsonObject insurance = new JsonObject();
        insurance.addProperty("is_show", 1);
        insurance.addProperty("check", 0);
        insurance.addProperty("text", "Trip insurance is paid with your no-password payment method");
        insurance.addProperty("text_url", LocalBackend.base() + "/h5/insurance");
        JsonObject answer = Envelope.ok();
        answer.add("sign_data", list);
        answer.add("auto_pay_list", switches);
        answer.add("insurance", insurance);
        return answer;
    }

    private JsonObject signedChannel(BackendRequest request) {
        JsonObject c = channels.get(request.intParam("channel_id", -1));
        return c != null && c.get("sign_status").getAsInt() != 0 ? c : null;
    }

    private synchronized JsonElement setDefault(BackendRequest request) {
        applyTestSigns();
        JsonObject chosen = signedChannel(request);
        if (chosen == null) {
            return Envelope.error(1, "this payment method is not enabled");
        }
        for (JsonObject c : channels.values()) {
            c.addProperty("default_flag", c == chosen ? 1 : 0);
        }
        JsonObject answer = Envelope.ok();
        // the standalone sign list (com.didi.carmate.blord.sign) tells the user only when there is a message
        answer.addProperty("dialog_msg", "Trips will be paid with " + chosen.get("title").getAsString() + " first");
        return answer;
    }

    private synchronized JsonElement cancel(BackendRequest request) {
        applyTestSigns();
        JsonObject c = signedChannel(request);
        if (c == null) {
            return Envelope.error(1, "this payment method is not enabled");
        }
        int type = request.intParam("cancel_type", 1);
        c.addProperty("sign_status", type == 2 ? 0 : 4);
        c.addProperty("default_flag", 0);
        SIGNED_FOR_TEST.remove(c.get("channel_id").getAsInt());
        return Envelope.ok();
    }

    private synchronized JsonElement switchAutoPay(BackendRequest request) {
        JsonObject a = autoPay.get(request.param("id", ""));
        if (a == null) {
            return Envelope.error(1, "no such option");
        }
        a.addProperty("status", request.intParam("open", 0) == 1 ? 1 : 0);
        return Envelope.ok();
    }

    private JsonElement pollSign(BackendRequest request) {
        JsonObject answer = Envelope.ok();
        answer.addProperty("status", 2);
        answer.addProperty("sign_status", 2);
        answer.addProperty("hintMsg", "The card could not be added");
        return answer;
    }

    private synchronized JsonElement publicKey(BackendRequest request) throws Exception {
        if (publicKey == null) {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(2048);
            RSAPublicKey key = (RSAPublicKey) generator.generateKeyPair().getPublic();
            publicKey = key.getPublicExponent().toString(16).toUpperCase() + "|"
                    + new BigInteger(1, key.getModulus().toByteArray()).toString(16).toUpperCase();
        }
        JsonObject answer = Envelope.ok();
        answer.addProperty("publicKey", publicKey);
        return answer;
    }

    private JsonElement carpoolPrepay(BackendRequest request) {
        String orderId = request.param("order_id", "");
        int channel = request.intParam("select_channel", 0);
        JsonObject answer = Envelope.ok();
        answer.addProperty("pay_id", "pay_" + orderId);
        answer.addProperty("prepay_status", 0);
        if (channel == 2) {
            answer.addProperty("select_channel", 1);
            answer.addProperty("appid", "wx_local");
            answer.addProperty("partnerid", "local");
            answer.addProperty("prepayid", "prepay_" + orderId);
            answer.addProperty("nonce_str", Long.toHexString(System.nanoTime()));
            answer.addProperty("package", "Sign=WXPay");
            answer.addProperty("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
            answer.addProperty("sign", "local");
        } else if (channel == 5) {
            answer.addProperty("select_channel", 3);
            answer.addProperty("pay_string", LocalBackend.base() + "/h5/cmbpay?order_id=" + orderId);
        } else {
            answer.addProperty("select_channel", 2);
            answer.addProperty("pay_string", "app_id=local&order_id=" + orderId);
        }
        return answer;
    }

    /** Also answers galrotra's pay poll (BtsPayController: data.pay_status), which GalrotraArea gives too. */
    private JsonElement carpoolPayStatus(BackendRequest request) {
        String orderId = request.param("order_id", "");
        boolean paid = PAID_FOR_TEST.contains(orderId);
        JsonObject answer = (JsonObject) carpoolStatus(paid);
        JsonObject data = new JsonObject();
        data.addProperty("order_id", orderId);
        data.addProperty("pay_status", paid ? 2 : 0);
        answer.add("data", data);
        return answer;
    }

    private static JsonElement carpoolStatus(boolean paid) {
        JsonObject answer = Envelope.ok();
        answer.addProperty("status", paid ? 2 : 0);
        if (paid) {
            answer.addProperty("toast", "支付成功");
        }
        return answer;
    }

    private JsonElement carpoolPreauth(BackendRequest request) {
        String orderId = request.param("order_id", "");
        JsonObject info = new JsonObject();
        info.addProperty("busi_auth_id", "auth_" + orderId);
        JsonObject result = new JsonObject();
        result.addProperty("preauth_status", "0");
        result.addProperty("preauth_string", "app_id=local&auth_order_id=" + orderId);
        JsonObject answer = Envelope.ok();
        answer.add("pre_auth_info", info);
        answer.add("pre_auth_result", result);
        return answer;
    }

    private static JsonObject item(String name, String subName, String value, String url) {
        JsonObject item = new JsonObject();
        item.addProperty("name", name);
        if (subName != null) {
            item.addProperty("subName", subName);
        }
        if (value != null) {
            JsonObject v = new JsonObject();
            v.addProperty("text", value);
            item.add("value", v);
        }
        if (url != null) {
            item.addProperty("url", url);
        }
        return item;
    }

    private static JsonObject module(String name, String desc, String url, JsonObject... items) {
        JsonObject module = new JsonObject();
        module.addProperty("moduleName", name);
        if (desc != null) {
            module.addProperty("moduleDesc", desc);
        }
        if (url != null) {
            module.addProperty("moduleUrl", url);
        }
        JsonArray list = new JsonArray();
        for (JsonObject item : items) {
            list.add(item);
        }
        module.add("moduleItems", list);
        return module;
    }

    private static JsonObject page(String title, JsonObject... modules) {
        JsonObject data = new JsonObject();
        data.addProperty("title", title);
        JsonArray list = new JsonArray();
        for (JsonObject module : modules) {
            list.add(module);
        }
        data.add("list", list);
        JsonObject answer = Envelope.ok();
        answer.add("data", data);
        return answer;
    }

    private synchronized JsonElement walletHome(BackendRequest request) {
        applyTestSigns();
        int enabled = 0;
        for (JsonObject c : channels.values()) {
            if (c.get("sign_status").getAsInt() == 1) {
                enabled++;
            }
        }
        return page("Wallet",
                module("Balance", null, null, item("Balance", null, "0.00", null)),
                module("Coupons", "2 available", "OneTravel://one/coupons_List",
                        item("Ride coupon", "Valid for 7 days", "5.00", "OneTravel://one/coupons_List")),
                module("Insurance", null, "OneTravel://one/insurance_list",
                        item("Trip insurance", "Covers every ride", "On", "OneTravel://one/insurance_list")),
                module("Payment methods", enabled + " enabled", "OneTravel://one/payment_method"));
    }

    private JsonElement vouchers(BackendRequest request) {
        return page("Coupons", module("Available", null, null,
                item("Ride coupon", "Valid for 7 days", "5.00", null),
                item("Carpool coupon", "Valid for 30 days", "3.00", null)));
    }

    private JsonElement insurances(BackendRequest request) {
        return page("Insurance", module("My insurance", null, null,
                item("Trip insurance", "Covers every ride", "On", null)));
    }

    private synchronized JsonElement walletEntries(BackendRequest request) {
        JsonArray group1 = new JsonArray();
        // the coupons open the tree's voucher list (its link in the new wallet); the balance, a page of this backend
        group1.add(entry(1, "Balance", "Top up and pay", BALANCE, LocalBackend.base() + "/web_wallet/h5/balance"));
        group1.add(entry(2, "Coupons", "Ride and carpool coupons", "2", "OneTravel://one/coupons_List"));
        JsonArray group2 = new JsonArray();
        group2.add(entry(3, "Payment methods", "No-password payment", null, "OneTravel://one/payment_method"));
        JsonArray all = new JsonArray();
        all.add(group1);
        all.add(group2);
        JsonObject data = new JsonObject();
        data.addProperty("title", "Wallet");
        data.add("allEntries", all);
        JsonObject answer = Envelope.ok();
        answer.add("data", data);
        return answer;
    }

    /** The user's balance: nothing is ever paid in (billing answers unpaid). */
    private static final String BALANCE = "0.00";

    /** A plain web page of the wallet: its title and one line. */
    private static JsonElement webPage(String title, String line) {
        String html = "<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>" + title
                + "</h1><p>" + line + "</p></body></html>";
        return new com.google.gson.JsonPrimitive("data:text/html; charset=utf-8;base64,"
                + java.util.Base64.getEncoder().encodeToString(html.getBytes(java.nio.charset.StandardCharsets.UTF_8)));
    }

    private static JsonObject entry(int id, String name, String desc, String value, String url) {
        JsonObject e = new JsonObject();
        e.addProperty("id", id);
        e.addProperty("name", name);
        e.addProperty("desc", desc);
        if (value != null) {
            e.addProperty("value", value);
        }
        if (url != null) {
            e.addProperty("url", url);
        }
        return e;
    }
}
