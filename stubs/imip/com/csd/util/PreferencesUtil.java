/*
 * Stand-in for the video-call SDK's settings (imip.com.csd.util.PreferencesUtil), kept in the preferences file
 * "video_call".
 */
package imip.com.csd.util;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferencesUtil {
    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("video_call", Context.MODE_PRIVATE);
    }

    public static String getUserName(Context context) {
        return prefs(context).getString("user_name", "");
    }

    public static String getToUserId(Context context) {
        return prefs(context).getString("to_user_id", "");
    }

    public static void setLastIMHangUpTime(Context context, long time) {
        prefs(context).edit().putLong("last_hang_up", time).apply();
    }

    public static long getLastIMHangUpTime(Context context) {
        return prefs(context).getLong("last_hang_up", 0L);
    }
}
