/*
 * Checked exception that holds only a message, so callers must catch or declare it.
 */
package com.sdk.address.address;

/**
 * 地址 SDK 入参不合法
 */
public class AddressException extends Exception {
    public AddressException(String message) {
        super(message);
    }
}
