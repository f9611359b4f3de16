/*
 * Stand-in for the map router SDK's contract (com.didichuxing.map.maprouter.sdk.base.MapRouterContract):
 * the presenter that runs a trip strategy on the router view.
 */
package com.didichuxing.map.maprouter.sdk.base;

import android.view.View;

import com.didi.common.navigation.data.NaviUserInfo;

import java.util.List;

public interface MapRouterContract {

    interface Presenter {
        void setVersionName(String versionName);

        void setBizType(int bizType);

        boolean isStarted();

        void setStrategy(NaviStrategy strategy);

        void setUserInfo(NaviUserInfo userInfo);

        void setBottomView(View bottomView);

        void setOrderId(String orderId);

        void setStage(int stage);

        void setNaviInfoListener(NaviInfoListener listener);

        void setPassengers(List<PassengerInfo> passengers);

        void setShowPeerLocation(boolean show);

        boolean isNaviMode();

        void toggleNaviMode();

        void destroy();
    }
}
