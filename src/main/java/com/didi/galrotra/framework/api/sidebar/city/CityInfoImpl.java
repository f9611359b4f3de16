/*
 * Wraps a CityDetail and answers each CityInfo getter by reading from it on every call; the detail
 * must be non-null, which SidebarApiImpl.queryCity ensures.
 */
package com.didi.galrotra.framework.api.sidebar.city;

import com.didi.sdk.config.commonconfig.model.CityDetail;

public class CityInfoImpl implements CityInfo {

    private CityDetail detail;

    public CityInfoImpl(CityDetail cityDetail) {
        detail = cityDetail;
    }

    @Override
    public double getLng() {
        return detail.getLng();
    }

    @Override
    public double getLat() {
        return detail.getLat();
    }

    @Override
    public int getCityId() {
        return detail.getCityId();
    }

    @Override
    public String getName() {
        return detail.getName();
    }
}
