/*
 * Registers the service page as a Fragment provider under FragmentAlias.SERVICE; BtsFwBizFragment
 * supplies its behaviour through the callback that shares that alias.
 */
package com.didi.galrotra.framework;

import androidx.fragment.app.Fragment;

import com.didi.hotpatch.Hack;
import com.didichuxing.foundation.spi.annotation.ServiceProvider;

/**
 * Service Page
 */
@ServiceProvider(alias = FragmentAlias.SERVICE, value = Fragment.class)
public class BtsFwServiceFragment extends BtsFwBizFragment {
    public BtsFwServiceFragment() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }
}
