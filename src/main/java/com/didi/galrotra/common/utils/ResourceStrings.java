/*
 * Resolves string and string-array resources. It prefers values from BtsXmlReader, keyed by the
 * resource's entry name, and falls back to the app's packaged resources. getResourceKey maps an id
 * to that name. Reader strings have XML-style escapes undone, and each string lookup returns "" on
 * failure instead of null. String lookups need the AppServiceProvider app context; when it is
 * null, getString2 returns "".
 */
package com.didi.galrotra.common.utils;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;

import com.didi.carmate.common.AppServiceProvider;
import com.didi.galrotra.common.utils.xmlstrings.BtsXmlReader;
import com.didi.galrotra.framework.utils.LogUtils2;
import com.didi.galrotra.framework.utils.ReusableStringBuilder;

public final class ResourceStrings {

    public static String getString2(int id) {
        if (AppServiceProvider.getAppContext() == null || id == 0) {
            return "";
        }

        // A reader value takes precedence over the packaged resource; the literal "space" stands
        // for an empty string.
        String res = BtsXmlReader.getValue(getResourceKey(id));
        if (!TextUtils.isEmpty(res)) {
            if (TextUtils.equals(res, "space")) {
                return "";
            } else {
                // This unescapes the XML entry (\n, %%, \", &#34;, &#60;, &#62;) and then trims
                // it.
                return res.replace("\\n", "\n").replace("%%", "%").
                        replace("\\\"", "\"").replace("&#34;", "\"")
                        .replace("&#60;", "<").replace("&#62;", ">").trim();
            }
        } else {
            try {
                String str = AppServiceProvider.getAppContext().getString(id);
                // A packaged resource only gets %% turned into % and a trim, not the full
                // unescape.
                return !TextUtils.isEmpty(str) ? str.replace("%%", "%").trim() : "";
            } catch (Resources.NotFoundException e) {
                LogUtils2.error("BtsStringGetter", ReusableStringBuilder.getInstance()
                        .append("getString: id ").append(id).append("not found ").toString(), e.getCause());
                return "";
            }
        }
    }

    /**
     * Same as getString2.
     */
    public static String getString(int id) {
        return getString2(id);
    }

    /**
     * Same as getString2.
     */
    public static String get(int id) {
        return getString2(id);
    }

    /**
     * Same as getString2.
     */
    public static String get2(int id) {
        return getString2(id);
    }

    /**
     * Same lookup as getString2, except that the fallback reads from the given context. The reader
     * key is still derived through the app context.
     */
    public static String getStringFromContext(Context context, int id) {
        if (context == null || id == 0) {
            return "";
        }

        String res = BtsXmlReader.getValue(getResourceKey(id));
        if (!TextUtils.isEmpty(res)) {
            if (TextUtils.equals(res, "space")) {
                return "";
            } else {
                return res.replace("\\n", "\n").replace("%%", "%").
                        replace("\\\"", "\"").replace("&#34;", "\"")
                        .replace("&#60;", "<").replace("&#62;", ">").trim();
            }
        } else {
            try {
                String str = context.getString(id);
                return !TextUtils.isEmpty(str) ? str.replace("%%", "%").trim() : "";
            } catch (Resources.NotFoundException e) {
                LogUtils2.error("BtsStringGetter", "getString: id not found ", e.getCause());
                return "";
            }
        }
    }

    /**
     * An empty resolved format gives "" without formatting. Otherwise a mismatch between the
     * format and args throws from String.format.
     */
    public static String getFormattedString(int id, Object... args) {
        String format = getString2(id);
        if (!TextUtils.isEmpty(format)) {
            return String.format(format, args);
        } else {
            return "";
        }
    }

    /**
     * Same as getStringArray2.
     */
    public static String[] getStringArray(int id) {
        return getStringArray2(id);
    }

    /**
     * Reader values are used only when the array is non-empty; otherwise the packaged array is
     * tried.
     */
    public static String[] getStringArray2(int id) {
        String[] ret = null;
        if (AppServiceProvider.getAppContext() != null) {
            ret = BtsXmlReader.getArrayValues(getResourceKey(id));
            if (!(ret != null && ret.length > 0)) {
                try {
                    ret = AppServiceProvider.getAppContext().getResources().getStringArray(id);
                } catch (Resources.NotFoundException e) {
                    LogUtils2.error("BtsStringGetter", "getStringArray: id not found ", e.getCause());
                    ret = null;
                }
            }
        }

        // When nothing is found, including when the app context is null, a fixed array of nine
        // empty strings is returned instead of null.
        return ret != null ? ret : new String[]{
                "", "", "", "", "",
                "", "", "", ""
        };
    }

    /**
     * getResourceName returns "package:type/entry", and everything after the first '/' is kept;
     * for example, "com.example:string/title" gives "title". An unknown id gives "".
     */
    private static String getResourceKey(int id) {
        String res;
        try {
            res = AppServiceProvider.getAppContext().getResources().getResourceName(id);
            if (TextUtils.isEmpty(res)) {
                res = "";
            } else {
                int index = res.indexOf('/');
                if (index > 0) {
                    res = res.substring(index + 1);
                }
            }
        } catch (Resources.NotFoundException e) {
            LogUtils2.error("BtsStringGetter", "getNameKey: id not found ", e.getCause());
            res = "";
        }
        return res;
    }
}
