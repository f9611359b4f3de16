/*
 * Stand-in for the maker's ORMLite wrapper: a table that the SPI index registers
 * (com.didi.sdk.ormlitelibrary.ITable). UUer is its provider; the app calls none of its members.
 */
package com.didi.sdk.ormlitelibrary;

public interface ITable {
}
