package com.didi.carmate.framework.api.app;

import android.app.Activity;

/**
 * What the carpool module asks of the app that hosts it.
 */
public interface IBtsAppService {

    /** Whether the activity is the host's home page (where the carpool home tab lives). */
    boolean isHomeActivity(Activity activity);
}
