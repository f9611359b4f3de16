/*
 * Resolves a Uri's redirect through a callback, with the current page supplied separately by
 * setCurrentPage.
 */
package com.didi.galrotra.common.dispatcher.redirect;

import android.content.Context;
import android.net.Uri;

public interface RedirectHandler {
    void redirect(Context context, Uri uri, RedirectCallback callback);

    void setCurrentPage(String currentPage);
}
