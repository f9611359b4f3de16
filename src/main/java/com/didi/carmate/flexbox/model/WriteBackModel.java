/*
 * Holds data to write back to a page: a key, a body and a globalKey. toJson serializes only key
 * and body into a JSON string; globalKey is stored for callers and subclasses but is not part of
 * that string.
 */
package com.didi.carmate.flexbox.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 回写给页面（JS）的数据：key 对应页面注册的回调，body 为数据；globalKey 为页面上接收回写的全局对象名。
 * toJson 给出写入页面的文本，子类可改写。
 */
public class WriteBackModel {

    /**
     * Never written by toJson.
     */
    private String globalKey;
    private String key;
    private Object body;

    public WriteBackModel() {
    }

    public WriteBackModel(String key, Object body) {
        this.key = key;
        this.body = body;
    }

    public String getGlobalKey() {
        return globalKey;
    }

    public void setGlobalKey(String globalKey) {
        this.globalKey = globalKey;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public Object getBody() {
        return body;
    }

    public void setBody(Object body) {
        this.body = body;
    }

    /**
     * Follows the same rules as FlexBoxMessage.toJson: null fields are left out, and a number body
     * that put rejects is dropped after its stack trace is printed. Example: key "a" and body 1
     * give {"key":"a","body":1}.
     */
    public String toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("key", key);
            json.put("body", body);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }
}
