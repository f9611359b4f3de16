/*
 * Part of the local backend (see LocalBackend): the car community (com.didi.theonebts.minecraft): the feed, the
 * reputations (sensible: a passenger's or driver's story with topics; rational: a rated review of a car series)
 * with their comments and praise, topics, car series and the community profile. It starts with a few reputations
 * by two users; comments, praise, follows and deletions are kept here, and the lists are made of what is kept.
 * The signed-in user is the uid of the request's token (LoginArea), the uid that the app sends for itself; a request
 * without a signed-in token stands for the user 10001 of the first stories.
 *
 *   minecraft/feed/feedlist                    <- flush (1 the first page, 2 a pull: the newest, 3 the page after
 *                                                 fcursor), tab, fcursor; -> feedlist[] (feed_id, type_id 1 topic /
 *                                                 2 sensible / 3 rational, topic, sensible_kb, rational_kb, dup_act 2:
 *                                                 the entry replaces the one shown), fcursor
 *   minecraft/koubei/{sensible,rational}/getkbdetail   <- kb_id; -> kb, isowner (an unknown kb_id: errno 1)
 *   minecraft/koubei/{sensible,rational}/getcomlist    <- kb_id, last_com_id, limit; -> comments[] (newest first)
 *   minecraft/koubei/{sensible,rational}/comment       <- kb_id, content; -> comment (kept; com_num grows)
 *   minecraft/koubei/{sensible,rational}/deletecomment <- com_id
 *   minecraft/koubei/{sensible,rational}/praise        <- kb_id, is_praise (1/0); -> praise_status
 *   minecraft/koubei/{sensible,rational}/praisecom     <- com_id, is_praise; -> praise_status
 *   minecraft/koubei/{sensible,rational}/deletekb      <- kb_id (gone from every list)
 *   minecraft/relation/follow/followuser       <- peer_uid, is_follow; -> relation_type (1 followed, 0 not),
 *                                                 relation_name (关注 / 已关注: what the follow button shows)
 *   minecraft/koubei/sensible/gettopic         <- topic_id; -> topic
 *   minecraft/koubei/sensible/getkblist        <- topic_id, last_kb_id; -> feedlist[] (the stories in the topic)
 *   minecraft/vehicle/series/getdetail         <- series_id; -> series_detail, series_tags[], feed_back,
 *                                                 recom[], relative_series[], album_types[], friends
 *   minecraft/koubei/rational/getkblist        <- series_id, last_kb_id, tag_id; -> feedlist[] (its reviews)
 *   minecraft/vehicle/series/getalbum          <- series_id, album_type; -> imglist[]
 *   minecraft/usercenter/works/profile         <- uid (empty: the signed-in user); -> user, stat_info, isowner
 *   minecraft/usercenter/works/getworks        <- uid, last_kb_id; -> feedlist[] (that user's reputations)
 * Producing content (mc-produce):
 *   minecraft/koubei/base/publishsquare         -> topics[], guiders[], car, passenger_rided_cars[], user
 *   minecraft/koubei/sensible/publish           <- content, topic_ids, series_ids, imgs, poj; -> feed (kept, newest
 *                                                 first in every list; in the topic where topic_ids names it)
 *   minecraft/koubei/sensible/updatekb          <- kb_id, content, ...; -> feed (the kept kb, changed)
 *   minecraft/koubei/base/prepublish            <- lines; -> spam_status 0, auth_need 0
 *   minecraft/koubei/rational/getdriverpubconf  -> kb_types[], positive[], negative[]
 *   minecraft/koubei/rational/getpassengerpubconf -> kb_types[]
 *   minecraft/koubei/rational/getpassordercars  <- offset; -> orders[] (car, journeys[])
 *   minecraft/koubei/rational/{passenger,driver}publish, {passenger,driver}updatekb <- series_id, kb_types (the
 *                                                 items written: kb_type_id, kb_type_name, content) / contents;
 *                                                 -> feed (a rational kb, kept, with the items that have content)
 *   minecraft/multimedia/image/upload           <- image; -> download_url, resource_key
 * A list answers one page: what follows last_kb_id / last_com_id / fcursor; an empty page ends the list.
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

public class MinecraftArea implements BackendArea {

    /** The user of the first stories, whom a request without a signed-in token stands for (see me). */
    static final String ME = "10001";
    private static final String OTHER = "10002";
    private static final String SERIES = "2001";
    private static final String TOPIC = "301";
    private static final int PAGE = 10;

    /** kb_id -> the kb, in the order of the feed (newest first). */
    private final Map<String, JsonObject> kbs = new LinkedHashMap<>();
    /** kb_id -> whether it is rational (a review of a car series). */
    private final Map<String, Boolean> rational = new LinkedHashMap<>();
    /** kb_id -> its comments, newest first. */
    private final Map<String, List<JsonObject>> comments = new LinkedHashMap<>();
    private final Map<String, Integer> follows = new LinkedHashMap<>();
    /** uid -> the name of a signed-in user (LoginArea's nickname of the phone). */
    private final Map<String, String> names = new LinkedHashMap<>();
    private int lastId = 5000;

    public MinecraftArea() {
        addSensible("1003", OTHER, "周末拼车去海边，车主一路放着老歌，风很舒服。", true);
        addRational("1002", OTHER, 4.5f, "空间大，后排坐三个人也不挤。", "油耗偏高。");
        addSensible("1001", ME, "第一次顺风车，准时到达，车里很干净。", false);
        addComment("1003", ME, "看着真不错！");
    }

    @Override
    public void addPaths(LocalBackend.Paths paths) {
        paths.add("minecraft/feed/feedlist", this::feedList)
                .add("minecraft/koubei/sensible/getkbdetail", this::detail)
                .add("minecraft/koubei/rational/getkbdetail", this::detail)
                .add("minecraft/koubei/sensible/getcomlist", this::commentList)
                .add("minecraft/koubei/rational/getcomlist", this::commentList)
                .add("minecraft/koubei/sensible/comment", this::comment)
                .add("minecraft/koubei/rational/comment", this::comment)
                .add("minecraft/koubei/sensible/deletecomment", this::deleteComment)
                .add("minecraft/koubei/rational/deletecomment", this::deleteComment)
                .add("minecraft/koubei/sensible/praise", this::praise)
                .add("minecraft/koubei/rational/praise", this::praise)
                .add("minecraft/koubei/sensible/praisecom", this::praiseComment)
                .add("minecraft/koubei/rational/praisecom", this::praiseComment)
                .add("minecraft/koubei/sensible/deletekb", this::deleteKb)
                .add("minecraft/koubei/rational/deletekb", this::deleteKb)
                .add("minecraft/relation/follow/followuser", this::follow)
                .add("minecraft/koubei/sensible/gettopic", this::topic)
                .add("minecraft/koubei/sensible/getkblist", this::topicKbList)
                .add("minecraft/vehicle/series/getdetail", this::seriesDetail)
                .add("minecraft/koubei/rational/getkblist", this::seriesKbList)
                .add("minecraft/vehicle/series/getalbum", this::album)
                .add("minecraft/usercenter/works/profile", this::profile)
                .add("minecraft/usercenter/works/getworks", this::works)
                .add("minecraft/koubei/base/publishsquare", this::publishSquare)
                .add("minecraft/koubei/sensible/publish", this::publishSensible)
                .add("minecraft/koubei/sensible/updatekb", this::updateSensible)
                .add("minecraft/koubei/base/prepublish", this::prePublish)
                .add("minecraft/koubei/rational/getdriverpubconf", this::pubConf)
                .add("minecraft/koubei/rational/getpassengerpubconf", this::pubConf)
                .add("minecraft/koubei/rational/getpassordercars", this::passengerCars)
                .add("minecraft/koubei/rational/passengerpublish", this::publishRational)
                .add("minecraft/koubei/rational/passengerupdatekb", this::publishRational)
                .add("minecraft/koubei/rational/driverpublish", this::publishRational)
                .add("minecraft/koubei/rational/driverupdatekb", this::publishRational)
                .add("minecraft/multimedia/image/upload", this::uploadImage);
    }

    // ---- data ----

    private JsonObject author(String uid) {
        JsonObject user = new JsonObject();
        user.addProperty("uid", uid);
        user.addProperty("nick", names.containsKey(uid) ? names.get(uid) : ME.equals(uid) ? "我" : "海边的车主");
        user.addProperty("head_url", "");
        user.addProperty("gender", OTHER.equals(uid) ? 2 : 1);
        user.addProperty("car_age", "3");
        user.addProperty("driver_age", "5");
        user.addProperty("series_id", SERIES);
        user.addProperty("series_name", "示例车系");
        JsonArray relation = new JsonArray();
        JsonObject r = new JsonObject();
        r.addProperty("id", uid);
        r.addProperty("relation_type", follows.containsKey(uid) ? follows.get(uid) : 0);
        r.addProperty("relation_name", relationName(follows.containsKey(uid) && follows.get(uid) == 1));
        relation.add(r);
        user.add("relation", relation);
        return user;
    }

    private JsonObject topicObject() {
        JsonObject topic = new JsonObject();
        topic.addProperty("topic_id", TOPIC);
        topic.addProperty("title", "我的顺风车故事");
        topic.addProperty("descr", "说说你遇到的有趣的人和事");
        topic.addProperty("btn_msg", "参与话题");
        topic.addProperty("tag", 1);
        topic.addProperty("member", "128人参与");
        int n = 0;
        for (Map.Entry<String, JsonObject> e : kbs.entrySet()) {
            if (!rational.get(e.getKey())) {
                n++;
            }
        }
        topic.addProperty("content_num", n);
        topic.add("imgs", new JsonArray());
        topic.add("join_user_imgs", new JsonArray());
        return topic;
    }

    private JsonObject series() {
        JsonObject s = new JsonObject();
        s.addProperty("series_id", SERIES);
        s.addProperty("series_name", "示例车系");
        s.addProperty("brand_name", "示例品牌");
        s.addProperty("cover_img", "");
        s.addProperty("brand_logo", "");
        s.addProperty("driver_cnt", 36);
        s.addProperty("img_num", 2);
        s.addProperty("recom_rate", 0.9f);
        s.addProperty("price_min", "10.5");
        s.addProperty("price_max", "15.8");
        return s;
    }

    private JsonObject baseKb(String id, String uid) {
        JsonObject kb = new JsonObject();
        kb.addProperty("kb_id", id);
        kb.addProperty("create_time", "1764554400");
        kb.addProperty("com_num", 0);
        kb.addProperty("praise_num", 0);
        kb.addProperty("visit_count", 12);
        kb.addProperty("praise_status", 0);
        kb.addProperty("review_status", 2);
        kb.addProperty("format", "1");
        kb.add("imgs", new JsonArray());
        kb.addProperty("imgs_num", 0);
        kb.add("user", author(uid));
        return kb;
    }

    private void addSensible(String id, String uid, String content, boolean withPicture) {
        JsonObject kb = baseKb(id, uid);
        kb.addProperty("content", content);
        kb.addProperty("poj", "海滨公园");
        JsonArray topics = new JsonArray();
        topics.add(topicObject());
        kb.add("topics", topics);
        JsonArray cars = new JsonArray();
        cars.add(series());
        kb.add("cars", cars);
        if (withPicture) {
            JsonObject img = new JsonObject();
            img.addProperty("small_url", "http://127.0.0.1/minecraft/img/" + id + "_s.jpg");
            img.addProperty("large_url", "http://127.0.0.1/minecraft/img/" + id + ".jpg");
            img.addProperty("origin_url", "http://127.0.0.1/minecraft/img/" + id + ".jpg");
            JsonArray imgs = new JsonArray();
            imgs.add(img);
            kb.add("imgs", imgs);
            kb.addProperty("imgs_num", 1);
            kb.addProperty("format", "2");
        }
        put(id, kb, false);
    }

    private void addRational(String id, String uid, float star, String good, String bad) {
        JsonObject kb = baseKb(id, uid);
        kb.addProperty("recom_star", star);
        kb.addProperty("reverse_cont", bad);
        kb.addProperty("other_cont", good);
        kb.addProperty("source", 1);
        kb.add("car", series());
        JsonArray types = new JsonArray();
        JsonObject phrase = new JsonObject();
        phrase.addProperty("kb_type_id", "1");
        phrase.addProperty("kb_type_name", "空间");
        phrase.addProperty("content", good);
        types.add(phrase);
        kb.add("kb_types", types);
        put(id, kb, true);
    }

    private void put(String id, JsonObject kb, boolean isRational) {
        Map<String, JsonObject> copy = new LinkedHashMap<>(kbs);
        kbs.clear();
        kbs.put(id, kb);
        kbs.putAll(copy);
        rational.put(id, isRational);
        comments.put(id, new ArrayList<>());
    }

    private JsonObject addComment(String kbId, String uid, String content) {
        JsonObject c = new JsonObject();
        c.addProperty("com_id", String.valueOf(++lastId));
        c.addProperty("content", content);
        c.addProperty("create_time", String.valueOf(System.currentTimeMillis() / 1000));
        c.addProperty("praise_num", 0);
        c.addProperty("praise_status", 0);
        c.add("user", author(uid));
        comments.get(kbId).add(0, c);
        JsonObject kb = kbs.get(kbId);
        kb.addProperty("com_num", comments.get(kbId).size());
        return c;
    }

    private JsonObject feedInfo(String id) {
        JsonObject feed = new JsonObject();
        feed.addProperty("feed_id", id);
        boolean isRational = rational.get(id);
        feed.addProperty("type_id", isRational ? "3" : "2");
        feed.addProperty("dup_act", "2");
        feed.add(isRational ? "rational_kb" : "sensible_kb", kbs.get(id).deepCopy());
        return feed;
    }

    /** One page of the given kb ids after {@code after} (empty: from the start), as feedlist and fcursor. */
    private JsonObject page(List<String> ids, String after, boolean withTopicCard) {
        int from = 0;
        if (after != null && !after.isEmpty() && !"0".equals(after)) {
            from = ids.indexOf(after) + 1;
            if (from == 0) {
                from = ids.size();
            }
        }
        JsonArray list = new JsonArray();
        if (withTopicCard && from == 0) {
            JsonObject card = new JsonObject();
            card.addProperty("feed_id", "topic_" + TOPIC);
            card.addProperty("type_id", "1");
            card.addProperty("dup_act", "2");
            card.add("topic", topicObject());
            list.add(card);
        }
        String last = "";
        for (int i = from; i < ids.size() && i < from + PAGE; i++) {
            list.add(feedInfo(ids.get(i)));
            last = ids.get(i);
        }
        JsonObject answer = Envelope.ok();
        answer.add("feedlist", list);
        answer.addProperty("fcursor", last);
        return answer;
    }

    private JsonElement error(String msg) {
        return Envelope.error(1, msg);
    }

    /** The signed-in user of the request: the uid of its token, as the app knows it (LoginArea); else ME. */
    private String me(BackendRequest request) {
        String token = request.param("token");
        String uid = LoginArea.uidOf(token);
        if (uid == null) {
            return ME;
        }
        names.put(uid, LoginArea.nickname(LoginArea.phoneOf(token)));
        return uid;
    }

    private static boolean isAuthor(String uid, JsonObject kbOrComment) {
        return uid.equals(kbOrComment.getAsJsonObject("user").get("uid").getAsString());
    }

    // ---- handlers ----

    private synchronized JsonElement feedList(BackendRequest request) {
        boolean refresh = !"3".equals(request.param("flush", "1"));
        return page(new ArrayList<>(kbs.keySet()), refresh ? "" : request.param("fcursor", ""), true);
    }

    private synchronized JsonElement detail(BackendRequest request) {
        JsonObject kb = kbs.get(request.param("kb_id", ""));
        if (kb == null) {
            return error("该口碑已删除");
        }
        JsonObject answer = Envelope.ok();
        answer.add("kb", kb.deepCopy());
        answer.addProperty("isowner", isAuthor(me(request), kb) ? 1 : 0);
        return answer;
    }

    private synchronized JsonElement commentList(BackendRequest request) {
        List<JsonObject> list = comments.get(request.param("kb_id", ""));
        if (list == null) {
            return error("该口碑已删除");
        }
        String after = request.param("last_com_id", "");
        int limit = request.intParam("limit", PAGE);
        int from = 0;
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).get("com_id").getAsString().equals(after)) {
                from = i + 1;
            }
        }
        JsonArray page = new JsonArray();
        String me = me(request);
        for (int i = from; i < list.size() && i < from + limit; i++) {
            JsonObject c = list.get(i).deepCopy();
            c.addProperty("isowner", isAuthor(me, c) ? 1 : 0);
            page.add(c);
        }
        JsonObject answer = Envelope.ok();
        answer.add("comments", page);
        return answer;
    }

    private synchronized JsonElement comment(BackendRequest request) {
        String kbId = request.param("kb_id", "");
        String content = request.param("content", "");
        if (!kbs.containsKey(kbId)) {
            return error("该口碑已删除");
        }
        if (content.trim().isEmpty()) {
            return error("评论内容不能为空");
        }
        JsonObject answer = Envelope.ok();
        JsonObject c = addComment(kbId, me(request), content).deepCopy();
        c.addProperty("isowner", 1);
        answer.add("comment", c);
        return answer;
    }

    private synchronized JsonElement deleteComment(BackendRequest request) {
        String id = request.param("com_id", "");
        for (Map.Entry<String, List<JsonObject>> e : comments.entrySet()) {
            for (JsonObject c : e.getValue()) {
                if (c.get("com_id").getAsString().equals(id)) {
                    e.getValue().remove(c);
                    kbs.get(e.getKey()).addProperty("com_num", e.getValue().size());
                    return Envelope.ok();
                }
            }
        }
        return error("评论不存在");
    }

    private synchronized JsonElement praise(BackendRequest request) {
        JsonObject kb = kbs.get(request.param("kb_id", ""));
        if (kb == null) {
            return error("该口碑已删除");
        }
        boolean on = "1".equals(request.param("is_praise", "1"));
        boolean was = kb.get("praise_status").getAsInt() == 1;
        if (on != was) {
            kb.addProperty("praise_num", Math.max(0, kb.get("praise_num").getAsInt() + (on ? 1 : -1)));
        }
        kb.addProperty("praise_status", on ? 1 : 0);
        JsonObject answer = Envelope.ok();
        answer.addProperty("praise_status", on ? 1 : 0);
        return answer;
    }

    private synchronized JsonElement praiseComment(BackendRequest request) {
        String id = request.param("com_id", "");
        boolean on = "1".equals(request.param("is_praise", "1"));
        for (List<JsonObject> list : comments.values()) {
            for (JsonObject c : list) {
                if (c.get("com_id").getAsString().equals(id)) {
                    if ((c.get("praise_status").getAsInt() == 1) != on) {
                        c.addProperty("praise_num", Math.max(0, c.get("praise_num").getAsInt() + (on ? 1 : -1)));
                    }
                    c.addProperty("praise_status", on ? 1 : 0);
                    JsonObject answer = Envelope.ok();
                    answer.addProperty("praise_status", on ? 1 : 0);
                    return answer;
                }
            }
        }
        return error("评论不存在");
    }

    private synchronized JsonElement deleteKb(BackendRequest request) {
        String id = request.param("kb_id", "");
        if (kbs.remove(id) == null) {
            return error("该口碑已删除");
        }
        rational.remove(id);
        comments.remove(id);
        return Envelope.ok();
    }

    private synchronized JsonElement follow(BackendRequest request) {
        String uid = request.param("peer_uid", "");
        boolean on = "1".equals(request.param("is_follow", "1"));
        follows.put(uid, on ? 1 : 0);
        for (JsonObject kb : kbs.values()) {
            if (kb.getAsJsonObject("user").get("uid").getAsString().equals(uid)) {
                kb.add("user", author(uid));
            }
        }
        JsonObject answer = Envelope.ok();
        answer.addProperty("id", uid);
        answer.addProperty("relation_type", on ? 1 : 0);
        answer.addProperty("relation_name", relationName(on));
        return answer;
    }

    /** The relation's name that the profile's follow button shows. */
    private static String relationName(boolean followed) {
        return followed ? "已关注" : "关注";
    }

    private synchronized JsonElement topic(BackendRequest request) {
        if (!TOPIC.equals(request.param("topic_id", ""))) {
            return error("话题不存在");
        }
        JsonObject answer = Envelope.ok();
        answer.add("topic", topicObject());
        return answer;
    }

    private synchronized JsonElement topicKbList(BackendRequest request) {
        List<String> ids = new ArrayList<>();
        if (TOPIC.equals(request.param("topic_id", ""))) {
            for (String id : kbs.keySet()) {
                if (!rational.get(id) && kbs.get(id).getAsJsonArray("topics").size() > 0) {
                    ids.add(id);
                }
            }
        }
        return page(ids, request.param("last_kb_id", ""), false);
    }

    private synchronized JsonElement seriesDetail(BackendRequest request) {
        if (!SERIES.equals(request.param("series_id", ""))) {
            return error("车系不存在");
        }
        JsonObject answer = Envelope.ok();
        answer.add("series_detail", series());
        JsonArray tags = new JsonArray();
        JsonObject tag = new JsonObject();
        tag.addProperty("tag_id", "1");
        tag.addProperty("tag_name", "空间大");
        tag.addProperty("tag_num", 12);
        tags.add(tag);
        answer.add("series_tags", tags);
        JsonObject feedBack = new JsonObject();
        feedBack.addProperty("satisfy_cnt", 30);
        feedBack.addProperty("unsatisfy_cnt", 6);
        feedBack.add("satisfy", new JsonArray());
        feedBack.add("unsatisfy", new JsonArray());
        answer.add("feed_back", feedBack);
        answer.add("recom", new JsonArray());
        answer.add("relative_series", new JsonArray());
        JsonArray albums = new JsonArray();
        JsonObject album = new JsonObject();
        album.addProperty("name", "外观");
        album.addProperty("type", "1");
        album.addProperty("total", 2);
        albums.add(album);
        answer.add("album_types", albums);
        JsonObject friends = new JsonObject();
        friends.addProperty("total", 1);
        JsonArray list = new JsonArray();
        list.add(author(OTHER));
        friends.add("list", list);
        answer.add("friends", friends);
        return answer;
    }

    private synchronized JsonElement seriesKbList(BackendRequest request) {
        List<String> ids = new ArrayList<>();
        if (SERIES.equals(request.param("series_id", ""))) {
            for (String id : kbs.keySet()) {
                if (rational.get(id)) {
                    ids.add(id);
                }
            }
        }
        return page(ids, request.param("last_kb_id", ""), false);
    }

    private synchronized JsonElement album(BackendRequest request) {
        JsonArray imgs = new JsonArray();
        if (SERIES.equals(request.param("series_id", ""))) {
            for (int i = 1; i <= 2; i++) {
                JsonObject img = new JsonObject();
                img.addProperty("small_url", "http://127.0.0.1/minecraft/series/" + i + "_s.jpg");
                img.addProperty("large_url", "http://127.0.0.1/minecraft/series/" + i + ".jpg");
                img.addProperty("origin_url", "http://127.0.0.1/minecraft/series/" + i + ".jpg");
                imgs.add(img);
            }
        }
        JsonObject answer = Envelope.ok();
        answer.add("imglist", imgs);
        return answer;
    }

    private String uid(BackendRequest request) {
        String uid = request.param("uid", "");
        return uid.isEmpty() ? me(request) : uid;
    }

    private synchronized JsonElement profile(BackendRequest request) {
        String uid = uid(request);
        int works = 0;
        for (JsonObject kb : kbs.values()) {
            if (kb.getAsJsonObject("user").get("uid").getAsString().equals(uid)) {
                works++;
            }
        }
        JsonObject answer = Envelope.ok();
        JsonObject user = author(uid);
        if (me(request).equals(uid)) {
            user.add("relation", new JsonArray()); // no relation with oneself: no follow button
        }
        answer.add("user", user);
        JsonObject stat = new JsonObject();
        stat.addProperty("works_count", works);
        stat.addProperty("journey_count", 3);
        stat.addProperty("follow_count", "2");
        stat.addProperty("fans_count", String.valueOf(follows.containsKey(uid) && follows.get(uid) == 1 ? 1 : 0));
        answer.add("stat_info", stat);
        answer.addProperty("isowner", me(request).equals(uid) ? 1 : 0);
        return answer;
    }

    private synchronized JsonElement works(BackendRequest request) {
        String uid = uid(request);
        List<String> ids = new ArrayList<>();
        for (Map.Entry<String, JsonObject> e : kbs.entrySet()) {
            if (e.getValue().getAsJsonObject("user").get("uid").getAsString().equals(uid)) {
                ids.add(e.getKey());
            }
        }
        return page(ids, request.param("last_kb_id", ""), false);
    }

    // ---- producing content (mc-produce) ----

    private JsonArray kbTypes() {
        JsonArray types = new JsonArray();
        String[][] names = {{"1", "空间"}, {"2", "动力"}, {"3", "操控"}, {"4", "油耗"}, {"5", "舒适"}, {"6", "外观"}, {"7", "内饰"}, {"8", "性价比"}};
        for (String[] n : names) {
            JsonObject t = new JsonObject();
            t.addProperty("kb_type_id", n[0]);
            t.addProperty("kb_type_name", n[1]);
            t.addProperty("icon", "");
            t.addProperty("tips", "说说" + n[1]);
            types.add(t);
        }
        return types;
    }

    private JsonObject carSeriesInfo() {
        JsonObject car = series();
        car.addProperty("brand_id", "11");
        return car;
    }

    private synchronized JsonElement publishSquare(BackendRequest request) {
        JsonObject answer = Envelope.ok();
        JsonArray topics = new JsonArray();
        topics.add(topicObject());
        answer.add("topics", topics);
        JsonArray guiders = new JsonArray();
        String[][] g = {{"1", "分享用车故事", "说说路上的人和事"}, {"2", "点评我的车", "给爱车打个分"}};
        for (String[] x : g) {
            JsonObject guider = new JsonObject();
            guider.addProperty("type", x[0]);
            guider.addProperty("title", x[1]);
            guider.addProperty("descr", x[2]);
            guider.addProperty("background_url", "");
            guiders.add(guider);
        }
        answer.add("guiders", guiders);
        answer.add("car", carSeriesInfo());
        JsonArray rided = new JsonArray();
        rided.add(carSeriesInfo());
        answer.add("passenger_rided_cars", rided);
        answer.add("user", author(me(request)));
        return answer;
    }

    private synchronized JsonElement publishSensible(BackendRequest request) {
        String content = request.param("content", "");
        if (content.trim().isEmpty() && request.param("imgs", "").isEmpty()) {
            return error("内容不能为空");
        }
        String id = String.valueOf(++lastId);
        addSensible(id, me(request), content, false);
        if (!Arrays.asList(request.param("topic_ids", "").split(",")).contains(TOPIC)) {
            kbs.get(id).add("topics", new JsonArray());
        }
        applyImages(id, request.param("imgs", ""));
        String poj = request.param("poj", "");
        kbs.get(id).addProperty("poj", poj);
        JsonObject answer = Envelope.ok();
        answer.add("feed", feedInfo(id));
        return answer;
    }

    private synchronized JsonElement updateSensible(BackendRequest request) {
        String id = request.param("kb_id", "");
        JsonObject kb = kbs.get(id);
        if (kb == null) {
            return error("no such kb: " + id);
        }
        kb.addProperty("content", request.param("content", ""));
        applyImages(id, request.param("imgs", ""));
        JsonObject answer = Envelope.ok();
        answer.add("feed", feedInfo(id));
        return answer;
    }

    /** imgs is the comma-separated resource keys that image/upload gave out. */
    private void applyImages(String id, String imgs) {
        if (imgs == null || imgs.isEmpty()) {
            return;
        }
        JsonArray list = new JsonArray();
        for (String key : imgs.split(",")) {
            JsonObject img = new JsonObject();
            img.addProperty("small_url", "http://127.0.0.1/minecraft/img/" + key + "_s.jpg");
            img.addProperty("large_url", "http://127.0.0.1/minecraft/img/" + key + ".jpg");
            img.addProperty("origin_url", "http://127.0.0.1/minecraft/img/" + key + ".jpg");
            img.addProperty("res_key", key);
            list.add(img);
        }
        JsonObject kb = kbs.get(id);
        kb.add("imgs", list);
        kb.addProperty("imgs_num", list.size());
        kb.addProperty("format", "2");
    }

    private synchronized JsonElement prePublish(BackendRequest request) {
        JsonObject answer = Envelope.ok();
        answer.addProperty("spam_status", 0);
        answer.addProperty("auth_need", 0);
        answer.addProperty("spam_msg", "");
        answer.add("user", author(me(request)));
        return answer;
    }

    private JsonElement pubConf(BackendRequest request) {
        JsonObject answer = Envelope.ok();
        answer.addProperty("code", "0");
        answer.add("kb_types", kbTypes());
        JsonArray positive = new JsonArray();
        JsonArray negative = new JsonArray();
        for (int i = 1; i <= 5; i++) {
            JsonObject p = new JsonObject();
            p.addProperty("txt_id", "p" + i);
            p.addProperty("name", "推荐理由" + i);
            positive.add(p);
            JsonObject n = new JsonObject();
            n.addProperty("txt_id", "n" + i);
            n.addProperty("name", "不满意之处" + i);
            negative.add(n);
        }
        answer.add("positive", positive);
        answer.add("negative", negative);
        return answer;
    }

    private JsonElement passengerCars(BackendRequest request) {
        JsonObject answer = Envelope.ok();
        JsonArray orders = new JsonArray();
        if (request.intParam("offset", 0) == 0) {
            JsonObject order = new JsonObject();
            order.add("car", carSeriesInfo());
            JsonArray journeys = new JsonArray();
            JsonObject j = new JsonObject();
            j.addProperty("from_name", "西二旗");
            j.addProperty("to_name", "国贸");
            j.addProperty("time", "1765326600");
            journeys.add(j);
            order.add("journeys", journeys);
            orders.add(order);
        }
        answer.add("orders", orders);
        return answer;
    }

    private synchronized JsonElement publishRational(BackendRequest request) {
        String id = request.param("kb_id", "");
        if (id.isEmpty() || !kbs.containsKey(id)) {
            id = String.valueOf(++lastId);
        }
        String good = request.param("other_cont", request.param("content", ""));
        addRational(id, me(request), 5f, good, request.param("reverse_cont", ""));
        JsonArray written = new JsonArray();
        for (JsonElement t : JsonParser.parseString(request.param("kb_types", "[]")).getAsJsonArray()) {
            JsonElement content = t.getAsJsonObject().get("content");
            if (content != null && !content.getAsString().trim().isEmpty()) {
                written.add(t);
            }
        }
        if (written.size() > 0) {
            kbs.get(id).add("kb_types", written);
        }
        JsonObject answer = Envelope.ok();
        answer.add("feed", feedInfo(id));
        return answer;
    }

    private synchronized JsonElement uploadImage(BackendRequest request) {
        String key = "res" + (++lastId);
        JsonObject answer = Envelope.ok();
        answer.addProperty("download_url", "http://127.0.0.1/minecraft/img/" + key + ".jpg");
        answer.addProperty("resource_key", key);
        answer.addProperty("md5", "");
        return answer;
    }
}
