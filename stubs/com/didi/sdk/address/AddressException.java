/*
 * Stand-in for the address SDK's error (com.didi.sdk.address.AddressException).
 */
package com.didi.sdk.address;

public class AddressException extends Exception {
    public AddressException(String message) {
        super(message);
    }
}
