/*
 * Stand-in for the maker's SDK store of the addresses the businesses share: the departure and
 * destination addresses and the departure time that a business sets (in memory; none until set).
 */
package com.didi.sdk.component.express;

import com.didi.sdk.address.address.entity.Address;

public class ExpressShareStore {

    private static final ExpressShareStore INSTANCE = new ExpressShareStore();

    private Address fromAddress;
    private Address toAddress;
    private long departureTime;

    public static ExpressShareStore getInstance() {
        return INSTANCE;
    }

    /**
     * The departure address, or null while none is set.
     */
    public Address getFromAddress() {
        return fromAddress;
    }

    public void setFromAddress(Address address) {
        fromAddress = address;
    }

    public Address getToAddress() {
        return toAddress;
    }

    public void setToAddress(Address address) {
        toAddress = address;
    }

    /** The departure time in milliseconds, 0 for now. */
    public long getDepartureTime() {
        return departureTime;
    }

    public void setDepartureTime(long millis) {
        departureTime = millis;
    }
}
