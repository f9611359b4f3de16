package com.didi.galrotra.detail.store;

/**
 * 车主订单详情的StoreHolder: 车主一单可带多位乘客(打包单), 首次加载后按拼座单列表建立store链,
 * 由StoreHolderImpl完成; 这里只区分车主订单这一入口.
 */
public class PackageStoreHolder extends StoreHolderImpl {
}
