/*
 * Stand-in for the maker's SDK store of the addresses the businesses share. Nothing picks a
 * departure address in this build, so there is none.
 */
package com.didi.sdk.component.express;

import com.didi.sdk.address.address.entity.Address;

public class ExpressShareStore {

    private static final ExpressShareStore INSTANCE = new ExpressShareStore();

    private Address fromAddress;

    public static ExpressShareStore getInstance() {
        return INSTANCE;
    }

    /**
     * The departure address, or null while none is set.
     */
    public Address getFromAddress() {
        return fromAddress;
    }
}
