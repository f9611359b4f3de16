/*
 * Switches which map scene is active and forwards host lifecycle calls to it. Each switch method
 * builds a new scene over the shared MapView and the one ComponentRegistry, and the three rent
 * scenes also share one MarkerOverlayGroup. The method passes the new scene, with the current one,
 * to SceneSwitchHelper.switchScene, stores the result as currentScene and returns the new scene
 * through its callback interface. Pause and resume reach only the current scene, stop saves the
 * map state, and destroy or clear stop the scene and destroy every registered component. City
 * selection writes the DepartureState singleton and recenters the camera.
 */
package com.didi.map.flow.scene;

import android.os.Bundle;
import android.text.TextUtils;

import com.didi.common.map.MapView;
import com.didi.common.map.model.LatLng;
import com.didi.hotpatch.Hack;
import com.didi.map.flow.component.ComponentRegistry;
import com.didi.map.flow.component.departure.DepartureState;
import com.didi.map.flow.model.PageTexts;
import com.didi.map.flow.scene2.MapScene;
import com.didi.map.flow.presenter.SceneSwitchHelper;
import com.didi.map.flow.route.DepartureProvider;
import com.didi.map.flow.carpool.scene.confirm.CarpoolOrderConfirmScene;
import com.didi.map.flow.carpool.scene.confirm.CarpoolPaddingScene;
import com.didi.map.flow.carpool.scene.confirm.CarpoolSceneParams;
import com.didi.map.flow.scene.address.AddressSelector;
import com.didi.map.flow.scene.address.OrderConfirmScene;
import com.didi.map.flow.presenter.confirm.order.normal.SceneConfig;
import com.didi.map.flow.base.PresenterConfig;
import com.didi.map.flow.overlay.area.AreaDataListener;
import com.didi.map.flow.overlay.area.CarAreaScene;
import com.didi.map.flow.overlay.area.CarAreaSceneParam;
import com.didi.map.flow.d.b.scene.EbikeMainScene;
import com.didi.map.flow.d.b.scene.EbikeScene;
import com.didi.map.flow.d.b.scene.EbikeSceneConfig;
import com.didi.map.flow.d.b.scene.OfoMainScene;
import com.didi.map.flow.d.b.scene.OfoScene;
import com.didi.map.flow.d.b.scene.OfoSceneConfig;
import com.didi.map.flow.overlay.car.CarMainPageScene;
import com.didi.map.flow.overlay.car.CarSceneCallback;
import com.didi.map.flow.overlay.driver.DriverMainPageScene;
import com.didi.map.flow.overlay.driver.DriverSceneCallback;
import com.didi.map.flow.overlay.driver.DriverSceneParam;
import com.didi.map.flow.sliding.CarSlidingParams;
import com.didi.map.flow.sliding.CarSlidingPresenter;
import com.didi.map.flow.sliding.CarSlidingView;
import com.didi.map.flow.overlay.marker.MarkerOverlayGroup;
import com.didi.map.flow.rent.scene.RentMainPageScene;
import com.didi.map.flow.rent.scene.RentSceneApi;
import com.didi.map.flow.rent.scene.RentSceneState;
import com.didi.map.flow.rent.marker.MarkerLayerListener;
import com.didi.map.flow.rent.marker.RentMarkerOverlay;
import com.didi.map.flow.rent.marker.RentMarkerState;
import com.didi.map.flow.d.b.g.marker.OverlayConfig;
import com.didi.map.flow.d.b.g.marker.OverlayListener;
import com.didi.map.flow.presenter.mainpage.rent.selectreturn.RentReturnPageScene;
import com.didi.map.flow.label.presenter.LabelParams;
import com.didi.map.flow.label.presenter.LabelPresenter;
import com.didi.map.flow.label.presenter.LabelView;
import com.didi.map.flow.util.MapCameraUtils;
import com.didi.map.flow.util.MapHelper;
import com.didichuxing.bigdata.dp.locsdk.DIDILocationManager;
import com.sdk.address.DidiAddressApiFactory;
import com.sdk.poibase.L;

@SuppressWarnings({"rawtypes"})
public class SceneSwitcherImpl implements SceneSwitcher {

    private MapView mapView;

    // Null before the first switch and after clear; the lifecycle methods then skip the scene, and
    // selectCityWithCoordType treats null as allowing a city change.
    private MapScene currentScene;

    // Created once per instance and passed to all three rent scenes, so those scenes work on the
    // same group across switches between them.
    private MarkerOverlayGroup rentMarkerFactory;         //租车addOverlay类

    // The one registry every scene receives; clear destroys all its components regardless of which
    // scene created them.
    private ComponentRegistry componentManager;

    private DepartureProvider callback;

