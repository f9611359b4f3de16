/*
 * Places and maintains the start and end markers of a route, each a map marker with an address
 * label, from a RouteMarkerInfo. bindData tears everything down and rebuilds it. refreshData and
 * the two setters compare new values with those recorded in endpoints and only move, re-icon or
 * rebuild what differs. setEndIconView swaps the end icon for a composite bitmap and sets
 * iconChanged, so refreshEndIcon can later restore the plain icon. computeOffsets projects both
 * markers to screen coordinates and sizes the padding from their icons, info windows and labels.
 */
package com.didi.map.flow.component.endpoint;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.didi.common.map.Map;
import com.didi.common.map.MapVendor;
import com.didi.common.map.MapView;
import com.didi.common.map.Projection;
import com.didi.common.map.internal.IMapElement;
import com.didi.common.map.model.BitmapDescriptorFactory;
import com.didi.common.map.model.LatLng;
import com.didi.common.map.model.Marker;
import com.didi.common.map.model.MarkerOptions;
import com.didi.map.flow.R;
import com.didi.map.flow.model.RouteMarkerInfo;
import com.didi.map.flow.component.MapComponent;
import com.didi.map.flow.util.MapHelper;
import com.didi.map.flow.util.MapConstants;
import com.didi.map.flow.widget.AddressMarker;

import java.util.ArrayList;
import java.util.List;

public class EndpointsComponent implements MapComponent<RouteMarkerInfo> {

    private MapView mapView;
    private Marker startMarker;
    private Marker endMarker;
    private AddressMarker startLabel;
    private AddressMarker endLabel;
    /**
     * Set by setEndIconView when the end marker shows a composite bitmap. refreshEndIcon restores
     * the plain icon only while this is true, and bindData clears it.
     */
    private boolean iconChanged = false;
    /**
     * Holds the last applied values, which the setters compare against to skip unchanged work.
     * bindData and refreshData replace it with the caller's object, so later setter calls write
     * into that same object.
     */
    private RouteMarkerInfo endpoints = new RouteMarkerInfo();

    public EndpointsComponent(MapView mapView) {
        this.mapView = mapView;
    }

    /**
     * Returns a new list holding the start marker and its label's elements, whichever exist. The
     * list is empty before bindData or after destroy.
     */
    public List<IMapElement> getStartElements() {
        List<IMapElement> elements = new ArrayList<IMapElement>();
        if (startMarker != null) {
            elements.add(startMarker);
        }

        if (startLabel != null) {
            elements.addAll(startLabel.getElements());
        }

        return elements;
    }

    /**
     * Same as getStartElements, for the end marker and end label.
     */
    public List<IMapElement> getEndElements() {
        List<IMapElement> elements = new ArrayList<IMapElement>();
        if (endMarker != null) {
            elements.add(endMarker);
        }

        if (endLabel != null) {
            elements.addAll(endLabel.getElements());
        }

        return elements;
    }

    @Override
    public String getKey() {
        return "START_END_MARKER_ID";
    }

    @Override
    public int getType() {
        return 2;
    }

    @Override
    public boolean start(RouteMarkerInfo info) {
        return bindData(info);
    }

    /**
     * Full rebuild: removeAll nulls every marker and label first, so both setters take their
     * create branches instead of comparing against the old endpoints. A false return means nothing
     * was changed, while invalid start or end data is skipped silently inside the setters.
     */
    public boolean bindData(RouteMarkerInfo info) {
        if (mapView == null || info == null) {
            return false;
        }

        removeAll();
        setStartPoint(info.startPoint, info.startName, info.startIconRes);
        setEndPoint(info.endPoint, info.endName, info.endIconRes);
        this.endpoints = info;
        this.iconChanged = false;
        return true;
    }

    @Override
    public void hide() {
        // do nothing.
    }

    @Override
    public void show() {
        // do nothing.
    }

    @Override
    public void update(RouteMarkerInfo info) {
        refreshData(info);
    }

    /**
     * In-place update: unlike bindData, existing markers are kept, only changed fields are
     * applied, and iconChanged is left as it is.
     */
    public void refreshData(RouteMarkerInfo info) {
        if (mapView == null || info == null) {
            return;
        }

        setStartPoint(info.startPoint, info.startName, info.startIconRes);
        setEndPoint(info.endPoint, info.endName, info.endIconRes);
        this.endpoints = info;
    }

