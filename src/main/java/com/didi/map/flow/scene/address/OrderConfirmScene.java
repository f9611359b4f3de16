/*
 * Drives the map during order confirmation. enter asks the ComponentRegistry for a location layer,
 * start/end markers and a sliding-car layer built from SceneConfig, hides all three, and then sets
 * active. Info-window, end-icon, address-selection and best-view calls do something only while
 * active is true. leave clears active and destroys the sliding-car layer. doBestView fits the
 * camera to the marker elements, and also to the location layer's elements when the last known
 * location lies within 200 m of the start point. The overrides at the end map the other
 * interface's method names onto these methods.
 */
package com.didi.map.flow.scene.address;

import android.app.Activity;
import android.support.annotation.NonNull;
import androidx.fragment.app.Fragment;
import android.view.View;

import com.didi.common.map.MapVendor;
import com.didi.common.map.MapView;
import com.didi.common.map.internal.IMapElement;
import com.didi.common.map.model.LatLng;
import com.didi.common.map.model.Padding;
import com.didi.map.flow.component.ComponentRegistry;
import com.didi.map.flow.component.endpoint.EndpointsComponent;
import com.didi.map.flow.component.location.LocationComponent;
import com.didi.map.flow.component.location.MapContext;
import com.didi.map.flow.component.sliding.SlidingCarComponent;
import com.didi.map.flow.component.sliding.SlidingCarParams;
import com.didi.map.flow.scene2.MapScene;
import com.didi.map.flow.util.LastLocationUtils;
import com.didi.map.flow.util.MapCameraUtils;
import com.didi.map.flow.util.MapHelper;
import com.didi.sdk.log.Logger;
import com.sdk.address.DidiAddressApiFactory;
import com.sdk.address.IDidiAddressApi;
import com.sdk.address.address.AddressException;
import com.sdk.poibase.AddressParam;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class OrderConfirmScene implements MapScene, AddressSelector {


    /**
     * Created once in the constructor from the map view's context; both selectAddress overloads
     * delegate to it.
     */
    private IDidiAddressApi addressApi;
    private final ComponentRegistry elementFactory;
    private SceneConfig sceneConfig;
    private MapView mapView;

    /**
     * Set to true at the very end of enter and to false at the start of leave; it gates the
     * marker, address and best-view calls.
     */
    private boolean active;

    /**
     * Assigned in enter; pause and resume dereference it directly, so they rely on enter having
     * run first.
     */
    private LocationComponent endpointLayer;
    private SlidingCarComponent pathLayer;
    private EndpointsComponent marker;

    public OrderConfirmScene(SceneConfig sceneConfig, MapView mapView, ComponentRegistry elementFactory) {
        this.sceneConfig = sceneConfig;
        this.mapView = mapView;
        this.elementFactory = elementFactory;
        addressApi = DidiAddressApiFactory.createDidiAddress(mapView.getContext());
    }

    @Override
    public String getId() {
        return "ORDER_CONFIRM_SCENE";
    }

    @Override
    public void enter() {
        // Registers the location and start/end marker component ids before the getters below fetch
        // those components.
        elementFactory.updateComponents(Arrays.asList("LOCATION_ID", "START_END_MARKER_ID"), null);

        endpointLayer = elementFactory.getLocationComponent(new MapContext(mapView.getMap(), mapView.getContext()));
        endpointLayer.hide();

        marker = elementFactory.getStartEndMarkerComponent(sceneConfig.markers, mapView);
        marker.hide();

        // Only a distance strictly above 1000 is kept: 1500 stays 1500, while 1000 or 500 become
        // 10000.
        int refreshDistance = sceneConfig.effectiveDistance > 1000 ? sceneConfig.effectiveDistance : 10000;
        pathLayer = elementFactory.getSlidingCarComponent
                (new SlidingCarParams
                        (mapView.getMap(),
                                sceneConfig.endElement,
                                sceneConfig.routeStyle, sceneConfig.startElement, refreshDistance));
        pathLayer.hide();
        // Seeds the hidden sliding-car layer with the configured start point.
        pathLayer.onPositionChanged(sceneConfig.markers.startPoint);

        // Set last so the gated methods never see a half-built scene.
        active = true;
    }

    @Override
    public void leave() {
        // Only the sliding-car layer is destroyed here; the marker and location components stay
        // referenced.
        active = false;

        if(pathLayer != null){
            pathLayer.destroy();
        }

    }

    @Override
    public void pause() {
        endpointLayer.hide();
        if(pathLayer != null){
            pathLayer.hide();
        }
    }

    @Override
    public void resume() {
        endpointLayer.show();
        if(pathLayer != null){
            pathLayer.show();
        }
    }

    @Override
    public boolean showInfoWindow(@NonNull View view) {
        // Returns false when the scene is inactive or has no marker yet, without touching the
        // view.
        if (active && marker != null){
            return marker.showInfoWindow2(view, null);
        }
        return false;
    }

    @Override
    public void hideInfoWindow() {
        if (active && marker != null) {
            marker.hideInfoWindow();
        }
    }

    @Override
    public boolean setEndIconView(@NonNull View v) {
        if (active && marker != null){
            return marker.setEndIconView(v);
        }
        return false;
    }

    @Override
    public void refreshEndIcon() {
        if (active && marker != null){
            marker.refreshEndIcon();
        }
    }

    @Override
    public void refreshBestView(Padding padding) {
        doBestView(padding);
    }

    @Override
    public boolean isIntercepted() {
        return false;
    }

    @Override
    public void selectAddress(Activity activity, AddressParam addressParam, int requestcode) throws AddressException {
        if (active) {
            addressApi.selectAddress(activity, addressParam, requestcode);
        }
    }

    @Override
    public void selectAddress(Fragment fragment, AddressParam addressParam, int requestcode) throws AddressException {
        if (active) {
            addressApi.selectAddress(fragment, addressParam, requestcode);
        }
    }

    @Override
    public void doBestView(Padding padding) {
        // marker and endpointLayer are not null-checked here; active being true implies enter has
        // assigned both.
        if (active) {
            Logger.d("qm mapflowview padding = " + padding);
            List<IMapElement> elements = new ArrayList<>();
            elements.addAll(marker.getStartElements());
            elements.addAll(marker.getEndElements());
            // Uses the application context; a null result skips the location layer entirely.
            LatLng lastLatLng = LastLocationUtils.getLastKnownLatLng(mapView.getContext().getApplicationContext());
            if (lastLatLng != null) {
                double startDis = MapHelper.getDistanceMeters(lastLatLng, sceneConfig.markers.startPoint);
                // For example, a last fix 150 m from the start adds the location elements, while
                // one 250 m away leaves them out.
                if (startDis < 200) {
                    elements.addAll(endpointLayer.getElements());
                }
            }
            if (mapView.getMapVendor() == MapVendor.GOOGLE) {
                // The Google path frames with the marker's computed offsets;
                // fitBoundsWithCardLayout rewrites that margins object.
                MapCameraUtils.fitBoundsWithCardLayout(mapView.getMap(), false, elements, padding, marker.computeOffsets());
            } else {
                // On other vendors the adjusted padding becomes the extra padding, which fitBounds
                // adds to the raw padding side by side.
                Padding adjustedPadding = MapHelper.getAdjustedPadding(mapView.getContext(), padding);
                MapCameraUtils.fitBounds(mapView.getMap(), false, elements, padding, adjustedPadding);
            }
        }
    }

    // The MapScene and CarpoolScene members of the version that builds, on the methods above
    // that this scene names as another version of the library does.
    @Override
    public String getSceneId() {
        return getId();
    }

    @Override
    public void start() {
        enter();
    }

    @Override
    public void stop() {
        leave();
    }

    @Override
    public void resume2() {
        resume();
    }

    @Override
    public void pause2() {
        pause();
    }

    /**
     * A touch on the info window re-shows the info window with the touched view, so it returns
     * false while inactive.
     */
    @Override
    public boolean onInfoWindowTouch(@NonNull View windowView) {
        return showInfoWindow(windowView);
    }

    @Override
    public boolean onViewTouch(@NonNull View touchView) {
        // The touched view becomes the end icon view.
        return setEndIconView(touchView);
    }

    @Override
    public void setPadding(Padding padding) {
        refreshBestView(padding);
    }

    @Override
    public void onPaddingChanged(@NonNull Padding padding) {
        // Goes straight to doBestView; setPadding reaches the same method through refreshBestView.
        doBestView(padding);
    }

    @Override
    public boolean isBubbleShown() {
        // Always false, because isIntercepted returns false.
        return isIntercepted();
    }

}
