package com.didi.one.login;

import android.os.Bundle;

/**
 * Host of the login pages: swaps from the page with id "from" to the page with id "to".
 */
public interface FragmentSwitcher {
    void transform(int from, int to, Bundle bundle);
}
