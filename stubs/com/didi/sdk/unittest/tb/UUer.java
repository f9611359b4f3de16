/*
 * Stand-in for the ORMLite wrapper's unit-test table (com.didi.sdk.unittest.tb.UUer), the ITable
 * provider of the SPI index. It holds no rows.
 */
package com.didi.sdk.unittest.tb;

import com.didi.sdk.ormlitelibrary.ITable;

public class UUer implements ITable {
}
