package com.didi.map.flow.scene;

import com.didi.common.map.model.LatLng;
import com.didi.map.flow.model.PageTexts;
import com.didi.map.flow.route.DepartureProvider;
import com.didi.map.flow.carpool.scene.confirm.CarpoolPaddingScene;
import com.didi.map.flow.carpool.scene.confirm.CarpoolSceneParams;
import com.didi.map.flow.scene.address.AddressSelector;
import com.didi.map.flow.presenter.confirm.order.normal.SceneConfig;
import com.didi.map.flow.base.PresenterConfig;
import com.didi.map.flow.overlay.area.AreaDataListener;
import com.didi.map.flow.overlay.area.CarAreaSceneParam;
import com.didi.map.flow.d.b.scene.EbikeScene;
import com.didi.map.flow.d.b.scene.EbikeSceneConfig;
import com.didi.map.flow.d.b.scene.OfoScene;
import com.didi.map.flow.d.b.scene.OfoSceneConfig;
import com.didi.map.flow.overlay.car.CarSceneCallback;
import com.didi.map.flow.overlay.driver.DriverSceneCallback;
import com.didi.map.flow.overlay.driver.DriverSceneParam;
import com.didi.map.flow.sliding.CarSlidingParams;
import com.didi.map.flow.sliding.CarSlidingView;
import com.didi.map.flow.rent.scene.RentSceneApi;
import com.didi.map.flow.rent.scene.RentSceneState;
import com.didi.map.flow.rent.marker.MarkerLayerListener;
import com.didi.map.flow.rent.marker.RentMarkerState;
import com.didi.map.flow.d.b.g.marker.OverlayConfig;
import com.didi.map.flow.d.b.g.marker.OverlayListener;
import com.didi.map.flow.label.presenter.LabelParams;
import com.didi.map.flow.label.presenter.LabelView;

/**
 * Moves the map between scenes. Each switchTo method makes a scene current and returns it as the
 * handle the caller uses to drive that scene.
 */
public interface SceneSwitcher {

    /**
     * Switch to bike main scene
     */
    OfoScene switchToBikeMainPage(OfoSceneConfig params);

    /**
     * Switch to ebike sdk order scene
     */
    EbikeScene switchToBikeOrderPage(EbikeSceneConfig params);

    /**
     * Switch to driver main scene
     */
    DriverSceneCallback switchToDriverMainPage(DriverSceneParam params);

    /**
     * Switch to car main scene
     */
    CarSceneCallback switchToCarMainPage(PresenterConfig params);

    /**
     * Switch to order confirm scene.
     */
    AddressSelector switchToOrderConfirmPage(final SceneConfig params);

    /**
     * Switch to carpool order confirm scene. If a carpool confirm scene is already current, it
     * gets the new params and is returned instead of being replaced.
     */
    CarpoolPaddingScene switchToCarpoolOrderConfirmPage(final CarpoolSceneParams params);

    /**
     * Switch to cross city main scene
     */
    AreaDataListener switchToCarAreaPage(final CarAreaSceneParam params);

    /**
     * Switch to driving main scene
     */
    CarSlidingView switchToDrivingMainPage(CarSlidingParams params);

    /**
     * Switch to walking main scene
     */
    LabelView switchToWalkingMainPage(LabelParams params);

    /**
     * Switch to rent main scene
     */
    RentSceneApi switchToRentMainPage(RentSceneState state);

    /**
     * Switch to rent select car scene
     */
    MarkerLayerListener switchToRentSelectCarPage(RentMarkerState state);

    /**
     * Switch to rent select return page
     */
    OverlayListener switchToRentSelectReturnPage(OverlayConfig params);

    /**
     * Same as selectCityWithCoordType with the coordinate type "gcj02".
     */
    @Deprecated
    boolean selectCity(LatLng latLng, final int cityId, final boolean isAutoLocation);

    /**
     * Switch city
     */
    boolean selectCityWithCoordType(LatLng latLng, final int cityId, final boolean isAutoLocation, String coordType);

    /**
     * Handle page text callback in the map.
     */
    void handleEvent(PageTexts pageText);

    /**
     * Logs out of the address service using the map view's context.
     */
    void logout();

    /**
     * Returns this so the call can be chained.
     */
    SceneSwitcher setCallback(final DepartureProvider callback);

    /**
     * Clear
     */
    void clear();
}
