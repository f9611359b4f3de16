/*
 * Parses JSON text into a Gson JsonObject. Instead of returning null or throwing, it returns a new
 * empty object when the text is null or empty, is valid JSON but not an object (such as an array
 * or a number), or fails to parse.
 */
package com.didi.carmate.dreambox.core.utils;

import android.text.TextUtils;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * DreamBox 数据的 JSON 工具
 */
public final class DBUtils {

    private DBUtils() {
    }

    /**
     * 把 JSON 文本读成 JsonObject；空文本或不是 JSON 对象时给一个空的
     */
    public static JsonObject fromJson(String json) {
        if (TextUtils.isEmpty(json)) {
            return new JsonObject();
        }
        try {
            JsonElement element = JsonParser.parseString(json);
            return element != null && element.isJsonObject() ? element.getAsJsonObject() : new JsonObject();
        } catch (RuntimeException e) {
            return new JsonObject();
        }
    }
}
