/*
 * Stand-in for the map library's locate keeper (com.didi.sdk.map.LocateKeeper): something that
 * wants locating kept on. OneAlarmLocateKeeper is its provider in the SPI index; the app calls
 * none of its members.
 */
package com.didi.sdk.map;

public interface LocateKeeper {
}
