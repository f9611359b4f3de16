// Stand-in for the router SDK's entry class as the code names it (com.didi.drouter.a.a_2, an
// obfuscated name). a(Application) sets the router up; routes are not used by the callers that
// reach this build, so there is nothing to set up.
package com.didi.drouter.a;

import android.app.Application;

public final class a_2 {

    private a_2() {
    }

    public static void a(Application app) {
    }
}
