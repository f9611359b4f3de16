/*
 * Carries one action to dispatch: a type string plus optional Bundle extras, both public and
 * mutable. The one-argument constructor leaves extras null.
 */
package com.didi.galrotra.detail.base.action;

import android.os.Bundle;
import android.support.annotation.Nullable;

public final class ActionPayload {

    public String type;

    @Nullable public Bundle extras;

    public ActionPayload(String type) {
        this(type, null);
    }

    public ActionPayload(String type, @Nullable Bundle extras) {
        this.type = type;
        this.extras = extras;
    }
}
