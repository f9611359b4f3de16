/*
 * Stand-in for the router SDK's entry (com.didi.drouter.api.DRouter): build(path).putExtras(extras).start(context) opens the page
 * that the app's manifest answers for the path, as a VIEW link of this app (a bare path gets the app's own
 * scheme "didi://router").
 */
package com.didi.drouter.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

public class DRouter {

    public static Request build(String path) {
        return new Request(path);
    }

    public static class Request {
        private final String path;
        private Bundle extras;

        Request(String path) {
            this.path = path;
        }

        public Request putExtras(Bundle extras) {
            this.extras = extras;
            return this;
        }

        public Uri getUri() {
            Uri uri = Uri.parse(path == null ? "" : path);
            if (uri.getScheme() == null) {
                uri = Uri.parse("didi://router" + (path.startsWith("/") ? path : "/" + path));
            }
            return uri;
        }

        /** false when no screen of the app answers the path. */
        public boolean start(Context context) {
            Intent intent = new Intent(Intent.ACTION_VIEW, getUri()).setPackage(context.getPackageName());
            if (extras != null) {
                intent.putExtras(extras);
            }
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            if (context.getPackageManager().resolveActivity(intent, 0) == null) {
                return false;
            }
            context.startActivity(intent);
            return true;
        }
    }
}
