package com.didi.carmate.framework.api.page;

import android.app.Activity;

/**
 * The host's pages, besides the carpool ones, where carpool floating cards may show.
 */
public interface ActivityWhiteListService {

    boolean contains(Activity activity);
}
