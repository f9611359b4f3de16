/*
 * Stand-in for the maker's face base SDK JSON helper (com.didichuxing.dfbasesdk.utils.JsonUtils).
 */
package com.didichuxing.dfbasesdk.utils;

import com.google.gson.Gson;

public class JsonUtils {
    public static String toJson(Object o) {
        return new Gson().toJson(o);
    }
}
