/*
 * Every method is static and works on one shared list in registration order. Each lifecycle event
 * goes to all interrupters. interruptLoadUrl is the exception: it stops at the first interrupter
 * that claims the URL.
 */
package com.didi.carmate.common.h5;

import com.didi.carmate.flexbox.FlexBox;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * H5 容器的拦截器登记处：容器在创建、加载 url、加载完成、页面要求关闭、销毁时通知登记的拦截器，
 * 拦截器可接管 url 的加载（如 Chameleon 融合层的 cml:// 协议）。
 */
public class WebInterruptRegistry {

    /**
     * CopyOnWriteArrayList lets register and unregister run while a notification loop is
     * iterating; that loop keeps the snapshot it started with.
     */
    private static final List<Interrupter> INTERRUPTERS = new CopyOnWriteArrayList<>();

    public static void register(Interrupter interrupter) {
        // Null is ignored, and a repeat registration (judged by equals) is not added again, so a
        // second register call does not make an interrupter receive events twice.
        if (interrupter != null && !INTERRUPTERS.contains(interrupter)) {
            INTERRUPTERS.add(interrupter);
        }
    }

    public static void unregister(Interrupter interrupter) {
        INTERRUPTERS.remove(interrupter);
    }

    /**
     * Returns the live list itself, not a copy, so changes made through it affect every later
     * notification.
     */
    public static List<Interrupter> getInterrupters() {
        return INTERRUPTERS;
    }

    /**
     * @return 有拦截器接管了该 url 返回 true
     */
    public static boolean interruptLoadUrl(FlexBox flexBox, String url) {
        // The first match wins. With A and B registered in that order, if A returns true, B is
        // never asked.
        for (Interrupter interrupter : INTERRUPTERS) {
            if (interrupter.interruptLoadUrl(flexBox, url)) {
                return true;
            }
        }
        return false;
    }

    public static void onCreate(FlexBox flexBox) {
        for (Interrupter interrupter : INTERRUPTERS) {
            interrupter.onCreate(flexBox);
        }
    }

    public static void onDestroy(FlexBox flexBox) {
        for (Interrupter interrupter : INTERRUPTERS) {
            interrupter.onDestroy(flexBox);
        }
    }

    public static void onLoadFinish(FlexBox flexBox) {
        for (Interrupter interrupter : INTERRUPTERS) {
            interrupter.onLoadFinish(flexBox);
        }
    }

    public static void onFinishCall(FlexBox flexBox) {
        for (Interrupter interrupter : INTERRUPTERS) {
            interrupter.onFinishCall(flexBox);
        }
    }

    /**
     * 各拦截器要加在页面地址上的参数，以 & 连接
     */
    public static String getExtraParams() {
        // Null or empty strings are skipped, so no stray separator appears. For example, "a=1", ""
        // and "b=2" give "a=1&b=2", and with no interrupters the result is "".
        StringBuilder builder = new StringBuilder();
        for (Interrupter interrupter : INTERRUPTERS) {
            String params = interrupter.getExtraParams();
            if (params != null && params.length() > 0) {
                if (builder.length() > 0) {
                    builder.append('&');
                }
                builder.append(params);
            }
        }
        return builder.toString();
    }

    public interface Interrupter {

        /**
         * @return 接管该 url 返回 true
         */
        boolean interruptLoadUrl(FlexBox flexBox, String url);

        void onCreate(FlexBox flexBox);

        void onDestroy(FlexBox flexBox);

        void onLoadFinish(FlexBox flexBox);

        void onFinishCall(FlexBox flexBox);

        String getExtraParams();
    }
}
