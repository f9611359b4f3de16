/*
 * Static helpers for the file logger. They build the log directory and daily file names, find
 * existing log files for a date by regex and read back their counters, and answer network and
 * main-thread checks. Names have the form "logback-" + yyyy-MM-dd date + counter + ".log".
 * toRegexForFixedDate captures that counter as group 1, so extractCounter and findHighestCounter
 * can parse it from names listed by filesInFolderMatchingStemRegex.
 */
package com.didi.sdk.logging.file;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;

import com.didichuxing.foundation.util.ProcessUtil;

import java.io.File;
import java.io.FilenameFilter;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Util {
    public final static String DAILY_DATE_PATTERN = "yyyy-MM-dd";// 回滚模式
    private static final CachingDateFormatter dateFormatter = new CachingDateFormatter(DAILY_DATE_PATTERN);

    public static String getLogFilePath(Date currentDate, int counter) {
        // For counter 2 this yields "<data dir>/data/<package>/files/log/logback-" + formatted
        // date + "2.log". The directory is created on demand.
        return getLogFileDirectory().getAbsolutePath() + "/" + convertToFileName(currentDate, counter);
    }

    public static File getLogFileDirectory(){
        // Builds the path from Environment.getDataDirectory() and the package name rather than
        // from a Context, so it relies on the standard internal-storage layout.
        final String path = getFilesDir(ProcessUtil.getPackageName())+"/log/";
        File file = new File(path);
        if (!file.exists()){
            file.mkdirs();
        }
        return file;
    }

    /**
     * @param currentDate Current date
     * @return File name matching pattern given current date
     */
    public static String toRegexForFixedDate(Date currentDate) {
        // The date text is fixed and the counter is group 1 with one to three digits, so counters
        // above 999 never match.
        return  "logback-" + dateFormatter.format(currentDate.getTime()) + "(\\d{1,3})" + ".log";
    }

    /**
     * @param currentDate Current date
     * @param integerTokenConverter Counter appended after the date

     * @return File strings without any gz or zip extension.
     */
    public static String convertToFileName(Date currentDate, int integerTokenConverter) {
        // The counter follows the date with no separator, e.g. counter 12 gives "logback-" + date
        // + "12.log". Because the regex fixes the whole date text, the counter can still be read
        // back even though the date also ends in digits.
        return "logback-" + dateFormatter.format(currentDate.getTime()) + integerTokenConverter + ".log";

    }

    private static String getFilesDir(final String packageName) {
        return Environment.getDataDirectory().getAbsolutePath() + "/data/"
                + packageName + "/files";
    }

    public static File getAppRootDir(final String packageName) {
        String root = Environment.getDataDirectory().getAbsolutePath();
        // File(parent, child) joins the two parts, giving "<data dir>/data/<package>".
        return new File(root, "/data/" + packageName);
    }

    public static File[] filesInFolderMatchingStemRegex(File file, final String stemRegex) {
        // Null, missing or non-directory input yields an empty array. String.matches requires the
        // whole file name to match the regex.
        if(file == null){
            return new File[0];
        }
        if (!file.exists() || !file.isDirectory()) {
            return new File[0];
        } else {
            return file.listFiles(new FilenameFilter() {
                public boolean accept(File dir, String name) {
                    return name.matches(stemRegex);
                }
            });
        }
    }

    // find the highest counter for the date in the current period
    public static int findHighestCounter(File[] matchingFileArray, String fileStemRegex) {
        // Empty input returns Integer.MIN_VALUE rather than 0. For counters 0, 4 and 2 the result
        // is 4.
        int max = Integer.MIN_VALUE;
        for (File f : matchingFileArray) {
            int index = extractCounter(f, fileStemRegex);
            if (max < index)
                max = index;
        }
        return max;
    }
    public static int extractCounter(File matchingFile, String fileStemRegex) {
        // The regex is compiled on every call. A name that does not fully match throws
        // IllegalStateException, so the files should come from filesInFolderMatchingStemRegex with
        // the same regex.
        Pattern p = Pattern.compile(fileStemRegex);
        String name = matchingFile.getName();
        Matcher m = p.matcher(name);
        if (m.matches()) {
            String counterAsStr = m.group(1);
            return new Integer(counterAsStr);
        } else {
            throw new IllegalStateException("The regex [" + fileStemRegex + "] should match [" + name + "]");
        }
    }

    /**
     * 返回当前访问网络是否有效
     *
     * @param app application instance
     * @return 访问终端网络的状态
     */
    public static boolean isNetworkAvailable(Application app) {
        // A missing ConnectivityManager, no active network, or an active network that is not
        // connected all count as unavailable.
        ConnectivityManager manager = (ConnectivityManager) app
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager != null) {
            NetworkInfo networkinfo = manager.getActiveNetworkInfo();
            return networkinfo != null && networkinfo.isConnected();
        }
        return false;
    }

    /**
     * 返回当前网络制式
     *
     * @param app application
     * @return network type
     */

    public static String getNetworkType(Application app) {
        ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        String netType = "NONE";
        if (manager != null) {
            NetworkInfo networkinfo = manager.getActiveNetworkInfo();
            if (networkinfo != null && networkinfo.isConnected()) {
                // Yields the upper-cased type name, such as "WIFI" or "MOBILE". Any case that is
                // not connected stays "NONE".
                netType = networkinfo.getTypeName().toUpperCase();
            }
        }
        return netType;
    }

    public static boolean isMainThread(){
        // Threads without a Looper get null from myLooper and so count as not main.
        return Looper.myLooper() == Looper.getMainLooper();
    }

    private Util() {
    }
}
