package com.didi.sdk.app;

import android.os.Bundle;

/**
 * A page that can be sent on to one of its inner pages by a "path" argument (deep links, push).
 */
public interface TheOneTravelPath {

    /**
     * Returns true when the path in args was handled.
     */
    boolean onTravel(Bundle args);
}
