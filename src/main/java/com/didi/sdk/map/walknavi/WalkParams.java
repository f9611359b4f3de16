/*
 * Plain holder of everything a walk line request needs: the context and map, the reverse-geocode
 * inputs, the user's identity, the order and the trip stage.
 */
package com.didi.sdk.map.walknavi;

import android.content.Context;

import com.didi.common.map.Map;
import com.didi.sdk.map.walknavi.reversegeotop.ReverseParam;

/**
 * 步行线入口参数，见{@link WalkNaviEntrance}
 */
public class WalkParams {
    public Context context;
    public Map map;
    public ReverseParam reverseParam;
    public String phoneNum;
    /** -1 表示未设置，取 reverseParam.productid */
    public int productId = -1;
    public String passportToken;
    public String orderID;
    /**
     * Defaults to the stage before an order.
     */
    public UserType userType = UserType.USER_TYPE_DEFAULT;
    public boolean isCarPool;
    /** 算路失败时降级为虚线直线 */
    public boolean drawDotLineWhenCalculateRouteFail;
}