    @Override
    public void destroy() {
        removeAll();
    }
    
    /**
     * Rebuilds the end marker's options from the recorded end point and icon resource, undoing a
     * composite icon set by setEndIconView. Without iconChanged it does nothing.
     */
    public void refreshEndIcon() {
        if (mapView != null
                && endMarker != null
                && iconChanged) {
            MarkerOptions options = buildMarkerOptions(mapView.getContext(),
                    endpoints.endPoint, endpoints.endIconRes);
            endMarker.setOptions(options);
            this.iconChanged = false;
        }
    }

    public void setStartPoint(LatLng position, String name,
                              @DrawableRes int iconRes) {
        // All three values are required; if any one is missing, the marker, the label and the
        // recorded values stay untouched.
        if (position == null || TextUtils.isEmpty(name) || iconRes == 0) {
            return;
        }

        // For an existing marker, it is moved and re-iconed only when the icon or position differs
        // from the recorded one. For example, the same icon with an equal LatLng makes no map
        // call.
        if (startMarker != null && endpoints != null) {
            if (endpoints.startIconRes != iconRes
                    || !position.equals(endpoints.startPoint)) {
                startMarker.setPosition(position);
                startMarker.setIcon(mapView.getContext(), BitmapDescriptorFactory.fromResource(mapView.getContext(), iconRes));
            }
        } else {
            if (startMarker != null) {
                mapView.getMap().remove(startMarker);
            }

            // Creates the marker with the bottom-centre anchor and fixed z level from
            // buildMarkerOptions.
            startMarker = mapView.getMap().addMarker(
                    buildMarkerOptions(mapView.getContext(), position, iconRes));
        }

        if (startLabel != null && endpoints != null) {
            // The label is an AddressMarker that is rebuilt rather than edited: the old one is
            // removed from the map and a new one added whenever the name or position changes.
            if (!TextUtils.equals(name, endpoints.startName)
                    || !position.equals(endpoints.startPoint)) {
                startLabel.removeFromMap(mapView.getMap());
                if (!TextUtils.isEmpty(name)) {
                    startLabel = new AddressMarker(mapView.getContext(),
                            position, name);
                    startLabel.addToMap(mapView.getMap());
                }
            }
        } else {
            if (startLabel != null) {
                startLabel.removeFromMap(mapView.getMap());
            }

            if (!TextUtils.isEmpty(name)) {
                startLabel = new AddressMarker(mapView.getContext(), position,
                        name);
                startLabel.addToMap(mapView.getMap());
            }
        }

        // Recorded only after the map is updated, so the next call compares against what is now
        // shown.
        this.endpoints.startPoint = position;
        this.endpoints.startName = name;
        this.endpoints.startIconRes = iconRes;
    }

    /**
     * Same flow as setStartPoint, for the end marker and label, but it reports the result: false
     * only for a null position, an empty name or a zero icon resource.
     */
    public boolean setEndPoint(LatLng position, String name,
            @DrawableRes int iconRes) {
        if (position == null || TextUtils.isEmpty(name) || iconRes == 0) {
            return false;
        }

        if (endMarker != null && endpoints != null) {
            if (endpoints.endIconRes != iconRes
                    || !position.equals(endpoints.endPoint)) {
                endMarker.setPosition(position);
                endMarker.setIcon(mapView.getContext(), BitmapDescriptorFactory.fromResource(mapView.getContext(), iconRes));
            }
        } else {
            if (endMarker != null) {
                mapView.getMap().remove(endMarker);
            }

            endMarker = mapView.getMap().addMarker(
                    buildMarkerOptions(mapView.getContext(), position, iconRes));
        }

        if (endLabel != null && endpoints != null) {
            if (!TextUtils.equals(name, endpoints.endName)
                    || !position.equals(endpoints.endPoint)) {
                endLabel.removeFromMap(mapView.getMap());
                if (!TextUtils.isEmpty(name)) {
                    endLabel = new AddressMarker(mapView.getContext(), position,
                            name);
                    endLabel.addToMap(mapView.getMap());
                }
            }
        } else {
            if (endLabel != null) {
                endLabel.removeFromMap(mapView.getMap());
            }
            if (!TextUtils.isEmpty(name)) {
                endLabel = new AddressMarker(mapView.getContext(), position,
                        name);
                endLabel.addToMap(mapView.getMap());
            }
        }

        this.endpoints.endPoint = position;
        this.endpoints.endName = name;
        this.endpoints.endIconRes = iconRes;
        return true;
    }

