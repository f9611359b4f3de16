package com.didi.carmate.publish.psnger.model;

import android.os.Bundle;

import com.didi.carmate.common.map.model.Address;

import java.util.Map;

/**
 * Builds the arguments of the passenger publish page: the start, the end and the caller's own
 * parameters (depart_time in seconds, seat_count, carpool, from_source, page_source, calc_on_resume,
 * pub_extra), each kept as text.
 */
public final class PsngerArgsBuilder {

    static final String FROM_ADDRESS = "from_address";
    static final String TO_ADDRESS = "to_address";

    private PsngerArgsBuilder() {
    }

    public static Bundle build(Address fromAddress, Address toAddress, Map<String, Object> pubParams) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(FROM_ADDRESS, fromAddress);
        bundle.putSerializable(TO_ADDRESS, toAddress);
        if (pubParams != null) {
            for (Map.Entry<String, Object> entry : pubParams.entrySet()) {
                bundle.putString(entry.getKey(), String.valueOf(entry.getValue()));
            }
        }
        return bundle;
    }
}
