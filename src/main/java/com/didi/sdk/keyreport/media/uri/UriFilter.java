/*
 * Predicate that reports whether a given Uri is accepted.
 */
package com.didi.sdk.keyreport.media.uri;

import android.net.Uri;

public interface UriFilter {
    boolean matches(Uri uri);
}
