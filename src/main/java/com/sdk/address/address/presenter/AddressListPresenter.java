package com.sdk.address.address.presenter;

import com.sdk.poibase.PoiSelectParam;
import com.sdk.poibase.model.RpcPoi;

/**
 * 选点页底部列表（PoiSelectBottomAddressListContainer）的数据：推荐、sug，以及选中地点后的处理
 */
public interface AddressListPresenter {

    /** 空输入：取推荐 */
    void fetchRecommend(PoiSelectParam<?, ?> param);

    /** 有输入：取 sug；isFromAddress 为连续输入 */
    void fetchSug(PoiSelectParam<?, ?> param, String query, boolean isFromAddress);

    /** 家、公司设置页选中的地点存为常用地址 */
    void saveCommonAddress(PoiSelectParam<?, ?> param, RpcPoi poi);

    /** 不能直接选的地点（不完整）先补全再选 */
    void confirmPoi(PoiSelectParam<?, ?> param, RpcPoi poi);
}
