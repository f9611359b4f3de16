/*
 * Handles a tap on a recommended pick-up marker by making the tapped POI the departure and moving
 * the map to it. onClick takes the tapped marker's RpcPoi, publishes it to DepartureLocationStore
 * along with the biz id and current language from the param model, centres the camera on its
 * coordinates, and then animates the tapped marker onto the HpDepartureMarker given at
 * construction. The listener keeps no state apart from the param model and that marker.
 */
package com.didi.sdk.map.mappoiselect.recommend;

import com.didi.common.map.model.LatLng;
import com.didi.hotpatch.Hack;
import com.didi.sdk.map.language.LocaleCodeHolder;
import com.didi.sdk.map.mappoiselect.DepartureController;
import com.didi.sdk.map.mappoiselect.DepartureLocationStore;
import com.didi.sdk.map.mappoiselect.extra.IDepartureParamModel;
import com.didi.sdk.keyreport.ui.widge.HpDepartureMarker;
import com.didi.sdk.map.mappoiselect.recommend.entity.RecommendDepartureMarker;
import com.didi.sdk.map.mappoiselect.util.PinActionUtil;

public class DefaultRDMarkClickListener implements RecommendDepartureMarker.OnRDMarkClickListener {

    private final IDepartureParamModel paramModel;

    private HpDepartureMarker marker;

    public DefaultRDMarkClickListener(IDepartureParamModel paramModel, HpDepartureMarker marker) {
        this.paramModel = paramModel;
        this.marker = marker;
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    @Override
    public void onClick(RecommendDepartureMarker recommendMarker) {
        // The dragged flag is set before the store is notified, so anything that reads
        // DepartureController during the notification already sees the change as user-driven.
        DepartureController.setHasDragged(true);
        // 更新选点地址参数
        LatLng newlatLng = new LatLng(recommendMarker.getAddress().base_info.lat, recommendMarker.getAddress().base_info.lng);
        DepartureLocationStore.getInstance().notifyDepartureAddressChanged(recommendMarker.getAddress(), true,
                newlatLng, paramModel.getBizId(), true, LocaleCodeHolder.getInstance().getCurrentLang());
        // The camera move and the 500 ms snap animation both use the same newlatLng taken from the
        // tapped POI, so the pin and the recommended marker end up on the same point.
        PinActionUtil.animateCamera(paramModel.getMap(), newlatLng);
        // 使RecommendDepartureMarker吸附到peakMarker上面
        PinActionUtil.startAdsorbRecommendAnimation(paramModel.getMap(), marker, recommendMarker, 500L);
    }
}
