/*
 * Location source supplied by the host; GlobalizationController reads its coordinates and country
 * value.
 */
package com.didi.one.login.globalization;

import android.content.Context;

public interface LocCountryListener {

    String getMapType();

    String getLat(Context context);

    String getLng(Context context);

    int getLocCountry();
}
