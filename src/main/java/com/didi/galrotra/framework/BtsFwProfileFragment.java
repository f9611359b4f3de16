/*
 * Registers the profile page as a Fragment provider under FragmentAlias.PROFILE; BtsFwBizFragment
 * supplies its behaviour through the callback that shares that alias.
 */
package com.didi.galrotra.framework;

import androidx.fragment.app.Fragment;

import com.didi.hotpatch.Hack;
import com.didichuxing.foundation.spi.annotation.ServiceProvider;

/**
 * Profile Page
 */
@ServiceProvider(alias = FragmentAlias.PROFILE, value = Fragment.class)
public class BtsFwProfileFragment extends BtsFwBizFragment {
    public BtsFwProfileFragment() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }
}
