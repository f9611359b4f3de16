/*
 * Declares the view callback through which a presenter hands over a new list of common addresses.
 */
package com.sdk.address.address.view;

import com.sdk.poibase.model.common.RpcCommonPoi;
import com.sdk.address.fastframe.BaseView;

import java.util.ArrayList;

public interface CommonAddressListView extends BaseView {

    /**
     * 更新Common Address List
     */
    void setCommonAddressList(ArrayList<RpcCommonPoi> addressList);
}
