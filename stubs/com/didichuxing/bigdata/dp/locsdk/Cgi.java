/*
 * Stand-in for the maker's location SDK cell id (com.didichuxing.bigdata.dp.locsdk.Cgi): one cell
 * that the phone sees. This build reads no radio, so none is made.
 */
package com.didichuxing.bigdata.dp.locsdk;

public class Cgi {
    public String mcc = "0";
    public String mnc_sid = "0";
    public long lac_nid;
    public long cid_bid;
    public int sig;
    public int type;
}
