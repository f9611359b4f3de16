/*
 * Stand-in for the shell SDK's page-creation hook, shrunk names (com.didi.sdk.g.a_2): a() is the one
 * instance, b() the listener that a page tells of its creation (a_3.a(activity)); none is set unless
 * someone sets it with a(listener).
 */
package com.didi.sdk.g;

import android.app.Activity;

public final class a_2 {

    private static final a_2 INSTANCE = new a_2();

    private volatile a_3 listener;

    private a_2() {
    }

    public static a_2 a() {
        return INSTANCE;
    }

    public a_3 b() {
        return listener;
    }

    public void a(a_3 listener) {
        this.listener = listener;
    }

    public interface a_3 {
        void a(Activity activity);
    }
}
