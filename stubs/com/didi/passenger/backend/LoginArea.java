/*
 * Part of the local backend (see LocalBackend): the sign-in service (the passport of com.didi.one.login: LoginNet's
 * PassportService and CountrySrevice under LoginAPI's passport url, CommonService's profile, CaptchaService's
 * picture). Requests send their fields as the JSON form field q (answers read as ResponseInfo: errno, error and
 * the fields below; the country list as ContryListResponse, the change check as ResponseCheckChangePhoneNumber,
 * the profile as UserInfo: errno, errmsg, phone, nickname).
 *
 *   passport/login/getCountryList     -> countries [{name, code, area_id, flag_url, max_len, format, area, prefixes}]
 *   passport/login/v2/gatekeeper      <- cell; -> gkflag (1 code, 2 password: the phone has one), usertype (1 new)
 *   passport/login/v2/smsMt           <- cell; a new code for each request, kept for that phone (the one before no
 *                                        longer counts) and printed as the message the phone would get
 *   getloginsms                       <- phone (the SMS gateway, 收不到短信) -> code, and target_number and content of
 *                                        the message that the phone sends up for it (taken as sent)
 *   passport/login/v2/sms             <- cell, code; the phone's code signs in (a new phone gets an account) and is
 *                                        used up -> ticket, uid, pid, pop 0; any other code is errno -302 验证码错误
 *   passport/login/v2/getpublickey    -> pubkey (Base64 X.509 RSA key of this run), rsakey
 *   passport/login/v2/password        <- cell, password (RSA, Base64), rsakey -> as sms; a wrong password -414, a phone
 *                                        without one -418
 *   passport/login/v2/smsVerify       <- cell, code (scene 2: before a new password) -> errno 0 or -302
 *   passport/login/v2/setpassword     <- cell, ticket of that phone, password, rsakey, code (when given: the phone's
 *                                        code, used up) -> errno 0; the password holds from the next sign-in
 *   passenger/getprofile              <- token -> phone, nickname (errno 101 for a token that is signed out)
 *   passport/login/logout             <- ticket; the ticket is signed out
 *   passport/login/v2/changeCellCheck <- cell, ticket -> data [] (the screen shows its own hints)
 *   risk-pic/verification-code/img/create-get.htm <- key (the phone) -> a picture of a new 4-digit captcha (printed)
 *   passport/login/v2/smsMtNcu        <- cell (URL-encoded, with its country code), verifycode (the captcha, when
 *                                        given) -> a code for the new phone, as smsMt; a wrong captcha -302
 *   passport/login/v2/changeCell      <- oldCell, newCell (as smsMtNcu's cell), ticket, code of the new phone ->
 *                                        the account takes the new phone; the old one is free
 *   passport/login/v2/userWithdraw    <- cell, ticket -> the account is cancelled and its tickets signed out
 * A request whose ticket is not a signed-in ticket of that phone is errno 101; an empty or malformed phone -300.
 * Setting: login.sms.seed (a number) seeds the codes and captchas (else they are random), so that a walk repeated
 * with the same seed gets the same codes; tests read the code that a phone got with smsCode(phone).
 */
package com.didi.passenger.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.imageio.ImageIO;

public class LoginArea implements BackendArea {

    private static final class Account {
        final String uid;
        String phone;
        String password;

        Account(String uid, String phone) {
            this.uid = uid;
            this.phone = phone;
        }
    }

    /** phone -> account; ticket -> account; phone -> the last code it got; key -> the last captcha drawn */
    private static final Map<String, Account> ACCOUNTS = new HashMap<>();
    private static final Map<String, Account> TICKETS = new HashMap<>();
    private static final Map<String, String> CODES = new HashMap<>();
    private static final Map<String, String> CAPTCHAS = new HashMap<>();
    private static Random codes = new SecureRandom();
    private static KeyPair keys;
    private static int lastUid;

    @Override
    public void addPaths(LocalBackend.Paths paths) {
        synchronized (LoginArea.class) {
            ACCOUNTS.clear();
            TICKETS.clear();
            CODES.clear();
            CAPTCHAS.clear();
            Long seed = Long.getLong("login.sms.seed");
            codes = seed != null ? new Random(seed) : new SecureRandom();
            lastUid = 280000;
        }
        paths.add("passport/login/getCountryList", LoginArea::countries)
                .add("passport/login/v2/gatekeeper", LoginArea::gatekeeper)
                .add("passport/login/v2/smsMt", LoginArea::sendCode)
                .add("passport/login/v2/sms", LoginArea::signInByCode)
                .add("getloginsms", LoginArea::uplinkCode)
                .add("passport/login/v2/getpublickey", LoginArea::publicKey)
                .add("passport/login/v2/password", LoginArea::signInByPassword)
                .add("passport/login/v2/smsVerify", LoginArea::verifyCode)
                .add("passport/login/v2/setpassword", LoginArea::setPassword)
                .add("passenger/getprofile", LoginArea::profile)
                .add("passport/login/logout", LoginArea::logout)
                .add("passport/login/v2/changeCellCheck", LoginArea::changeCheck)
                .add("risk-pic/verification-code/img/create-get.htm", LoginArea::captcha)
                .add("passport/login/v2/smsMtNcu", LoginArea::sendChangeCode)
                .add("passport/login/v2/changeCell", LoginArea::changeCell)
                .add("passport/login/v2/userWithdraw", LoginArea::withdraw);
    }

