/*
 * Holds the video alarm feature's shared setup in one process-wide instance: the host's context,
 * the interface config, the current user and common tracking parameters. getContext returns null
 * until init has run. init replaces the config or user only when given a non-null one; otherwise
 * the defaults stay. It then exports SagaBridgeModule to WebJsBridge under that name so that pages
 * can call it.
 */
package com.didi.saga.videoalarm.biz;

import android.content.Context;

import com.didi.saga.videoalarm.api.SagaBridgeModule;
import com.xiaojukeji.saas.carmgt.app.web.activity.WebJsBridge;

import java.util.HashMap;
import java.util.Map;

/**
 * 视频报警入口：宿主初始化时传入上下文、接口配置和当前用户；初始化后网页桥（SagaBridgeModule）可被页面调用
 */
public class VideoAlarmManager {

    /** 接口配置：登录 token 和语言 */
    public static class Config {
        private final String token;
        private final String lang;

        public Config(String token, String lang) {
            this.token = token;
            this.lang = lang;
        }

        public String getToken() {
            return token;
        }

        public String getLang() {
            return lang;
        }
    }

    /** 当前用户 */
    public static class User {
        private final String uid;
        private final String token;
        private final String phone;

        public User(String uid, String token, String phone) {
            this.uid = uid;
            this.token = token;
            this.phone = phone;
        }

        public String getUid() {
            return uid;
        }

        public String getToken() {
            return token;
        }

        public String getPhone() {
            return phone;
        }
    }

    private static final VideoAlarmManager INSTANCE = new VideoAlarmManager();

    private Context context;
    /**
     * These defaults (empty token, "zh-CN", and a user with empty fields) stay in effect until
     * init receives non-null values.
     */
    private Config config = new Config("", "zh-CN");
    private User user = new User("", "", "");
    private final Map<String, Object> trackInfo = new HashMap<>();

    private VideoAlarmManager() {
    }

    public static VideoAlarmManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context, Config config, User user) {
        // Only the application context is kept, so an Activity passed in is not held by the
        // singleton; a null context throws here.
        this.context = context.getApplicationContext();
        if (config != null) {
            this.config = config;
        }
        if (user != null) {
            this.user = user;
            // A later init with another user overwrites the uid, while a null user leaves the old
            // uid in place.
            trackInfo.put("uid", user.getUid());
        }
        WebJsBridge.export("SagaBridgeModule", SagaBridgeModule.class);
    }

    public Context getContext() {
        return context;
    }

    public Config getConfig() {
        return config;
    }

    public User getUser() {
        return user;
    }

    /** 埋点公共参数 */
    public Map<String, Object> getTrackInfo() {
        // This returns the live map rather than a copy, so changes made by a caller are seen by
        // every later reader.
        return trackInfo;
    }
}
