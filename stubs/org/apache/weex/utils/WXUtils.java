// Stand-in for Apache Weex's org.apache.weex.utils.WXUtils (getString only).
package org.apache.weex.utils;

public class WXUtils {
    public static String getString(Object value, String defaultValue) {
        if (value == null) {
            return defaultValue;
        }
        return value instanceof String ? (String) value : value.toString();
    }
}
