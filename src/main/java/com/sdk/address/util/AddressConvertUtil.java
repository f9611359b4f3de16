/*
 * Converts between search-result places and common addresses by copying a fixed set of base fields
 * one way or the other. Home and company from a recommendation become a list of up to two common
 * addresses, named with the API values from string resources.
 */
package com.sdk.address.util;

import com.sdk.address.R;
import com.sdk.address.fastframe.BaseView;
import com.sdk.poibase.model.RpcPoi;
import com.sdk.poibase.model.RpcPoiBaseInfo;
import com.sdk.poibase.model.common.RpcCommon;
import com.sdk.poibase.model.common.RpcCommonPoi;
import com.sdk.poibase.model.recsug.RpcRecSug;

import java.util.ArrayList;

/**
 * 推荐/检索结果的地点与常用地址之间的转换
 */
public final class AddressConvertUtil {
    private AddressConvertUtil() {
    }

    /**
     * 常用地址转为可返回的地点
     */
    public static RpcPoi commonToRecSug(RpcCommonPoi common) {
        // The copy works because an RpcCommonPoi is passed where an RpcPoiBaseInfo is expected, so
        // the common address must keep that type relation.
        if (common == null) {
            return null;
        }
        RpcPoiBaseInfo base = new RpcPoiBaseInfo();
        copy(common, base);
        return new RpcPoi(base);
    }

    /**
     * 选中的地点转为常用地址（名称由调用方设置）
     */
    public static RpcCommonPoi recsugToCommon(RpcPoi poi) {
        RpcCommonPoi common = new RpcCommonPoi();
        // A null place, or one without base info, yields an empty common address rather than null,
        // so convertToCommon can set its name without a null check.
        if (poi != null && poi.base_info != null) {
            copy(poi.base_info, common);
            // Also fills the camel-case field, which CommonAddressView reads when displayname is
            // empty.
            common.displayName = poi.base_info.displayname;
        }
        return common;
    }

    /**
     * 推荐结果里的家和公司转为常用地址列表，名称取接口约定的参数值
     */
    public static RpcCommon convertToCommon(BaseView view, RpcRecSug recSug) {
        RpcCommon common = new RpcCommon();
        common.commonAddresses = new ArrayList<>();
        if (recSug == null) {
            return common;
        }
        if (recSug.home_poi != null) {
            RpcCommonPoi home = recsugToCommon(recSug.home_poi);
            home.name = view.getString(R.string.poi_one_address_home_param);
            common.commonAddresses.add(home);
        }
        if (recSug.company_poi != null) {
            RpcCommonPoi company = recsugToCommon(recSug.company_poi);
            company.name = view.getString(R.string.poi_one_address_company_param);
            common.commonAddresses.add(company);
        }
        return common;
    }

    private static void copy(RpcPoiBaseInfo from, RpcPoiBaseInfo to) {
        to.poi_id = from.poi_id;
        to.displayname = from.displayname;
        to.address = from.address;
        to.addressAll = from.addressAll;
        to.lat = from.lat;
        to.lng = from.lng;
        to.coordinate_type = from.coordinate_type;
        to.city_id = from.city_id;
        to.city_name = from.city_name;
        to.srctag = from.srctag;
        to.countryCode = from.countryCode;
        to.countryId = from.countryId;
    }
}
