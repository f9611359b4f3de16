/*
 * Stand-in for the maker's ORMLite wrapper: a database that the SPI index registers
 * (com.didi.sdk.ormlitelibrary.IDB). TestDB and CommonDB are its providers; the app calls none of
 * its members.
 */
package com.didi.sdk.ormlitelibrary;

public interface IDB {
}
