/*
 * Contract for a message that can open a page from a Context and report whether it did.
 */
package com.didi.carmate.common.push.model;

import android.content.Context;

public interface RedirectableMsg {
    boolean startRedirectActivity(Context context);
}
