/*
 * Stand-in for the ORMLite wrapper's unit-test database (com.didi.sdk.unittest.db.TestDB), an IDB
 * provider of the SPI index. It opens no database.
 */
package com.didi.sdk.unittest.db;

import com.didi.sdk.ormlitelibrary.IDB;

public class TestDB implements IDB {
}