    @SuppressWarnings("rawtypes")
    public SceneSwitcherImpl(MapView mapView) {
        this.mapView = mapView;
        if ("debug".equals("release")) {
            DIDILocationManager.getInstance(mapView.getContext()).enableMockLocation(true);
            L.setDebugEnable(true);
        } else {
            L.setDebugEnable(false);
        }
        L.i("mapflow", "aar: %s", "1.1.431");
        componentManager = new ComponentRegistry();
        rentMarkerFactory = new MarkerOverlayGroup();
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    @Override
    public SceneSwitcher setCallback(final DepartureProvider callback) {
        this.callback = callback;
        // Returns this so setCallback can be chained after construction.
        return this;
    }

    @Override
    public void clear() {
        L.i("mapflow", "clear");
        // The scene is stopped before clearAll, so its stop runs while its components are still
        // registered; nulling currentScene keeps later onResume and onPause from reaching a
        // stopped scene.
        if (currentScene != null) {
            currentScene.stop();
            currentScene = null;
        }
        componentManager.clearAll();
    }

    public void onCreate(Bundle savedInstanceState) {
        L.i("mapflow", "onCreate");
    }

    public void onStart() {
        L.i("mapflow", "onStart");
    }

    public void onResume() {
        L.i("mapflow", "onResume");
        // Only the current scene is resumed; scenes it replaced through switchScene are no longer
        // referenced here.
        if (currentScene != null) {
            currentScene.resume();
        }
    }

    public void onPause() {
        L.i("mapflow", "onPause");
        if (currentScene != null) {
            currentScene.pause();
        }
    }

    public void onStop() {
        L.i("mapflow", "onStop");
        // The scene is not stopped here; only the map view's state is saved, and the scene stays
        // current for the next onResume.
        MapHelper.saveMapState(mapView);
    }

    public void onDestroy() {
        L.i("mapflow", "onDestroy");
        clear();
    }

    @Override
    public OfoScene switchToBikeMainPage(OfoSceneConfig params) {
        L.i("mapflow", "switch2BikeMainPageScene");
        // The old scene goes to SceneSwitchHelper together with the new one, and currentScene
        // takes whatever switchScene returns, while the caller always gets the newly built scene.
        OfoMainScene switchToScene = new OfoMainScene(params, mapView, componentManager);
        currentScene = SceneSwitchHelper.switchScene(currentScene, switchToScene);
        return switchToScene;
    }

    @Override
    public EbikeScene switchToBikeOrderPage(EbikeSceneConfig params) {
        L.i("mapflow", "switch2BikeMainPageScene");
        EbikeMainScene switchToScene = new EbikeMainScene(params, mapView, componentManager);
        currentScene = SceneSwitchHelper.switchScene(currentScene, switchToScene);
        return switchToScene;
    }

    @Override
    public DriverSceneCallback switchToDriverMainPage(DriverSceneParam params) {
        L.i("mapflow", "switch2DDriverMainPageScene");
        DriverMainPageScene switchToScene = new DriverMainPageScene(params, mapView, componentManager);
        currentScene = SceneSwitchHelper.switchScene(currentScene, switchToScene);
        return switchToScene;
    }

    @Override
    public AddressSelector switchToOrderConfirmPage(SceneConfig params) {
        L.i("mapflow", "switch2OrderConfirmScene");
        OrderConfirmScene switchToScene = new OrderConfirmScene(params, mapView, componentManager);
        currentScene = SceneSwitchHelper.switchScene(currentScene, switchToScene);
        return switchToScene;
    }

    @Override
    public CarSceneCallback switchToCarMainPage(PresenterConfig params) {
        L.i("mapflow", "switch2CarMainPageScene");
        CarMainPageScene switchToScene = new CarMainPageScene(params, mapView, componentManager);
        currentScene = SceneSwitchHelper.switchScene(currentScene, switchToScene);
        return switchToScene;
    }

    @Override
    public CarpoolPaddingScene switchToCarpoolOrderConfirmPage(CarpoolSceneParams params) {
        L.i("mapflow", "switch2CarpoolOrderConfirmScene");
        CarpoolPaddingScene switchToScene = null;
        // A carpool confirm scene that is already current is kept and given the new params instead
        // of going through switchScene, so it is not replaced and this path leaves its registered
        // components untouched.
        if (currentScene instanceof CarpoolOrderConfirmScene) {
            ((CarpoolOrderConfirmScene) currentScene).updateParams(params);
            // The cast cannot fail: CarpoolOrderConfirmScene is assignable to CarpoolPaddingScene,
            // as the assignment in the else branch shows.
            switchToScene = (CarpoolPaddingScene) currentScene;
        } else {
            CarpoolOrderConfirmScene scene = new CarpoolOrderConfirmScene(params, mapView, componentManager);
            switchToScene = scene;
            // Only this branch changes currentScene; the branch above leaves it pointing at the
            // reused scene.
            currentScene = SceneSwitchHelper.switchScene(currentScene, scene);
        }

        return switchToScene;
    }

    @Override
    public AreaDataListener switchToCarAreaPage(CarAreaSceneParam params) {
        L.i("mapflow", "switch2CrossCityMainPageScene");
        CarAreaScene switchToScene = new CarAreaScene(params, mapView, componentManager);
        currentScene = SceneSwitchHelper.switchScene(currentScene, switchToScene);
        return switchToScene;
    }

    @Override
    public CarSlidingView switchToDrivingMainPage(CarSlidingParams params) {
        L.i("mapflow", "switch2DrivingMainPageScene");
        CarSlidingPresenter switchToScene = new CarSlidingPresenter(params, mapView, componentManager);
        currentScene = SceneSwitchHelper.switchScene(currentScene, switchToScene);
        return switchToScene;
    }

    @Override
    public LabelView switchToWalkingMainPage(LabelParams params) {
        L.i("mapflow", "switch2WalkingMainPageScene");
        LabelPresenter switchToScene = new LabelPresenter(params, mapView, componentManager);
        currentScene = SceneSwitchHelper.switchScene(currentScene, switchToScene);
        return switchToScene;
    }

    @Override
    public RentSceneApi switchToRentMainPage(RentSceneState state) {
        L.i("mapflow", "switch2RentMainPageScene");
        // Unlike the other scenes, the rent scenes get the shared rentMarkerFactory in addition to
        // the registry.
        RentMainPageScene switchToScene = new RentMainPageScene(state, mapView, componentManager, rentMarkerFactory);
        currentScene = SceneSwitchHelper.switchScene(currentScene, switchToScene);
        return switchToScene;
    }

    @Override
    public MarkerLayerListener switchToRentSelectCarPage(RentMarkerState state) {
        L.i("mapflow", "switch2RentSelectCarPageScene");
        RentMarkerOverlay switchToScene = new RentMarkerOverlay(state, mapView, componentManager, rentMarkerFactory);
        currentScene = SceneSwitchHelper.switchScene(currentScene, switchToScene);
        return switchToScene;
    }

    @Override
    public OverlayListener switchToRentSelectReturnPage(OverlayConfig params) {
        L.i("mapflow", "switch2RentSelectReturnPageScene");
        RentReturnPageScene switchToScene = new RentReturnPageScene(params, mapView, componentManager, rentMarkerFactory);
        currentScene = SceneSwitchHelper.switchScene(currentScene, switchToScene);
        return switchToScene;
    }

    @Override
    @Deprecated
    public boolean selectCity(LatLng latLng, int cityId, boolean isAutoLocation) {
        // The deprecated form fixes the coordinate type to "gcj02" and otherwise behaves exactly
        // like selectCityWithCoordType.
        return selectCityWithCoordType(latLng, cityId, isAutoLocation, "gcj02");
    }

    @Override
    public boolean selectCityWithCoordType(LatLng latLng, int cityId, boolean isAutoLocation, String coordType) {
        // A null position is rejected with false before any state is touched.
        if (latLng == null) {
            L.i("mapflow", "The city latLng is null");
            return false;
        }
        // A city change is applied only when there is no current scene, the rent main page scene
        // is current, or the change comes from auto location; in any other scene a manual
        // selection returns false and changes nothing.
        if (currentScene == null || TextUtils.equals(currentScene.getSceneId(), "RENT_MAINPAGE_SCENE_ID")
                || isAutoLocation) {
            // Example: if DepartureState already holds city 1, a call with cityId 1 logs and
            // returns false without moving the camera, while a call with cityId 2 replaces the
            // state and returns true.
            if (DepartureState.getInstance().getCityId() == cityId) {
                L.i("mapflow", "The same city id: %s", cityId);
                return false;
            } else {
                // DepartureState.clear runs before the new coord type, position and city id are
                // written, so it cannot wipe them; setChanged(true) then marks the state as
                // updated.
                DepartureState.getInstance().clear();
                DepartureState.getInstance().setCoordType(coordType);
                DepartureState.getInstance().setLocation(latLng);
                DepartureState.getInstance().setCityId(cityId);
                DepartureState.getInstance().setChanged(true);
                // The camera moves to the new position with the map view's default padding, and
                // true is returned only on this path.
                MapCameraUtils.animateToCenterWithPadding(mapView.getMap(), false, 18f, latLng,
                        MapHelper.getDefaultPadding(mapView.getContext()));
                return true;
            }

        }
        return false;
    }

    @Override
    public void handleEvent(PageTexts pageText) {
        // ignore
    }

    @Override
    public void logout() {
        // Logout delegates to the address API factory with the map view's context; no scene or
        // component state is cleared here.
        DidiAddressApiFactory.logout(mapView.getContext());
    }
}
