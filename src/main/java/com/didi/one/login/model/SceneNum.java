package com.didi.one.login.model;

/**
 * Scene codes sent with SMS and password requests.
 */
public class SceneNum {
    /** 设置密码 */
    public static final String SCENE_SETTING_PASSWORD = "2";
}
