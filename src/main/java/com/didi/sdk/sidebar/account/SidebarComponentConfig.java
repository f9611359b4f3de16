/*
 * Holds three per-area tables of feature switches and page URLs and source strings, all keyed by
 * the TYPE_ constants and filled once in the static block. getConfig picks the Taiwan table first,
 * then the Hong Kong table, otherwise the default table, and reads the key from it. hasConfig
 * builds on getConfig and turns the stored string into a switch. A key missing from the chosen
 * table reads as null, so that feature counts as off in that area.
 */
package com.didi.sdk.sidebar.account;

import android.text.TextUtils;

import com.didi.sdk.sidebar.setup.mutilocale.MultiLocaleUtil;

import java.util.HashMap;

/**
 * 根据当前地区，判断组件所需的权限或者能显示的组件。
 */
public class SidebarComponentConfig {

    public static final String TYPE_MEMBER = "member";
    public static final String TYPE_REAL_NAME = "realName";
    public static final String TYPE_REAL_DRIVER = "realDriver";
    public static final String TYPE_ACCOUNT_ZM = "account_secuity_zm";
    public static final String TYPE_ACCOUNT_SECURITY_REAL_NAME = "account_secuity_realName";
    public static final String TYPE_ABOUT_CONTACT_US = "about_contact_us";
    public static final String TYPE_H5_HELP = "h5_help";
    public static final String TYPE_H5_CONTACT_US = "h5_contact_us";
    public static final String TYPE_H5_LEGACY = "h5_legacy";
    public static final String TYPE_CUSTOM_SERVICE_SOURCE = "custom_service_source";

    public static final String TYPE_SIDEBAR_USER_LEVEL = "sidebar_user_level";


    /**
     * Used only when the current area is neither Taiwan nor Hong Kong; it is the only table that
     * sets every TYPE_ key.
     */
    static HashMap<String, String> defaultConfigs;

    //台湾
    static HashMap<String, String> twConfigs;

    //香港
    static HashMap<String, String> hkConfigs;

    static {
        defaultConfigs = new HashMap<>();
        defaultConfigs.put(TYPE_MEMBER, "true");
        defaultConfigs.put(TYPE_REAL_NAME, "true");
        defaultConfigs.put(TYPE_REAL_DRIVER, "true");
        defaultConfigs.put(TYPE_ACCOUNT_ZM, "true");
        defaultConfigs.put(TYPE_ACCOUNT_SECURITY_REAL_NAME, "true");
        defaultConfigs.put(TYPE_ABOUT_CONTACT_US, "true");
        defaultConfigs.put(TYPE_SIDEBAR_USER_LEVEL, "true");

        defaultConfigs.put(TYPE_H5_HELP,
                "https://help.example/static/index.html");
        defaultConfigs.put(TYPE_H5_CONTACT_US,
                "http://static.example/static/tms/other/contact-native.html");
        defaultConfigs.put(TYPE_H5_LEGACY, CommonH5Url.LEGACY_URL);
        defaultConfigs.put(TYPE_CUSTOM_SERVICE_SOURCE, "app_ckck_home");


        // Only TYPE_REAL_DRIVER is switched on here, so in Taiwan hasConfig returns false for
        // member, real name, Zhima, security real name, contact us and user level, because those
        // keys are absent.
        twConfigs = new HashMap<>();
        twConfigs.put(TYPE_REAL_DRIVER, "true");
        twConfigs.put(TYPE_H5_HELP, "https://help.example/static/index.html");
        twConfigs.put(TYPE_H5_LEGACY, CommonH5Url.LEGACY_URL);
        twConfigs.put(TYPE_CUSTOM_SERVICE_SOURCE, "app_gtck_home");


        // This table holds no switch keys at all, so in Hong Kong hasConfig is false for every
        // flag type and only the URL and source keys resolve.
        hkConfigs=new HashMap<>();
        hkConfigs.put(TYPE_H5_HELP, "https://help.example/static/index.html");
        hkConfigs.put(TYPE_H5_LEGACY, CommonH5Url.LEGACY_URL);
        hkConfigs.put(TYPE_CUSTOM_SERVICE_SOURCE, "app_gtck_home");
    }

    /**
     * Taiwan is tested before Hong Kong, so if both checks were true the Taiwan table would win.
     * Returns null when the chosen table lacks the key.
     */
    public static String getConfig(String type) {
        if (MultiLocaleUtil.isCurAreaTw()) {
            return twConfigs.get(type);
        }else if(MultiLocaleUtil.isCurAreaHk()){
            return hkConfigs.get(type);
        }
        return defaultConfigs.get(type);
    }

    /**
     * Example: TYPE_MEMBER in Taiwan gives null, then false. Boolean.valueOf is true only for
     * "true" ignoring case, so calling this on a URL key such as TYPE_H5_HELP also gives false.
     */
    public static boolean hasConfig(String type) {
        String configStr = getConfig(type);
        if (TextUtils.isEmpty(configStr)) {
            return false;
        }

        return Boolean.valueOf(configStr);
    }

    public interface CommonH5Url{
        String LEGACY_URL =
                "https://dpubstatic.example/static/dpubimg/dpub2_project_14595/index_14595.html";
    }
}
