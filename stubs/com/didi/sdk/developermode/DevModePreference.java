/*
 * Stand-in for the maker's SDK developer-mode settings that the menu configuration reads: a
 * preferences file "dev_mode" with no developer screen of its own. By default the configuration
 * is asked for, from the release address, not in test mode.
 */
package com.didi.sdk.developermode;

import android.content.Context;
import android.content.SharedPreferences;

public class DevModePreference {

    private static final String PREFS_NAME = "dev_mode";

    /**
     * Whether the menu configuration is asked for from the network.
     */
    public static boolean getMisConfigFlag(Context context) {
        return prefs(context) == null || prefs(context).getBoolean("mis_config_flag", true);
    }

    public static boolean getMisConfigTestFlag(Context context) {
        return prefs(context) != null && prefs(context).getBoolean("mis_config_test_flag", false);
    }

    /**
     * An address that replaces the menu configuration's own, or "" for none.
     */
    public static String getMisConfigUrl(Context context) {
        return prefs(context) == null ? "" : prefs(context).getString("mis_config_url", "");
    }

    /**
     * The push addresses of the debug environment, or "" for none (the push config then takes its
     * own defaults).
     */
    public static String getPushIp(Context context) {
        return prefs(context) == null ? "" : prefs(context).getString("push_ip", "");
    }

    /**
     * An address that replaces the help page of the settings, or "" for none.
     */
    public static String getHelpServiceHelp(Context context) {
        return prefs(context) == null ? "" : prefs(context).getString("help_service_help", "");
    }

    public static String getPushPort(Context context) {
        return prefs(context) == null ? "" : prefs(context).getString("push_port", "");
    }

    public static String getPushFileIp(Context context) {
        return prefs(context) == null ? "" : prefs(context).getString("push_file_ip", "");
    }

    public static String getPushFilePort(Context context) {
        return prefs(context) == null ? "" : prefs(context).getString("push_file_port", "");
    }

    private static SharedPreferences prefs(Context context) {
        return context == null ? null : context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }
}
