/*
 * Converts strings into numbers, lists, maps and colored rich text. Each numeric parser returns a
 * default for empty input. On a failed parse it rethrows when FwEnvironment.debugEnabled is set;
 * otherwise it reports the raw string and the calling code location as an analytics event and a
 * log line, then returns the default. parseArray and parseLongMap build on these parsers, while
 * joinLongMap and joinList write the comma-separated formats that parseLongMap and splitToList
 * read.
 */
package com.didi.carmate.common.utils;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.didi.carmate.common.richinfo.BtsRichInfo;
import com.didi.galrotra.framework.config.FwEnvironment;
import com.didi.galrotra.framework.utils.LogUtils2;
import com.didi.galrotra.framework.utils.ReusableStringBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 字符串解析相关的工具方法
 */

public class ParseUtils {

    private static final String PARSE_TAG = "bts_parse";

    public static double toDouble(String targetString) {
        return parseDoubleOrDefault(targetString, 0);
    }

    public static double parseDoubleOrDefault(String targetString, double defaultValue) {
        // Surrounding spaces are trimmed, so " 2.5 " gives 2.5. For null or "", parsing is skipped
        // and defaultValue is returned.
        double ret = defaultValue;

        if (!TextUtils.isEmpty(targetString)) {
            try {
                ret = Double.parseDouble(targetString.trim());
            } catch (Exception e) {
                // Debug builds rethrow so bad input fails loudly; release builds report it and
                // keep defaultValue.
                if (FwEnvironment.debugEnabled) {
                    throw e;
                }
                reportParseError("double", targetString);
            }
        }

        return ret;
    }

    public static int toInt(String targetString) {
        return parseIntOrDefault(targetString, 0);
    }

    public static int parseIntOrDefault(String targetString, int defaultValue) {
        int ret = defaultValue;

        if (!TextUtils.isEmpty(targetString)) {
            try {
                // Integer.parseInt rejects decimals and values beyond int range, so "1.0" or
                // "3000000000" fall back to defaultValue in release builds.
                ret = Integer.parseInt(targetString.trim());
            } catch (Exception e) {
                if (FwEnvironment.debugEnabled) {
                    throw e;
                }
                reportParseError("Integer", targetString);
            }
        }

        return ret;
    }

    public static long toLong(String targetString) {
        return parseLongOrDefault(targetString, 0);
    }

    public static long parseLongOrDefault(String targetString, long defaultValue) {
        long ret = defaultValue;

        if (!TextUtils.isEmpty(targetString)) {
            try {
                // Only digits with an optional sign are accepted; a suffix as in "12L" fails.
                ret = Long.parseLong(targetString.trim());
            } catch (Exception e) {
                if (FwEnvironment.debugEnabled) {
                    throw e;
                }
                reportParseError("Long", targetString);
            }
        }

        return ret;
    }

    public static float toFloat(String targetString) {
        return parseFloatOrDefault(targetString, 0);
    }

    public static float parseFloatOrDefault(String targetString, float defaultValue) {
        float ret = defaultValue;

        if (!TextUtils.isEmpty(targetString)) {
            try {
                // Unlike the integer parsers, a value too large for float does not fail: "1e50"
                // becomes Infinity.
                ret = Float.parseFloat(targetString.trim());
            } catch (Exception e) {
                if (FwEnvironment.debugEnabled) {
                    throw e;
                }
                reportParseError("Float", targetString);
            }
        }

        return ret;
    }

    public static <T> T parseOrDefault(String someString, T defaultValue) {
        return parseWithType(someString, defaultValue, null);
    }

    public static <T> T parseWithType(String targetString, T defaultValue, String source) {
        // The target type comes from defaultValue's runtime class, so a null default returns null
        // without parsing. Input is not trimmed here: " 7" with an Integer default of 0 fails and
        // returns 0 in release builds.
        T ret = defaultValue;

        if (!TextUtils.isEmpty(targetString) && ret != null) {
            try {

                // 支持Integer Long Double
                if (ret.getClass().equals(Integer.class)) {
                    ret = (T) Integer.valueOf(targetString);
                } else if (ret.getClass().equals(Long.class)) {
                    ret = (T) Long.valueOf(targetString);
                } else if (ret.getClass().equals(Double.class)) {
                    ret = (T) Double.valueOf(targetString);
                } else {
                    // Types other than Integer, Long and Double, such as Float, are only logged,
                    // and the default comes back unchanged.
                    LogUtils2.error(PARSE_TAG, ReusableStringBuilder.obtain()
                            .append("not support type ")
                            .append(ret.getClass().getSimpleName())
                            .toString()
                    );
                }

            } catch (Exception e) {
                if (FwEnvironment.debugEnabled) {
                    throw e;
                }
                // source goes into the report as extra context, e.g. the split tag from
                // parseArray.
                reportParseErrorDetail(ret.getClass().getSimpleName(), targetString, source);
            }
        }

        return ret;
    }

