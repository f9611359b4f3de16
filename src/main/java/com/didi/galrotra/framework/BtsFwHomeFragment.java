/*
 * Registers the entrance page as a Fragment provider under FragmentAlias.ENTRANCE; all behaviour
 * comes from BtsFwBizFragment, which uses that alias to pick its FragmentLifecycleCallback.
 */
package com.didi.galrotra.framework;

import androidx.fragment.app.Fragment;

import com.didi.hotpatch.Hack;
import com.didichuxing.foundation.spi.annotation.ServiceProvider;

/**
 * Entrance Page
 */
@ServiceProvider(alias = FragmentAlias.ENTRANCE, value = Fragment.class)
public class BtsFwHomeFragment extends BtsFwBizFragment {
    public BtsFwHomeFragment() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }
}
