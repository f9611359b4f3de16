/*
 * Callback through which the route chooser reports to its host: entrance display changes,
 * price-info clicks with a future time, the chosen route, and route price estimates. It extends
 * Serializable so it can be passed where a serializable object is required.
 */
package com.didi.sdk.psgroutechooser.callbacks;

import com.didi.sdk.psgroutechooser.bean.ChooseRouteInfo;
import com.didi.sdk.psgroutechooser.bean.EntranceShowInfo;
import com.didi.sdk.psgroutechooser.bean.OutRouteInfo;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 选路结果回调
 */
public interface ChooseRouteInfoCallback extends Serializable {

    /**
     * 入口显示信息改变
     *
     * @param showInfo 显示样式的相关配置
     */
    void onEntranceShowInfoChanged(EntranceShowInfo showInfo);

    /**
     * 预估价信息被点击
     */
    void onEstimatedPriceInfoClicked(long futureTime);

    /**
     * 选中路线
     *
     */
    void onRouteChosen(ChooseRouteInfo chooseRouteInfo);

    /**
     * 获取到路线的预估价
     *
     */
    void onGetRoutesEstimatedPrice(ArrayList<OutRouteInfo> outRouteInfoArrayList);

    /**
     * Hands the implementation a RealTimeInfoGetter to keep.
     */
    void setRealTimeInfoGetter(RealTimeInfoGetter getter);

}
