/*
 * Turns a native result into one script call on the page. create tries the static factory from
 * setFactory and falls back to the plain writer when none is set or it returns null; writeBack
 * then runs the call through the Event.
 */
package com.didi.carmate.framework.web;

import android.text.TextUtils;

import com.didi.carmate.flexbox.FlexBox;
import com.didi.carmate.flexbox.model.WriteBackModel;

/**
 * 把 Native 的数据回写给页面：以 {@link WriteBackModel#getGlobalKey()} 为页面上的函数名，
 * {@link WriteBackModel#toJson()} 为参数，拼成 js 交给 {@link Event} 执行。
 * 可通过 {@link #setFactory} 换成别的实现（如 Chameleon 融合层）。
 */
public class BackWriter {

    /**
     * globalKey 为空时页面接收回写的函数
     */
    public static final String DEFAULT_GLOBAL_KEY = "DidiBeatlesJSBridge._beatlesCommunicate";

    /**
     * Read by every later create call; setting null restores the plain writer.
     */
    private static Factory factory;

    protected final FlexBox flexBox;
    protected final Event event;

    public BackWriter(FlexBox flexBox, Event event) {
        this.flexBox = flexBox;
        this.event = event;
    }

    public static void setFactory(Factory factory) {
        BackWriter.factory = factory;
    }

    /**
     * 有工厂时由工厂生成，否则为默认实现
     */
    public static BackWriter create(FlexBox flexBox, Event event) {
        Factory f = factory;
        if (f != null) {
            BackWriter writer = f.createFactory(flexBox, event);
            if (writer != null) {
                return writer;
            }
        }
        return new BackWriter(flexBox, event);
    }

    public void writeBack(WriteBackModel data) {
        // A null model or Event drops the write; the Event is checked only here, not at
        // construction.
        if (data == null || event == null) {
            return;
        }
        // An empty or null key uses the default, e.g. no key with JSON {"a":1} runs
        // DidiBeatlesJSBridge._beatlesCommunicate({"a":1}).
        String globalKey = TextUtils.isEmpty(data.getGlobalKey()) ? DEFAULT_GLOBAL_KEY : data.getGlobalKey();
        event.evaluateJavascript(globalKey + "(" + data.toJson() + ")");
    }

    public interface Factory {

        BackWriter createFactory(FlexBox flexBox, Event event);
    }

    /**
     * 页面执行 js 的入口
     */
    public interface Event {

        void evaluateJavascript(String script);
    }
}
