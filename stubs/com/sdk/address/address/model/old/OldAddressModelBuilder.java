/*
 * Stand-in for the address SDK's card model builder (com.sdk.address.address.model.old.OldAddressModelBuilder):
 * the SDK reads the recommendation card from the place's server extras; the local backend sends none, so no
 * card is wanted.
 */
package com.sdk.address.address.model.old;

import android.content.Context;

import com.didi.sdk.map.mappoiselect.model.DepartureAddress;

public final class OldAddressModelBuilder {
    private OldAddressModelBuilder() {
    }

    public static OldAddressModel build(Context context, DepartureAddress address) {
        return new OldAddressModel();
    }
}
