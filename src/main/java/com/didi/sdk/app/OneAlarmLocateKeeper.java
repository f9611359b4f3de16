package com.didi.sdk.app;

import com.didi.sdk.map.LocateKeeper;
import com.didichuxing.foundation.spi.annotation.ServiceProvider;

/**
 * The one-key alarm's LocateKeeper, registered through the SPI annotation. It adds nothing to the
 * keeper: the alarm reads its fixes through OneAlarmInit.
 */
@ServiceProvider(LocateKeeper.class)
public class OneAlarmLocateKeeper implements LocateKeeper {
}
