/*
 * Carries no data; EventCenter.post2 sends a new instance whenever its bean is null, so the tagged
 * event still reaches the bus.
 */
package com.didi.galrotra.common.events;

import com.didi.hotpatch.Hack;

/**
 * 占位event用，当某些地方使用event中的一种而用于传递类型对象后，有时该对象并没有
 * 携带什么数据需要传递，却不得不使用该对象以使总线传递，因此在这里put该空对象
 */
public class EmptyEvent {

    public EmptyEvent() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }
}