    /** The last code that the phone got (the message on the phone), or null. */
    public static synchronized String smsCode(String phone) {
        return CODES.get(phone);
    }

    /** The last captcha drawn for the key (the phone), or null. */
    public static synchronized String captchaOf(String key) {
        return CAPTCHAS.get(key);
    }

    /** The phone of a signed-in ticket, or null (for the other areas' pages of the signed-in user). */
    public static synchronized String phoneOf(String ticket) {
        Account account = ticket == null ? null : TICKETS.get(ticket);
        return account == null ? null : account.phone;
    }

    /**
     * The uid of a signed-in ticket, or null (the uid that the app keeps for the user: who published or took an
     * order, the community's own user).
     */
    public static synchronized String uidOf(String ticket) {
        Account account = ticket == null ? null : TICKETS.get(ticket);
        return account == null ? null : account.uid;
    }

    /** The phone of the account with that uid, or null (the number that a masked call dials). */
    public static synchronized String phoneOfUid(String uid) {
        for (Account account : ACCOUNTS.values()) {
            if (account.uid.equals(uid)) {
                return account.phone;
            }
        }
        return null;
    }

    /** The name that the user's pages show: the phone with its middle digits hidden. */
    public static String nickname(String phone) {
        return phone.length() == 11 ? phone.substring(0, 3) + "****" + phone.substring(7) : phone;
    }

    private static JsonObject q(BackendRequest request) {
        String q = request.param("q");
        try {
            return q == null ? new JsonObject() : JsonParser.parseString(q).getAsJsonObject();
        } catch (RuntimeException e) {
            return new JsonObject();
        }
    }

    private static String str(JsonObject q, String name) {
        JsonElement e = q.get(name);
        return e == null || e.isJsonNull() ? "" : e.getAsString().trim();
    }

    /** A phone as the screens send it: digits, "+86" and URL encoding dropped ("+852..." keeps its code). */
    private static String phone(String cell) {
        try {
            cell = cell.contains("%") ? URLDecoder.decode(cell, "UTF-8") : cell;
        } catch (Exception ignored) {
        }
        cell = cell.replace(" ", "");
        return cell.startsWith("+86") ? cell.substring(3) : cell;
    }

    private static boolean valid(String phone) {
        return phone.startsWith("+") ? phone.matches("\\+\\d{5,15}") : phone.matches("1\\d{10}");
    }

    private static JsonObject answer(int errno, String error) {
        JsonObject o = new JsonObject();
        o.addProperty("errno", errno);
        o.addProperty("error", error);
        return o;
    }

    private static JsonObject badPhone() {
        return answer(-300, "请输入正确的手机号");
    }

    private static JsonObject signedOut() {
        return answer(101, "登录已失效，请重新登录");
    }

    private static String newCode(String key, Map<String, String> into) {
        String code = String.format("%04d", codes.nextInt(10000));
        into.put(key, code);
        return code;
    }

    /** The account of the ticket, when it is signed in for that phone. */
    private static Account signedIn(String ticket, String phone) {
        Account account = TICKETS.get(ticket);
        return account != null && account.phone.equals(phone) ? account : null;
    }

    private static JsonObject ticketFor(Account account) {
        String ticket = UUID.randomUUID().toString().replace("-", "");
        TICKETS.put(ticket, account);
        JsonObject o = answer(0, "");
        o.addProperty("ticket", ticket);
        o.addProperty("uid", account.uid);
        o.addProperty("pid", account.uid);
        o.addProperty("pop", "0");
        o.addProperty("skip", "0");
        return o;
    }

    private static JsonElement countries(BackendRequest request) {
        JsonObject answer = answer(0, "");
        JsonArray list = new JsonArray();
        list.add(country("中国", "+86", 86, 11, "3,4,4", "China", "1"));
        list.add(country("中国香港", "+852", 852, 8, "4,4", "Hong Kong", "5,6,9"));
        list.add(country("中国澳门", "+853", 853, 8, "4,4", "Macao", "6"));
        answer.add("countries", list);
        return answer;
    }

