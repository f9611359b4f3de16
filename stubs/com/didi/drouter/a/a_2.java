// Stand-in for the router SDK's entry class as the code names it (com.didi.drouter.a.a_2, an
// obfuscated name). a(Application) sets the router up; routes are not used by the callers that
// reach this build, so there is nothing to set up. a(url).a(context) opens a link as a VIEW intent,
// which the app's manifest filters take.
package com.didi.drouter.a;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public final class a_2 {

    private a_2() {
    }

    public static void a(Application app) {
    }

    public static Request a(String url) {
        return new Request(url);
    }

    /** One link to open. */
    public static final class Request {
        private final String url;

        Request(String url) {
            this.url = url;
        }

        public void a(Context context) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            intent.setPackage(context.getPackageName());
            context.startActivity(intent);
        }
    }
}
