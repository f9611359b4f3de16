package com.didi.carmate.hybrid;

import org.json.JSONObject;

/**
 * A function that a hybrid page may call by its name; the returned object goes back to the page.
 */
public interface CouponSelectCallback {

    String getName();

    JSONObject onCall(FlexBox flexBox, JSONObject jsonObject);
}