    /**
     * Shows a custom view as the start marker's info window. Returns false when the marker, view,
     * map view or map is missing.
     */
    public boolean showInfoWindow2(@NonNull View view, @Nullable Map.OnInfoWindowClickListener listener) {
        if (startMarker == null || view == null || mapView == null
                || mapView.getMap() == null) {
            return false;
        }

        // Google maps with a marker id use the marker's own info window builder. Other vendors, or
        // a marker without an id, get an adapter that returns the view as a one-element array with
        // no contents view.
        if (mapView.getMap().getMapVendor() == MapVendor.GOOGLE
                && startMarker.getId() != null) {
            if (listener != null) {
                startMarker.setOnInfoWindowClickListener(listener);
            }
            startMarker.buildInfoWindow(mapView.getMap(), mapView.getContext().getApplicationContext())
                    .showInfoWindow(view);
        } else {
            Map.InfoWindowAdapter adapter = new Map.InfoWindowAdapter() {

                @Override
                public View[] getInfoWindow(Marker marker, Position position) {
                    return new View[] { view };
                }

                @Override
                public View getInfoContents(Marker marker, Position position) {
                    return null;
                }
            };
            startMarker.setInfoWindowAdapter(adapter);
            if (listener != null) {
                startMarker.setOnInfoWindowClickListener(listener);
            }
            startMarker.showInfoWindow();
        }
        return true;
    }

    /**
     * Also detaches any click listener that showInfoWindow2 installed.
     */
    public void hideInfoWindow() {
        if (startMarker != null) {
            startMarker.setOnInfoWindowClickListener(null);
            startMarker.hideInfoWindow();
        }
    }

    /**
     * Replaces the end icon with a bitmap of the given view stacked with the current end icon, and
     * the marker keeps it until refreshEndIcon or a rebuild. Returns false if the map view, end
     * marker or view is missing.
     */
    public boolean setEndIconView(@NonNull View view) {
        if (mapView == null || endMarker == null || view == null) {
            return false;
        }

        Bitmap bitmap = createInfoBitmap(mapView.getContext(), view,
                endpoints.endIconRes);
        endMarker.setIcon(mapView.getContext(), BitmapDescriptorFactory.fromBitmap(bitmap));
        this.iconChanged = true;
        return true;
    }

    /**
     * Removes all four map elements and nulls the fields, which forces the setters to recreate
     * them.
     */
    private void removeAll() {
        if (mapView != null) {
            if (startMarker != null) {
                mapView.getMap().remove(startMarker);
                startMarker = null;
            }

            if (endMarker != null) {
                mapView.getMap().remove(endMarker);
                endMarker = null;
            }

            if (startLabel != null) {
                startLabel.removeFromMap(mapView.getMap());
                startLabel = null;
            }

            if (endLabel != null) {
                endLabel.removeFromMap(mapView.getMap());
                endLabel = null;
            }
        }
    }

    private MarkerOptions buildMarkerOptions(Context context, LatLng position, @DrawableRes int iconRes) {
        MarkerOptions temp = new MarkerOptions();
        // Anchor (0.5, 1) puts the bottom centre of the icon on the coordinate. Markers are not
        // draggable and sit at the z level MapConstants gives for 5.
        temp.position(position).anchor(0.5f, 1f)
                .icon(BitmapDescriptorFactory.fromResource(context, iconRes))
                .draggable(false).zIndex(MapConstants.getLevelValue(5));
        return temp;
    }

    private static Bitmap createInfoBitmap(Context context, View view, @DrawableRes int iconRes) {
        // Inflates the info-window layout without a parent, puts a snapshot of the view in one
        // ImageView and the icon bitmap in the other, then snapshots the whole layout into a
        // single bitmap.
        View root = LayoutInflater.from(context).inflate(
                R.layout.mfv_marker_info_window, null);
        ((ImageView) root.findViewById(R.id.mfv_info_window))
                .setImageBitmap(MapHelper.viewToBitmap(view));
        ((ImageView) root.findViewById(R.id.mfv_marker))
                .setImageBitmap(BitmapDescriptorFactory.fromResource(context, iconRes).getBitmap());

        return MapHelper.viewToBitmap(root);
    }

