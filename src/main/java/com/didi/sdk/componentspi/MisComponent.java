/*
 * Fixed answers to the IMisComponent queries: the server is always reachable, defaults come from
 * default_mis_config.txt, and no switch dialog is shown for any type.
 */
package com.didi.sdk.componentspi;

import com.didi.sdk.component.protocol.IMisComponent;
import com.didichuxing.foundation.spi.annotation.ServiceProvider;

@ServiceProvider(IMisComponent.class)
public class MisComponent implements IMisComponent {
    @Override
    public boolean canAccessServer() {
        return true;
    }

    @Override
    public String getDefaultCfgFile() {
        return "default_mis_config.txt";
    }

    @Override
    public boolean showSwitchDlg(int type) {
        return false;
    }
}