    private static JsonObject country(String name, String code, int areaId, int maxLen, String format, String area,
                                      String prefixes) {
        JsonObject o = new JsonObject();
        o.addProperty("name", name);
        o.addProperty("code", code);
        o.addProperty("area_id", areaId);
        o.addProperty("flag_url", "");
        o.addProperty("max_len", maxLen);
        o.addProperty("format", format);
        o.addProperty("area", area);
        JsonArray p = new JsonArray();
        for (String prefix : prefixes.split(",")) {
            p.add(prefix);
        }
        o.add("prefixes", p);
        return o;
    }

    private static synchronized JsonElement gatekeeper(BackendRequest request) {
        String phone = phone(str(q(request), "cell"));
        if (!valid(phone)) {
            return badPhone();
        }
        Account account = ACCOUNTS.get(phone);
        JsonObject answer = answer(0, "");
        answer.addProperty("gkflag", account != null && account.password != null ? "2" : "1");
        answer.addProperty("usertype", account == null ? "1" : "0");
        return answer;
    }

    private static synchronized JsonElement sendCode(BackendRequest request) {
        JsonObject q = q(request);
        String phone = phone(str(q, "cell"));
        if (!valid(phone)) {
            return badPhone();
        }
        String code = newCode(phone, CODES);
        System.out.println("[LocalBackend] " + ("1".equals(str(q, "smstype")) ? "Call" : "SMS") + " to " + phone
                + ": 【顺风车】验证码 " + code + "，请勿告诉他人");
        return answer(0, "");
    }

    /** 收不到短信: the code, and the message that the phone sends up to the gateway for it (taken as sent). */
    private static synchronized JsonElement uplinkCode(BackendRequest request) {
        String phone = phone(request.param("phone", ""));
        if (!valid(phone)) {
            return badPhone();
        }
        JsonObject answer = answer(0, "");
        answer.addProperty("code", newCode(phone, CODES));
        answer.addProperty("target_number", "106900000000");
        answer.addProperty("content", "DL");
        System.out.println("[LocalBackend] Uplink SMS for " + phone + ": DL to 106900000000, code " + CODES.get(phone));
        return answer;
    }

    /** Uses up the phone's code when it is the one given. */
    private static boolean takeCode(String phone, String code) {
        if (code.isEmpty() || !code.equals(CODES.get(phone))) {
            return false;
        }
        CODES.remove(phone);
        return true;
    }

    private static synchronized JsonElement signInByCode(BackendRequest request) {
        JsonObject q = q(request);
        String phone = phone(str(q, "cell"));
        if (!takeCode(phone, str(q, "code"))) {
            return answer(-302, "验证码错误");
        }
        Account account = ACCOUNTS.get(phone);
        if (account == null) {
            account = new Account(String.valueOf(++lastUid), phone);
            ACCOUNTS.put(phone, account);
        }
        return ticketFor(account);
    }

    private static synchronized KeyPair keys() throws Exception {
        if (keys == null) {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(1024);
            keys = generator.generateKeyPair();
        }
        return keys;
    }

    private static JsonElement publicKey(BackendRequest request) throws Exception {
        JsonObject answer = answer(0, "");
        answer.addProperty("pubkey", Base64.getEncoder().encodeToString(keys().getPublic().getEncoded()));
        answer.addProperty("rsakey", "rsa-1");
        return answer;
    }