    public void setMarkerClickListener(Map.OnMarkerClickListener listener) {
        if (startMarker != null) {
            startMarker.setOnMarkerClickListener(listener);
        }
    }

    /**
     * Compares projected screen x coordinates. Returns false when either marker is missing, and
     * computeOffsets then treats the end marker as the left one.
     */
    private boolean isStartLeftOfEnd() {
        boolean result = false;
        if (startMarker != null && endMarker != null) {
            Projection projection = mapView.getMap().getProjection();
            PointF startPoint = projection.toScreenLocation(startMarker
                    .getPosition());
            PointF endPoint = projection.toScreenLocation(endMarker
                    .getPosition());
            result = startPoint.x < endPoint.x;
        }

        return result;
    }

    /**
     * Screen y grows downwards, so a smaller y means higher on screen. Returns false when either
     * marker is missing.
     */
    private boolean isStartAboveEnd() {
        boolean result = false;
        if (startMarker != null && endMarker != null) {
            Projection projection = mapView.getMap().getProjection();
            PointF startPoint = projection.toScreenLocation(startMarker
                    .getPosition());
            PointF endPoint = projection.toScreenLocation(endMarker
                    .getPosition());
            result = startPoint.y < endPoint.y;
        }

        return result;
    }

    /**
     * Height of the marker icon plus, when an info window is attached, the height of its window
     * marker; for example 60 + 40 = 100 px.
     */
    private int getTotalHeight(Marker marker) {
        int result = 0;
        result += marker.getMarkerSize().height;

        Marker.InfoWindow window = marker.getInfoWindow();
        if (window != null) {
            result += window.getInfoWindowMarker().getMarkerSize().height;
        }

        return result;
    }

    /**
     * The info window's width replaces the marker width rather than adding to it, and is then
     * halved: a 40 px marker with a 200 px window gives 100.
     */
    private int getHalfWidth(Marker marker) {
        int width = marker.getMarkerSize().width;
        Marker.InfoWindow window = marker.getInfoWindow();

        if (window != null) {
            width = window.getInfoWindowMarker().getMarkerSize().width;
        }

        return width / 2;
    }

    /**
     * With an info window, returns the larger of half the window width and the label's full name
     * width; without one, returns the label's name width alone. The label passed in must be
     * non-null.
     */
    private int getHalfWidthWithLabel(Marker marker, AddressMarker label) {
        int halfWidth = marker.getMarkerSize().width / 2;
        Marker.InfoWindow window = marker.getInfoWindow();
        if (window != null) {
            int infoWidth = window.getInfoWindowMarker().getMarkerSize().width / 2;
            return Math.max(infoWidth, label.getNameMarkerWidth());
        }
        return label.getNameMarkerWidth();
    }

    // Screen padding that keeps both endpoint markers and their labels in view.
    public Margins computeOffsets() {
        // Every side starts at 10 dp converted to pixels, and then only left, right and top grow.
        Margins margin = new Margins();
        margin.left = MapHelper.dpToPx(mapView.getContext(), 10.0F);
        margin.right = margin.left;
        margin.top = margin.left;
        margin.bottom = margin.left;
        // The left side gets the leftmost marker's half width, and the right side gets the other
        // marker together with its label. For example, with a 20 px base and the start marker on
        // the left with a 40 px icon and no window, left becomes 20 + 20 = 40.
        if (isStartLeftOfEnd()) {
            margin.left += getHalfWidth(startMarker);
            margin.right += getHalfWidthWithLabel(endMarker, endLabel);
        } else {
            margin.left += getHalfWidth(endMarker);
            margin.right += getHalfWidthWithLabel(startMarker, startLabel);
        }

        if (isStartAboveEnd()) {
            // Added to the 10 dp base, like left and right. Bottom keeps only the
            // base.
            margin.top += getTotalHeight(startMarker);
        } else {
            margin.top += getTotalHeight(endMarker);
        }

        return margin;
    }

    /**
     * Padding in pixels filled in by computeOffsets; bottom always keeps the base value.
     */
    public class Margins {
        public int left;
        public int top;
        public int right;
        public int bottom;
    }
}
