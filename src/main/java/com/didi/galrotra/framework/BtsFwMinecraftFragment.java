/*
 * Registers a page as a Fragment provider under FragmentAlias.MINECRAFT; BtsFwBizFragment supplies
 * all behaviour and uses that alias to choose the page's FragmentLifecycleCallback.
 */
package com.didi.galrotra.framework;

import androidx.fragment.app.Fragment;

import com.didi.hotpatch.Hack;
import com.didichuxing.foundation.spi.annotation.ServiceProvider;

/**
 * Minecraft Page
 */
@ServiceProvider(alias = FragmentAlias.MINECRAFT, value = Fragment.class)
public class BtsFwMinecraftFragment extends BtsFwBizFragment {
    public BtsFwMinecraftFragment() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }
}