    private static void reportParseError(String type, String targetString) {
        reportParseErrorDetail(type, targetString, null);
    }

    private static void reportParseErrorDetail(String type, String targetString, String source) {
        // Nothing is sent in debug builds.
        if (FwEnvironment.debugEnabled) {
            return;
        }

        // The trace is captured here, so the frame positions read by getCallerLocation depend on
        // the chain of calls that led to this method.
        String codeLocation = getCallerLocation(Thread.currentThread().getStackTrace());
        // 上报
        OmegaSDKAdapter.createEventBuilder("beat_parse_error_sw")
                .putParam("type", type)
                .putParam("rawString", targetString)
                .putParam("extraMsg", source)
                .putParam("stackTrace", codeLocation)
                .send();
        // log
        LogUtils2.error(PARSE_TAG, ReusableStringBuilder.obtain()
                .append("parse Exception ! targetString: ")
                .append(targetString)
                .append(" codeLocation: ")
                .append(codeLocation)
                .toString()
        );
    }

    private static String getCallerLocation(StackTraceElement[] stackTrace) {
        // Only entries 5 and 6, joined by a newline, are reported; a trace with fewer than 7
        // entries gives an empty string.
        if (stackTrace == null || stackTrace.length < 7) {
            return "";
        }

        StringBuilder tip = new StringBuilder();
        tip.append(formatStackElement(stackTrace[5]));
        tip.append("\n");
        tip.append(formatStackElement(stackTrace[6]));

        return tip.toString();
    }

    private static String formatStackElement(StackTraceElement stackElement) {
        if (stackElement == null) {
            return "";
        }
        String cls = stackElement.getClassName();
        int ln = stackElement.getLineNumber();
        String method = stackElement.getMethodName();
        // Produces text such as "com.x.Foo.bar line: 12".
        return cls + "." + method + " " + "line: " + ln;
    }

    /**
     * 解析数组
     *
     * @param targetString 目标字符串
     * @param dataType     目标类型
     * @param splitTag     分隔正则
     * @param <T>          返回类型
     * @return List
     */
    @Nullable
    public static <T> List<T> parseArray(String targetString, T dataType, String splitTag) {
        List<T> ret;
        // Returns null for empty input, but an empty list when every piece is dropped.
        if (TextUtils.isEmpty(targetString)) {
            ret = null;
        } else {
            // splitTag is a regular expression, so a tag such as "|" or "." needs escaping.
            String[] contents = targetString.split(splitTag);
            ret = new ArrayList<>(contents.length);

            for (String s : contents) {
                if (!TextUtils.isEmpty(s)) {
                    T temp = parseWithType(s.trim(), dataType, "customArray split by " + splitTag);
                    // Pieces equal to dataType are dropped, whether they failed to parse or really
                    // hold that value: in a release build, "1,0,x,3" with dataType 0 gives [1, 3].
                    // dataType must be non-null because each result is compared with it.
                    if (!temp.equals(dataType)) {
                        ret.add(temp);
                    }
                }
            }
        }
        return ret;
    }

