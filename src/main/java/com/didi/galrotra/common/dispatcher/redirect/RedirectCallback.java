/*
 * Receives a redirect outcome: a matched rule carrying the merged URL, no matching rule, or an
 * error whose throwable may be null.
 */
package com.didi.galrotra.common.dispatcher.redirect;

import android.content.Context;
import android.net.Uri;

public interface RedirectCallback {
    void onRedirectMatched(Context context, BtsRedirectModel model);

    void onNotConfigured(Context context, Uri originUri, String msg);

    void onError(Context context, Uri originUri, Throwable e);
}
