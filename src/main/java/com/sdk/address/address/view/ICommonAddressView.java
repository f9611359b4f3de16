package com.sdk.address.address.view;

import com.sdk.address.fastframe.IView;
import com.sdk.poibase.model.common.RpcCommonPoi;

import java.util.ArrayList;

/**
 * 常用地址页
 */
public interface ICommonAddressView extends IView {

    /**
     * 显示常用地址（家、公司）；null 表示没有
     */
    void updateCommonAddress(ArrayList<RpcCommonPoi> commonAddresses);
}