    /**
     * Input without "color_" is kept as plain text. Otherwise the input is read as
     * "[color_c1_c2...]" followed by text marked with "[n]" tags, where n picks a color counting
     * from 1. For example, "[color_red_blue][1]ab[2]cd" gives message "abcd", with red at 0..1 and
     * blue at 2..3 (both ends included, as BtsRichInfo.Bean reads them).
     */
    public static BtsRichInfo parseRichInfo(String targetString) {
        if (TextUtils.isEmpty(targetString)) {
            return null;
        }

        final BtsRichInfo ret = new BtsRichInfo();

        // Without the marker, the whole string is plain text with no color ranges.
        if (!targetString.contains("color_")) {
            ret.message = targetString;
        } else {
            // The first "]" closes the color table. If it is at index 0 or absent, the input is
            // kept as plain text below.
            int ends = targetString.indexOf("]");
            if (ends > 0) {
                String colorTables = targetString.substring(1, ends);
                String content = targetString.substring(ends + 1);

                // arr[0] is the "color" prefix, so tag numbers count from 1 and map straight to
                // arr indexes.
                String[] arr = colorTables.split("_");
                ret.message = content;
                // Strips tags [1] through [arr.length - 1] from the shown text. The ranges below
                // are computed on content, which still holds the tags, but each range counts only
                // the text between tags.
                for (int i = 1; i < arr.length; i++) {
                    ret.message = ret.message.replace("[" + i + "]", "");
                }

                List<BtsRichInfo.Bean> beans = new ArrayList<>(8);
                int startPos = 0;
                // Each pass reads one tag at the front of content. For "[1]ab[2]cd": tag 1 with
                // text "ab" gives 0..1 and sets startPos to 2; then content "[2]cd" gives 2..3.
                // Only the single character after "[" is read, so a tag is one digit.
                while (content.contains("]")) {

                    int _ends = content.indexOf("]");
                    BtsRichInfo.Bean bean = new BtsRichInfo.Bean();
                    String placeHolder = content.substring(1, 2);
                    bean.colorString = arr[Integer.parseInt(placeHolder)];

                    content = content.substring(_ends + 1);

                    int _starts = content.indexOf("[");
                    // A later tag means this run ends just before it; otherwise the run spans the
                    // rest of content.
                    if (_starts > 0) {
                        bean.startPosition = startPos;
                        bean.endPosition = startPos + _starts - 1;
                        startPos += _starts;

                        content = content.substring(_starts);
                    } else {
                        bean.startPosition = startPos;
                        bean.endPosition = startPos + content.length() - 1;
                    }

                    beans.add(bean);
                }
                ret.setBeans(beans);

            } else {
                ret.message = targetString;
            }
        }

        return ret;
    }

    /**
     * 字符拼接的long值反解成MAP
     *
     * @param mapStr 待解析的MAP串
     */
    public static Map<String, Long> parseLongMap(String mapStr, boolean isSynchronized) {
        Map<String, Long> map;
        if (isSynchronized) {
            map = new ConcurrentHashMap<>(10);
        } else {
            map = new HashMap<>(10);
        }
        // Empty input returns an empty map of the chosen kind, never null.
        if (TextUtils.isEmpty(mapStr)) {
            return map;
        }
        String[] items = mapStr.split(",");
        if (items != null && items.length > 0) {
            for (int i = 0; i < items.length; i++) {
                String item = items[i];
                // "a-1,b-2" gives {a=1, b=2}. Items without "-" are skipped, and "a-1-2" uses only
                // its first two parts. A later duplicate key replaces the earlier one. A
                // non-numeric value becomes 0 in release builds, as does a negative one such as
                // "a--5", whose second part is empty.
                if (!TextUtils.isEmpty(item) && item.contains("-")) {
                    String[] kv = item.split("-");
                    if (kv != null && kv.length > 1) {
                        map.put(kv[0], ParseUtils.toLong(kv[1]));
                    }
                }
            }
        }

        return map;
    }

    /**
     * MAP转化成一个字符拼接的long值
     *
     * @param map 待转化的MAP
     */
    public static String joinLongMap(Map<String, Long> map) {
        // Each entry is written as key-value plus a comma, so {a=1} gives "a-1,"; parseLongMap
        // skips the trailing empty piece. A null map gives "".
        StringBuilder builder = new StringBuilder();
        if (map != null) {
            for (Map.Entry<String, Long> entry : map.entrySet()) {
                builder.append(entry.getKey()).append("-").append(entry.getValue()).append(",");
            }
        }

        return builder.toString();
    }

    /**
     * stringList转化成逗号拼接的字符串
     *
     * @param list 待转化的list
     */
    public static String joinList(ArrayList<String> list) {
        // Every element gets a trailing comma, so [a, b] gives "a,b,"; a null element is written
        // as "null".
        StringBuilder builder = new StringBuilder();
        if (list != null && list.size() > 0) {
            for (String entry : list) {
                builder.append(entry).append(",");
            }
        }

        return builder.toString();
    }

    /**
     * 将逗号拼接的字符串反解成stringList
     *
     * @param listStr stringList
     */
    public static ArrayList<String> splitToList(String listStr) {
        if (TextUtils.isEmpty(listStr)) {
            return new ArrayList<>(3);
        }
        try {
            // Empty pieces are dropped, so "a,,b," gives [a, b]. An element that itself contains a
            // comma comes back as several elements.
            String[] items = listStr.split(",");
            if (listStr != null && listStr.length() > 0) {
                ArrayList<String> list = new ArrayList<>(10);
                for (int i = 0; i < items.length; i++) {
                    if (!TextUtils.isEmpty(items[i])) {
                        list.add(items[i]);
                    }
                }
                return list;
            }
        } catch (Exception e) {
        }
        return new ArrayList<>(3);
    }
}
