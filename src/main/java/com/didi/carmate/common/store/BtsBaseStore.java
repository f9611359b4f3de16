package com.didi.carmate.common.store;

import android.support.annotation.NonNull;

import com.didi.hotpatch.Hack;
import com.didi.sdk.store.BaseStore;

/**
 * 顺风车Store基类，存储域名统一加上"galrotra-"前缀。
 */
public abstract class BtsBaseStore extends BaseStore {

    public BtsBaseStore(@NonNull String domain) {
        // Every store domain gets the "galrotra-" prefix, so "order" is stored under
        // "galrotra-order".
        super("galrotra-" + domain);
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    /**
     * Subclasses may override; the default does nothing.
     */
    public void init() {
        // 给出默认实现
    }
}
