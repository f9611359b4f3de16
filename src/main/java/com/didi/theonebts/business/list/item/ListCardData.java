/*
 * Flattens a route record and a user record into one card model. create copies the user fields
 * (avatar, id, gender, tags, car, scheme) and the route fields (id, time, descriptions, price,
 * unit, endpoints) into a new object. createWithQuery adds a query string on top of that. The
 * class does not implement ListItem and carries no type code.
 */
package com.didi.theonebts.business.list.item;

import android.support.annotation.NonNull;

import com.didi.carmate.common.model.CarInfo;
import com.didi.carmate.common.richinfo.BtsRichInfo;
import com.didi.hotpatch.Hack;
import com.didi.theonebts.business.list.model.order.BtsCompatRouteInfo;
import com.didi.theonebts.business.list.model.order.BtsOrderItemUserInfo;

import java.util.List;

/**
 * 整合数据
 */
public class ListCardData {

    /** user info **/
    public String headImgUrl;
    public String userId;
    public String gender;
    public List<BtsRichInfo> userTags;
    public CarInfo carInfo;
    public String scheme;
    /** route info **/
    public String routeId;
    public String setupTime;
    public List<BtsRichInfo> tripDesc;
    public BtsRichInfo routeDesc;
    public String fromAddress;
    public String fromDistance;
    public String toAddress;
    public String toDistance;
    /** price **/
    public String price;
    public String unit;

    // extra
    public String query;

    public ListCardData() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    public static ListCardData create(@NonNull BtsCompatRouteInfo info,
                                        @NonNull BtsOrderItemUserInfo userInfo) {
        ListCardData data = new ListCardData();
        data.headImgUrl = userInfo.headImgUrl;
        data.userId = userInfo.userId;
        data.gender = userInfo.gender;
        data.userTags = userInfo.userTag;
        data.carInfo = userInfo.carInfo;
        data.scheme = userInfo.scheme;
        data.routeId = info.routeId;
        data.setupTime = info.setupTime;
        data.tripDesc = info.tripDesc;
        data.routeDesc = info.routeDesc;
        data.price = info.price;
        data.unit = info.unit;
        // Endpoint fields stay null when the matching departure is missing. For example,
        // fromDeparture set and toDeparture null gives a filled fromAddress, while toAddress and
        // toDistance stay null.
        if (info.fromDeparture != null) {
            data.fromAddress = info.fromDeparture.address;
            data.fromDistance = info.fromDeparture.distance;
        }
        if (info.toDeparture != null) {
            data.toAddress = info.toDeparture.address;
            data.toDistance = info.toDeparture.distance;
        }
        return data;
    }

    public static ListCardData createWithQuery(@NonNull BtsCompatRouteInfo info,
                                               @NonNull BtsOrderItemUserInfo userInfo, String query) {
        // Goes through create so both paths fill the same fields; only query differs, and create
        // leaves it null.
        ListCardData data = create(info, userInfo);
        data.query = query;
        return data;
    }

}