    private static String decrypt(String password) {
        try {
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.DECRYPT_MODE, keys().getPrivate());
            return new String(cipher.doFinal(Base64.getMimeDecoder().decode(password)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    private static synchronized JsonElement signInByPassword(BackendRequest request) {
        JsonObject q = q(request);
        Account account = ACCOUNTS.get(phone(str(q, "cell")));
        if (account == null || account.password == null) {
            return answer(-418, "该账号未设置密码，请使用验证码登录");
        }
        if (!account.password.equals(decrypt(str(q, "password")))) {
            return answer(-414, "密码错误");
        }
        return ticketFor(account);
    }

    private static synchronized JsonElement verifyCode(BackendRequest request) {
        JsonObject q = q(request);
        String code = str(q, "code");
        return !code.isEmpty() && code.equals(CODES.get(phone(str(q, "cell"))))
                ? answer(0, "") : answer(-302, "验证码错误");
    }

    private static synchronized JsonElement setPassword(BackendRequest request) {
        JsonObject q = q(request);
        String phone = phone(str(q, "cell"));
        Account account = signedIn(str(q, "ticket"), phone);
        if (account == null) {
            return signedOut();
        }
        String code = str(q, "code");
        if (!code.isEmpty() && !takeCode(phone, code)) {
            return answer(-302, "验证码错误");
        }
        String password = decrypt(str(q, "password"));
        if (password == null || password.isEmpty()) {
            return answer(-1, "密码设置失败");
        }
        account.password = password;
        return answer(0, "");
    }

    private static synchronized JsonElement profile(BackendRequest request) {
        Account account = TICKETS.get(request.param("token", ""));
        if (account == null) {
            JsonObject answer = new JsonObject();
            answer.addProperty("errno", 101);
            answer.addProperty("errmsg", "登录已失效，请重新登录");
            return answer;
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("errno", 0);
        answer.addProperty("errmsg", "");
        answer.addProperty("phone", account.phone);
        answer.addProperty("nickname", nickname(account.phone));
        return answer;
    }

    private static synchronized JsonElement logout(BackendRequest request) {
        TICKETS.remove(str(q(request), "ticket"));
        return answer(0, "");
    }

    private static synchronized JsonElement changeCheck(BackendRequest request) {
        JsonObject q = q(request);
        if (signedIn(str(q, "ticket"), phone(str(q, "cell"))) == null) {
            return signedOut();
        }
        JsonObject answer = answer(0, "");
        answer.add("data", new JsonArray());
        return answer;
    }

    /** A picture of a new captcha for the key: its digits drawn as seven-segment bars (no font needed). */
    private static synchronized JsonElement captcha(BackendRequest request) throws Exception {
        String key = phone(request.param("key", ""));
        String captcha = newCode(key, CAPTCHAS);
        System.out.println("[LocalBackend] Captcha for " + key + ": " + captcha);
        int[] segments = {0x3F, 0x06, 0x5B, 0x4F, 0x66, 0x6D, 0x7D, 0x07, 0x7F, 0x6F};
        int[][] bars = {{1, 0, 8, 2}, {9, 1, 2, 8}, {9, 10, 2, 8}, {1, 18, 8, 2}, {0, 10, 2, 8}, {0, 1, 2, 8},
                {1, 9, 8, 2}};
        BufferedImage image = new BufferedImage(100, 40, BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics2D g = image.createGraphics();
        g.setColor(java.awt.Color.WHITE);
        g.fillRect(0, 0, 100, 40);
        g.setColor(new java.awt.Color(0x33, 0x33, 0x66));
        for (int i = 0; i < 4; i++) {
            int on = segments[captcha.charAt(i) - '0'];
            for (int s = 0; s < 7; s++) {
                if ((on >> s & 1) != 0) {
                    g.fillRect(10 + i * 22 + bars[s][0], 10 + bars[s][1], bars[s][2], bars[s][3]);
                }
            }
        }
        g.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        return new com.google.gson.JsonPrimitive("data:image/png;base64," + Base64.getEncoder().encodeToString(png.toByteArray()));
    }

    private static synchronized JsonElement sendChangeCode(BackendRequest request) {
        JsonObject q = q(request);
        String phone = phone(str(q, "cell"));
        if (!valid(phone)) {
            return badPhone();
        }
        String captcha = str(q, "verifycode");
        if (!captcha.isEmpty()) {
            if (!captcha.equals(CAPTCHAS.get(phone))) {
                return answer(-302, "验证码错误");
            }
            CAPTCHAS.remove(phone);
        }
        String code = newCode(phone, CODES);
        System.out.println("[LocalBackend] SMS to " + phone + ": 【顺风车】验证码 " + code + "，用于更换手机号，请勿告诉他人");
        return answer(0, "");
    }

    private static synchronized JsonElement changeCell(BackendRequest request) {
        JsonObject q = q(request);
        Account account = signedIn(str(q, "ticket"), phone(str(q, "oldCell")));
        if (account == null) {
            return signedOut();
        }
        String phone = phone(str(q, "newCell"));
        if (!valid(phone)) {
            return badPhone();
        }
        if (ACCOUNTS.containsKey(phone)) {
            return answer(-1, "该手机号已被其他账号使用");
        }
        if (!takeCode(phone, str(q, "code"))) {
            return answer(-302, "验证码错误");
        }
        ACCOUNTS.remove(account.phone);
        account.phone = phone;
        ACCOUNTS.put(phone, account);
        return answer(0, "");
    }

    private static synchronized JsonElement withdraw(BackendRequest request) {
        JsonObject q = q(request);
        Account account = signedIn(str(q, "ticket"), phone(str(q, "cell")));
        if (account == null) {
            return signedOut();
        }
        ACCOUNTS.remove(account.phone);
        TICKETS.values().removeIf(a -> a == account);
        return answer(0, "");
    }
}
