/*
 * Single-method contract: from a context, trip info and user info, an implementation builds and
 * returns a standalone order card view.
 */
package com.didi.carmate.list.common.provider;

import android.content.Context;
import android.view.View;

import com.didi.carmate.common.model.order.BtsListAUserInfo;
import com.didi.carmate.common.model.order.BtsListTripInfo;

/**
 * 列表订单卡片的提供者: 列表之外的页面(如车主详情页"再接一单")借它展示与列表一样的订单卡片.
 */
public interface ListCardProvider {

    View createOrderCardView(Context context, BtsListTripInfo tripInfo, BtsListAUserInfo userInfo);
}
