/*
 * Draws a set of selectable, labelled markers plus one separate "single" marker built from a
 * LabelSpec. start posts loadData to the handler, and loadData hands the config's data source a
 * LabelCallback. Each onUpdate creates or updates the single marker and reconciles markerMap
 * against validated copies of the marker specs; onReset clears both. markerMap, keyed by spec
 * title, holds each marker component, its text label and the last spec applied to it. showPanel
 * moves the selected flag between entries, and onBack fits the camera to the single marker, a
 * type-2 info panel and the selected entries.
 */
package com.didi.map.flow.d.b.g.marker;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.didi.common.map.MapView;
import com.didi.common.map.internal.IMapElement;
import com.didi.common.map.model.BitmapDescriptor;
import com.didi.common.map.model.Marker;
import com.didi.common.map.model.MarkerOptions;
import com.didi.common.map.model.Padding;
import com.didi.map.flow.component.ComponentRegistry;
import com.didi.map.flow.overlay.presenter.MarkerOverlayPresenter;
import com.didi.map.flow.scene.page.overlay.base.element.MarkerComponent;
import com.didi.map.flow.overlay.marker.MarkerOverlayGroup;
import com.didi.map.flow.label.callback.LabelCallback;
import com.didi.map.flow.label.callback.LabelClickListener;
import com.didi.map.flow.label.marker.LabelMarker;
import com.didi.map.flow.label.model.LabelSpec;
import com.didi.map.flow.label.model.MarkerSpec;
import com.didi.map.flow.util.MapCameraUtils;
import com.didi.map.flow.util.MapConstants;
import com.didi.map.flow.util.MapHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MarkerOverlay extends MarkerOverlayPresenter<MarkerSpec> implements OverlayListener {

    private SingleMarker singleMarker;
    private HashMap<String, MarkerEntry> markerMap = new HashMap<>();

    public MarkerOverlay(OverlayConfig config, MapView mapView,
                         ComponentRegistry componentRegistry, MarkerOverlayGroup markerGroup) {
        super(config, mapView, componentRegistry, markerGroup);
    }

    /**
     * loadLocation only posts the registration, so it runs later on the handler; loadData bails
     * out if the overlay has stopped by then.
     */
    @Override
    public void start() {
        super.start();
        setActive(false);
        loadLocation();
    }

    /**
     * clearMarkers(true) removes each component and hides each label instead of re-adding the
     * markers to markerGroup.
     */
    @Override
    public void stop() {
        clearSingle();
        clearMarkers(true);
        super.stop();
    }

    @Override
    public void resume2() {
        super.resume2();
        setActive(false);
    }

    @Override
    public void pause2() {
        super.pause2();
    }

    @Override
    protected void onLocationReady() {

    }

    /**
     * Looks up by title, the same key markerMap uses. Returns null for a null spec, an unknown
     * title or an entry without a component.
     */
    @Override
    protected Marker findMarker(MarkerSpec info) {
        if (info != null) {
            MarkerEntry markerEntry = markerMap.get(info.title);
            if (markerEntry != null && markerEntry.marker != null) {
                return markerEntry.marker.getMarker();
            }
        }
        return null;
    }

    /**
     * Does nothing before start or while no single marker exists, even if entries are selected.
     * Otherwise it collects the single marker and its label, the panel's elements when the panel
     * type is 2, and each selected entry's marker and label, then fits the camera around them.
     */
    @Override
    public void onBack(@NonNull Padding viewPadding) {
        if (!started || singleMarker == null) {
            return;
        }
        Padding adjustedPadding = MapHelper.getAdjustedPadding(mapView.getContext(), viewPadding);

        List<IMapElement> itemList = new ArrayList<>();
        if (singleMarker.getElements() != null) {
            itemList.addAll(singleMarker.getElements());
        }
        if (infoPanel != null && infoPanel.getType() == 2) {
            List<IMapElement> elements = infoPanel.getElements();
            if (elements != null) {
                itemList.addAll(elements);
            }
        }
        for (Map.Entry<String, MarkerEntry> entry : markerMap.entrySet()) {
            if (entry.getValue().info.selected) {
                itemList.addAll(entry.getValue().getElements());
            }
        }
        MapCameraUtils.fitBoundsWithPadding(mapView.getMap(), itemList, adjustedPadding, viewPadding);
    }

    @Override
    public void refresh() {
        loadLocation();
    }

    /**
     * Selects the entry whose title matches and deselects any other selected entry, hiding its
     * info window. Updates use new MarkerSpec copies, so neither the caller's spec nor the stored
     * specs are mutated. The match receives a copy of the caller's info rather than of its stored
     * spec. An unknown title still deselects the others.
     */
    @Override
    public void showPanel(MarkerSpec info) {
        if (started && info != null && info.isValid()) {
            for (Map.Entry<String, MarkerEntry> entry : markerMap.entrySet()) {
                if (entry.getKey().equals(info.title)) {    // selected
                    MarkerSpec markerInfo = new MarkerSpec(info);
                    markerInfo.selected = true;
                    entry.getValue().update(markerInfo);
                } else if (entry.getValue().info.selected) {
                    MarkerSpec markerInfo = new MarkerSpec(entry.getValue().info);
                    markerInfo.selected = false;
                    entry.getValue().update(markerInfo);
                    hideInfoWindow(markerInfo);
                }
            }
        }
    }

    private void loadLocation() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                loadData();
            }
        });
    }

    /**
     * Each refresh posts this again and gives the data source a new LabelCallback.
     */
    private void loadData() {
        if (!started || config == null || ((OverlayConfig) config).dataSource == null) {
            return;
        }
        ((OverlayConfig) config).dataSource.setCallback(new LabelCallback() {
            @Override
            public void onUpdate(LabelSpec departure, ArrayList<MarkerSpec> markers) {
                // Checked again here because the data source may call back after stop.
                if (started) {
                    // A null or invalid departure yields null, and updateSingle then leaves the
                    // existing single marker untouched rather than removing it.
                    updateSingle(onDepartureSelected(departure));
                    // copyValid drops nulls and invalid specs and copies the rest, so
                    // refreshMarkers can remove items from its list without touching the caller's
                    // list.
                    refreshMarkers(copyValid(markers));
                }
            }

            @Override
            public void onReset() {
                if (started) {
                    clearSingle();
                    clearMarkers(true);
                }
            }
        });
    }

    private void setActive(boolean active) {
        mapLayer.setActive(active);
    }

    private boolean isLocked() {
        return mapLayer.getMode() == 2;
    }

    private ArrayList<MarkerSpec> copyValid(ArrayList<MarkerSpec> markers) {
        ArrayList<MarkerSpec> result = new ArrayList<>();
        if (markers != null) {
            for (MarkerSpec mi : markers) {
                if (mi != null && mi.isValid()) {
                    result.add(new MarkerSpec(mi));
                }
            }
        }
        return result;
    }

    /**
     * Reconciles markerMap with the new specs in three passes. First, existing entries found via
     * indexOf (MarkerSpec.equals) are updated in place, and unmatched entries are torn down.
     * Second, each leftover spec gets a new component and label. Third, removeKeys starts from
     * markerGroup's tags and loses each title that is kept or created, and components for the tags
     * still left are removed. Example: old entries A and B with new specs equal to B and C gives B
     * updated, A removed, C created, and a map of {B, C}.
     */
    private void refreshMarkers(ArrayList<MarkerSpec> markers) {
        HashMap<String, MarkerEntry> tempMap = new HashMap<>();
        if (markers == null) {
            markers = new ArrayList<>();
        }
        List<String> removeKeys = markerGroup.getTags();
        // Update entries that are still present, remove the others.
        for (Map.Entry<String, MarkerEntry> element : markerMap.entrySet()) {
            MarkerEntry entry = element.getValue();
            int index = markers.indexOf(entry.info);
            if (index >= 0) {
                entry.update(markers.get(index));
                tempMap.put(entry.info.title, entry);

                // Removing the matched spec stops the second loop from creating a duplicate marker
                // for it.
                markers.remove(index);
                removeKeys.remove(entry.info.title);
            } else {
                // Unmatched entries are not put into tempMap, so they drop out when markerMap is
                // replaced.
                if (entry.marker != null) {
                    componentFactory.removeComponent(entry.marker.getTag());
                }
                if (entry.label != null) {
                    entry.label.hide();
                }
            }
        }
        // Create markers for the remaining new specs.
        for (MarkerSpec spec : markers) {
            MarkerOptions options = new MarkerOptions()
                    .rotation(spec.rotation)
                    .position(spec.position);

            // A selected spec shows spec.icon and an unselected one spec.selectedIcon, the same
            // choice MarkerEntry.update makes.
            MarkerOptions tmpOptions = spec.selected ? options.icon(spec.icon) : options.icon(spec.selectedIcon);
            // A rotated marker is anchored at its centre so it turns in place; an unrotated one is
            // anchored at bottom-centre so its tip sits on the position.
            if (spec.rotation != 0) {
                tmpOptions = tmpOptions.anchor(0.5f, 0.5f);
            } else {
                tmpOptions = tmpOptions.anchor(0.5f, 1.f);
            }

            // A selected marker gets the z-index MapConstants.getLevelValue(4), the same value the
            // single marker uses, and others get 0.
            if (spec.selected) {
                tmpOptions.zIndex(MapConstants.getLevelValue(4));
            } else {
                tmpOptions.zIndex(0);
            }

            MarkerComponent markerOverlay =
                    componentFactory.getMarkerComponent(mapView, spec.title, tmpOptions);
            // The entry is looked up by title at click time, so the listener gets a copy of the
            // latest stored spec, not the one captured at creation. Returns false when there is no
            // listener or no entry.
            markerOverlay.getMarker().setOnMarkerClickListener(new com.didi.common.map.Map.OnMarkerClickListener() {
                @Override
                public boolean onMarkerClick(Marker marker) {
                    if (((OverlayConfig) config).clickListener != null) {
                        MarkerEntry markerEntry = markerMap.get(spec.title);
                        LabelClickListener clickListener = ((OverlayConfig) config).clickListener;
                        if (markerEntry != null && clickListener != null) {
                            return clickListener.onMarkerClick(marker, new MarkerSpec(markerEntry.info));
                        }
                    }
                    return false;
                }
            });

            LabelMarker label = new LabelMarker(mapView).position(spec.position);
            label.text(spec.snippet).textColor(spec.priority).icon2(spec.hoverIcon);
            // A label is shown only for a selected spec with a snippet; MarkerEntry.update applies
            // the same rule.
            if (spec.selected && spec.snippet != null) {
                label.show();
            }

            tempMap.put(spec.title, new MarkerEntry(markerOverlay, label, spec));

            removeKeys.remove(spec.title);
        }
        // Drop components whose tags are no longer used.
        for (String key : removeKeys) {
            componentFactory.removeComponent(key);
        }

        // The old map is replaced only after the first loop has finished iterating over it.
        markerMap.clear();
        markerMap = tempMap;

    }

    /**
     * With remove true, components are removed and labels hidden. With false, the markers are
     * added back into the freshly cleared markerGroup instead. Either way, info windows are hidden
     * and markerMap is emptied.
     */
    private void clearMarkers(boolean remove) {
        markerGroup.clear();
        for (Map.Entry<String, MarkerEntry> element : markerMap.entrySet()) {
            MarkerEntry entry = element.getValue();
            if (remove) {
                if (entry.marker != null) {
                    componentFactory.removeComponent(entry.marker.getTag());
                }
                if (entry.label != null) {
                    entry.label.hide();
                }
            } else {
                markerGroup.add(entry.marker);
            }
            hideInfoWindow(entry.info);
        }
        markerMap.clear();
    }

    private LabelSpec onDepartureSelected(LabelSpec info) {
        return (info != null && info.isValid()) ? new LabelSpec(info) : null;
    }

    /**
     * On the first valid spec, the marker is added straight to the map rather than through
     * componentFactory; later specs update it in place. A null spec leaves everything as it is.
     */
    private void updateSingle(LabelSpec info) {
        if (info == null) {
            return;
        }
        MarkerOptions options = new MarkerOptions().position(info.position).icon(info.icon);
        options.zIndex(MapConstants.getLevelValue(4));

        if (singleMarker == null) {
            Marker marker = mapView.getMap().addMarker(options);

            LabelMarker label = new LabelMarker(mapView)
                    .position(info.position);
            label.text(info.text)
                    .textColor(info.rotation)
                    .icon2(info.hoverIcon);
            if (info.text != null) {
                label.show();
            }

            singleMarker = new SingleMarker(marker, label, info);
        } else {
            singleMarker.update(info);
        }
    }

    /**
     * Removes the marker and, if present, the label's marker directly from the map, matching how
     * updateSingle added them. The next updateSingle then builds fresh objects.
     */
    private void clearSingle() {
        if (singleMarker != null) {
            List<IMapElement> elements = singleMarker.getElements();
            for (IMapElement element : elements) {
                mapView.getMap().remove(element);
            }
            singleMarker = null;
        }
    }

    /**
     * Keeps the last applied LabelSpec so that update can compare against it and touch only what
     * changed.
     */
    private class SingleMarker {

        Marker marker;
        LabelMarker label;
        LabelSpec info;

        SingleMarker(Marker marker, LabelMarker label, LabelSpec info) {
            this.marker = marker;
            this.label = label;
            this.info = info;
        }

        /**
         * Moves the marker on a position change and resets the icon when isSameAs reports a
         * difference. It rebuilds the label (hide, then show if the text is non-null) when
         * position or text changed. The new spec is stored last because every comparison needs the
         * old one.
         */
        void update(LabelSpec info) {
            if (!this.info.position.equals(info.position)) {
                marker.setPosition(info.position);
            }

            if (!this.info.isSameAs(info)) {
                marker.setIcon(mapView.getContext(), info.icon);
            }

            if (!this.info.position.equals(info.position)
                    || !TextUtils.equals(this.info.text, info.text)) {
                label.setPosition(info.position);
                label.setText(info.text);
                if (label.getMarker() != null) {
                    label.hide();
                }
                if (info.text != null) {
                    label.show();
                }
            }
            this.info = info;
        }

        /**
         * The label is included only while it currently has a marker.
         */
        List<IMapElement> getElements() {
            List<IMapElement> elements = new ArrayList<>();
            if (marker != null) {
                elements.add(marker);
            }
            if (label != null && label.getMarker() != null) {
                elements.add(label.getMarker());
            }
            return elements;
        }
    }

    /**
     * One entry per spec title, tying the marker component and its label to the last spec applied.
     */
    private class MarkerEntry {

        MarkerComponent marker;
        LabelMarker label;
        MarkerSpec info;

        MarkerEntry(MarkerComponent marker, LabelMarker label, MarkerSpec info) {
            this.marker = marker;
            this.label = label;
            this.info = info;
        }

        /**
         * Follows the SingleMarker.update scheme, but any isSameAs difference reapplies the icon
         * choice, rotation, z-index and anchor together. A flip of the selected flag also rebuilds
         * the label. Example: deselecting an entry with the same position and snippet hides its
         * label and leaves it hidden, because selected is now false.
         */
        void update(MarkerSpec info) {

            if (!this.info.position.equals(info.position)) {
                marker.getMarker().setPosition(info.position);
            }

            if (!this.info.isSameAs(info)) {
                BitmapDescriptor bd = info.selected ? info.icon : info.selectedIcon;
                marker.getMarker().setIcon(mapView.getContext(), bd);

                marker.getMarker().setRotation(info.rotation);
                if (info.selected) {
                    marker.getMarker().setZIndex(MapConstants.getLevelValue(4));
                } else {
                    marker.getMarker().setZIndex(0);
                }

                if (info.rotation != 0) {
                    marker.getMarker().setAnchor(0.5f, 0.5f);
                } else {
                    marker.getMarker().setAnchor(0.5f, 1.f);
                }
            }

            if (this.info.selected != info.selected
                    || !this.info.position.equals(info.position)
                    || !TextUtils.equals(this.info.snippet, info.snippet)) {
                label.setPosition(info.position);
                label.setText(info.snippet);
                if (label.getMarker() != null) {
                    label.hide();
                }
                if (info.selected && info.snippet != null) {
                    label.show();
                }
            }
            this.info = info;
        }

        /**
         * onBack adds these elements for each selected entry.
         */
        List<IMapElement> getElements() {
            List<IMapElement> elements = new ArrayList<>();
            if (marker != null) {
                elements.add(marker.getMarker());
            }
            if (label != null && label.getMarker() != null) {
                elements.add(label.getMarker());
            }
            return elements;
        }
    }
}
