/*
 * Stand-in for the network library's logger (didinet.Logger): debug lines go to the Android log.
 */
package didinet;

import android.util.Log;

public class Logger {
    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}
