package com.didi.theonebts.minecraft.common.store;

import android.support.annotation.NonNull;

import com.didi.hotpatch.Hack;
import com.didi.sdk.store.BaseStore;

/**
 * Each account mark gets its own store name, e.g. mark "42" gives "galrotra-minecraft-42".
 */
public class McBaseStore extends BaseStore {
    public McBaseStore(@NonNull String accountMark) {
        super("galrotra-minecraft-" + accountMark);
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }

    public void release() {
    }
}
