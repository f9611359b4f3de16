/*
 * fromBundle reads what PsngerArgsBuilder writes: the addresses as serialized objects, everything
 * else as text converted here. A null bundle gives all defaults: null addresses, 0 time and seats,
 * and false flags.
 */
package com.didi.carmate.publish.psnger.model;

import android.os.Bundle;

import com.didi.carmate.common.map.model.Address;

/**
 * The arguments of the passenger publish page (see PsngerArgsBuilder).
 */
public class PsngerPageParams {

    public Address fromAddress;
    public Address toAddress;
    /** Seconds; 0 when the user picks it. */
    public long departTime;
    public int seatCount;
    public boolean carpool;
    public String fromSourceId;
    public String pageSource;
    public boolean calcOnResume;
    public String pubExtra;

    public static PsngerPageParams fromBundle(Bundle bundle) {
        PsngerPageParams params = new PsngerPageParams();
        if (bundle == null) {
            return params;
        }
        params.fromAddress = (Address) bundle.getSerializable(PsngerArgsBuilder.FROM_ADDRESS);
        params.toAddress = (Address) bundle.getSerializable(PsngerArgsBuilder.TO_ADDRESS);
        // Missing or non-numeric text gives 0; e.g. "abc" gives 0 and "1800" gives 1800. The seat
        // count is cast down to int.
        params.departTime = toLong(bundle.getString("depart_time"));
        params.seatCount = (int) toLong(bundle.getString("seat_count"));
        // Only the exact text "1" gives true; "01" or "yes" gives false.
        params.carpool = "1".equals(bundle.getString("carpool"));
        params.fromSourceId = bundle.getString("from_source");
        params.pageSource = bundle.getString("page_source");
        params.calcOnResume = "1".equals(bundle.getString("calc_on_resume"));
        params.pubExtra = bundle.getString("pub_extra");
        return params;
    }

    private static long toLong(String value) {
        try {
            return value == null ? 0 : Long.parseLong(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
