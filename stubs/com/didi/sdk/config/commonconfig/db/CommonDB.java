/*
 * Stand-in for the shell library's common-config database
 * (com.didi.sdk.config.commonconfig.db.CommonDB), an IDB provider of the SPI index. It opens no
 * database.
 */
package com.didi.sdk.config.commonconfig.db;

import com.didi.sdk.ormlitelibrary.IDB;

public class CommonDB implements IDB {
}
