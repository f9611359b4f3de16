// Stand-in for Apache Weex's org.apache.weex.WXSDKInstance: here only the context a page's components draw in.
package org.apache.weex;

import android.content.Context;

public class WXSDKInstance {
    private final Context context;

    public WXSDKInstance(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }
}
