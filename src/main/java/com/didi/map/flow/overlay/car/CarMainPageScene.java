/*
 * Car-side main-page scene built on the departure presenter: it opens address search, reports the
 * chosen POI, and drives a sliding-car map component from the departure pin. The sliding component
 * is created on start, hidden while the scene is resumed, shown when it is paused, and destroyed
 * on stop. Departure changes move the component, and going back cancels its refresh. Address
 * search saves the request parameters so the later POI selection can be reported the same way.
 */
package com.didi.map.flow.overlay.car;

import android.app.Activity;
import androidx.fragment.app.Fragment;

import com.didi.common.map.MapView;
import com.didi.common.map.model.LatLng;
import com.didi.common.map.model.Padding;
import com.didi.map.flow.component.ComponentRegistry;
import com.didi.map.flow.component.sliding.SlidingCarComponent;
import com.didi.map.flow.component.sliding.SlidingCarParams;
import com.didi.map.flow.base.BaseDeparturePresenter;
import com.didi.map.flow.base.PresenterConfig;
import com.didi.map.flow.util.MapCameraUtils;
import com.didi.map.model.Address;
import com.didi.map.model.PinInfo;
import com.didi.sdk.map.mappoiselect.bubble.DepartureBubble;
import com.sdk.address.DidiAddressApiFactory;
import com.sdk.address.IDidiAddressApi;
import com.sdk.address.address.AddressException;
import com.sdk.poibase.AddressParam;
import com.sdk.poibase.IPoiBaseApi;
import com.sdk.poibase.PoiBaseApiFactory;
import com.sdk.poibase.model.RpcPoiBaseInfo;

public class CarMainPageScene extends BaseDeparturePresenter<PresenterConfig> implements
        CarSceneCallback {

    private IDidiAddressApi addressApi;
    private IPoiBaseApi poiBaseApi;
    private AddressParam addressParam;
    /**
     * Created in start and set to null in stop, so every later use checks it for null.
     */
    private SlidingCarComponent mapComponent;

    public CarMainPageScene(PresenterConfig config, MapView mapView, ComponentRegistry componentRegistry) {
        super(config, mapView, componentRegistry);
        addressApi = DidiAddressApiFactory.createDidiAddress(config.context);
        poiBaseApi = PoiBaseApiFactory.createDidiApi(config.context);
    }

    /**
     * Depends on addressParam saved by an earlier openAddressSearch call; global requests record a
     * POI click, and all others are stored as history.
     */
    @Override
    protected void onPoiSelected(RpcPoiBaseInfo poi) {
        if (addressParam.isGlobalRequest) {
            poiBaseApi.recordClickPoi(addressParam, poi, null);
        } else {
            poiBaseApi.sendHistory(addressParam, poi, null);
        }
    }

    @Override
    public void onPaddingChanged(Padding padding) {

    }

    @Override
    public String getSceneId() {
        return "CAR_MAINPAGE_SCENE_ID";
    }

    @Override
    public void start() {
        super.start();
        SlidingCarParams params = new SlidingCarParams(mapView.getMap(), config.mapController,
                config.info, config.mapHelper, 10000);
        mapComponent = componentFactory.getSlidingComponent(params);
        // Starts hidden; pause2 is what shows it.
        mapComponent.hide();
    }

    @Override
    public void stop() {
        super.stop();
        if (mapComponent != null) {
            mapComponent.destroy();
            mapComponent = null;
        }
    }

    @Override
    public void resume2() {
        super.resume2();
        // Hidden again when the scene returns to the foreground.
        if (mapComponent != null)
            mapComponent.hide();
    }

    @Override
    public void pause2() {
        super.pause2();
        if (mapComponent != null)
            mapComponent.show();
    }

    @Override
    protected void onDepartureSelected(PinInfo info) {
        if (info != null && info.address != null) {
            Address data = info.address;
            if (data.latitude != 0 && data.longitude != 0) {
                if (mapComponent != null) {
                    mapComponent.onPositionChanged(new LatLng(data.latitude, data.longitude));
                }
            }
        }
    }

    @Override
    protected Float getZoom() {
        if (mapView != null) {
            return MapCameraUtils.getDefaultZoom(mapView.getMapVendor());
        }
        return 18F;
    }

    @Override
    public void openAddressSearch(Activity activity, AddressParam param, int requestCode) throws AddressException {
        if (started) {
            requestType = param.addressType;
            addressParam = param;
            addressApi.selectAddress(activity, param, requestCode);
        }
    }

    @Override
    public void openAddressSearch(Fragment fragment, AddressParam param, int requestCode) throws AddressException {
        if (started) {
            requestType = param.addressType;
            addressParam = param;
            addressApi.selectAddress(fragment, param, requestCode);
        }
    }

    @Override
    public <T extends DepartureBubble> T findBubble(Class clz) {
        return departureComponent.createBubble(clz);
    }

    @Override
    public void resetDeparture() {
        departureComponent.reset();
    }

    @Override
    public void onBack(Padding padding) {
        // After the base class handles the back action, any pending sliding-car refresh is
        // cancelled.
        super.onBack(padding);
        if (mapComponent != null) {
            mapComponent.cancelRefresh();
        }
    }
}
