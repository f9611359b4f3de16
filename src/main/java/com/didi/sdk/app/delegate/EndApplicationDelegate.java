/*
 * Creates and initializes a DelegateManager, but only in the main process. In any other process
 * onCreate returns before logging, and delegateManager stays null.
 */
package com.didi.sdk.app.delegate;

import android.app.Application;

import com.didi.sdk.logging.Logger;
import com.didi.sdk.logging.LoggerFactory;

@androidx.annotation.Keep
public class EndApplicationDelegate extends ApplicationDelegate {
    private DelegateManager delegateManager;
    private Logger logger = LoggerFactory.getLogger("NLogger");

    @Override
    public void onCreate(Application app) {
        if(!isMainProcess(app)){
            return ;
        }
        logger.info("EndApplicationDelegate onCreate");
        delegateManager = new DelegateManager(app);
        delegateManager.init();
    }
}
