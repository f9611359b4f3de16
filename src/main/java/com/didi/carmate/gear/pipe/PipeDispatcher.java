/*
 * Runs a host's declared events as a chain. dispatch finds EventDeclare methods, sorts them by
 * priority, invokes each to collect its PipeEvent and starts runFrom at index 0; each event's next
 * runnable calls runFrom with the following index.
 */
package com.didi.carmate.gear.pipe;

import android.app.Activity;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 收集 host 上 @EventDeclare 声明的事件，按 priority 依次执行：前一个 done 之后才执行下一个
 */
public final class PipeDispatcher {

    private PipeDispatcher() {
    }

    public static void dispatch(Object host, final Activity activity) {
        List<Method> methods = new ArrayList<>();
        for (Method m : host.getClass().getMethods()) {
            // Methods that take parameters are skipped, as are non-public ones, since getMethods
            // lists only public methods.
            if (m.isAnnotationPresent(EventDeclare.class) && m.getParameterTypes().length == 0) {
                methods.add(m);
            }
        }
        Collections.sort(methods, new Comparator<Method>() {
            @Override
            public int compare(Method a, Method b) {
                return a.getAnnotation(EventDeclare.class).priority() - b.getAnnotation(EventDeclare.class).priority();
            }
        });
        List<PipeEvent> events = new ArrayList<>();
        for (Method m : methods) {
            try {
                Object event = m.invoke(host);
                // A method that returns null or another type, or throws, adds nothing, so the
                // events after it still run.
                if (event instanceof PipeEvent) {
                    events.add((PipeEvent) event);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        runFrom(events, 0, activity);
    }

    private static void runFrom(final List<PipeEvent> events, final int index, final Activity activity) {
        // Stops at the end of the list, or once the activity is null or finishing, so no event
        // starts on a closing page.
        if (index >= events.size() || activity == null || activity.isFinishing()) {
            return;
        }
        PipeEvent event = events.get(index);
        event.setNext(new Runnable() {
            @Override
            public void run() {
                runFrom(events, index + 1, activity);
            }
        });
        event.run();
    }
}
