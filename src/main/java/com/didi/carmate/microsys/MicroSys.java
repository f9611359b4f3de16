package com.didi.carmate.microsys;

import com.didi.carmate.microsys.services.log.LogService;

/**
 * The micro-services entry as the spr list pages name it: getInstance() is the log service
 * (the same instance as Logger.getInstance()).
 */
public final class MicroSys {

    private MicroSys() {
    }

    public static LogService getInstance() {
        return Logger.getInstance();
    }
}
