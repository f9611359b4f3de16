/*
 * Copies a route's id and its four push switches (invite and order, on rest days and work days)
 * into a serializable holder; a null route gives a holder with null routeId, every switch false
 * and needInit still true.
 */
package com.didi.theonebts.business.profile.route.response;

import com.didi.theonebts.business.profile.route.model.BtsRoute;

import java.io.Serializable;

public class BtsRoutePushInfo implements Serializable {
    /**
     * Turns false only when fromRoute copied a real route, so true means no route data was taken.
     */
    public boolean needInit = true;
    public String routeId;
    public boolean openInviteRest;// 非行程日推送的开关
    public boolean openInviteWork;
    public boolean openOrderRest;
    public boolean openOrderWork;

    public static BtsRoutePushInfo fromRoute(BtsRoute route) {
        BtsRoutePushInfo pushInfo = new BtsRoutePushInfo();
        if (route != null) {
            pushInfo.routeId = route.routeId;
            pushInfo.openInviteRest = route.openInvitePushRest;
            pushInfo.openInviteWork = route.openInvitePushWork;
            pushInfo.openOrderRest = route.openOrderPushRest;
            pushInfo.openOrderWork = route.openOrderPushWork;
            pushInfo.needInit = false;
        }

        return pushInfo;
    }
}
