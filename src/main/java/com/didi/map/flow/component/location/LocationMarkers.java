/*
 * Draws the user's location as two markers, an arrow and an avatar, on a shared Map, both centred
 * on the same point and given z-index levels 1 and 2. The markers are not created in the
 * constructor: the first updatePosition with a non-null point adds them, later calls move them,
 * and clear removes them so the next position update adds fresh ones. Rotation touches only the
 * arrow. Visibility, click, info-window and adapter calls change the markers only when both exist,
 * so such calls made before the first position update leave the markers untouched.
 */
package com.didi.map.flow.component.location;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.View;

import com.didi.common.map.Map;
import com.didi.common.map.internal.IMapElement;
import com.didi.common.map.model.BitmapDescriptorFactory;
import com.didi.common.map.model.LatLng;
import com.didi.common.map.model.Marker;
import com.didi.common.map.model.MarkerOptions;
import com.didi.map.flow.R;
import com.didi.map.flow.util.MapConstants;

import java.util.ArrayList;
import java.util.List;

class LocationMarkers {
    private static final String TAG = "MyLocationMarker";
    private Map map;
    private Context context;
    private Marker arrowMarker;
    private Marker avatarMarker;
    /**
     * Both option objects are built once in the constructor and reused as templates; their
     * position and rotation are overwritten on each add or rotation change.
     */
    private MarkerOptions avatarOptions;
    private MarkerOptions arrowOptions;
    private AccuracyCircle accuracyCircle;
    private static final String ARROW_TAG = "map_location_arrow_tag";
    private static final String AVATAR_TAG = "map_location_avator_tag";

    public LocationMarkers(MapContext mapContext) {
        this.context = mapContext.context;
        this.map = mapContext.map;
        arrowOptions = new MarkerOptions();
        // Each icon is decoded from resources here, once per instance, and anchored at 0.5,0.5 so
        // the image centre sits on the location.
        arrowOptions.icon(BitmapDescriptorFactory.fromBitmap(
                BitmapFactory.decodeResource(context.getResources(), R.drawable.mfv_location_arrow)));
        arrowOptions.anchor(0.5f, 0.5f);
        arrowOptions.title("location");
        arrowOptions.zIndex(MapConstants.getLevelValue(1));

        avatarOptions = new MarkerOptions();
        avatarOptions.icon(BitmapDescriptorFactory.fromBitmap(
                BitmapFactory.decodeResource(context.getResources(), R.drawable.mfv_location_avator)));
        avatarOptions.anchor(0.5f, 0.5f);
        avatarOptions.title("location");
        avatarOptions.zIndex(MapConstants.getLevelValue(2));
    }

    public void hide() {
        setVisible(false);
    }

    public void show() {
        setVisible(true);
    }

    /**
     * Removes both markers from the map and nulls them, so isShown turns false and the next
     * updatePosition adds new markers instead of moving the old ones.
     */
    public void clear() {
        if (arrowMarker != null) {
            map.remove(arrowMarker);
            arrowMarker = null;
        }
        if (avatarMarker != null) {
            map.remove(avatarMarker);
            avatarMarker = null;
        }
        if (accuracyCircle != null) {
            accuracyCircle.hide();
            accuracyCircle = null;
        }
    }

    /**
     * Has an effect only while an accuracy circle is held; otherwise the call is ignored.
     */
    public void updateAccuracy(LatLng latLng, float accuracy) {
        if (accuracyCircle != null) {
            accuracyCircle.updateCircle(latLng, accuracy);
        }
    }

    /**
     * A null position is ignored, leaving the markers where they were.
     */
    public void updatePosition(LatLng position) {
        if (position != null) {
            updateArrowMarker(position);
            updateAvatarMarker(position);
            if (accuracyCircle == null) {
            }
        }
    }

    /**
     * Adds the arrow on first use and moves it afterwards; the equals check skips setPosition when
     * the point is unchanged. If addMarker returns null the field stays null and the next call
     * tries to add it again.
     */
    private void updateArrowMarker(LatLng position) {
        if (arrowMarker == null) {
            if (arrowOptions != null) {
                arrowOptions.position(position);
                arrowMarker = this.map.addMarker(ARROW_TAG, arrowOptions);
                if (arrowMarker != null) {
                    arrowMarker.setVisible(true);
                    // The dodge setting from the options is reapplied after every add, move and
                    // rotation of the arrow.
                    arrowMarker.setDodgeInfoWindowEnabled(arrowOptions.getInfoWindowOptions().isDodgeEnabled());
                }
            }
        } else if (!position.equals(arrowMarker.getPosition())) {
            arrowMarker.setPosition(position);
            arrowMarker.setDodgeInfoWindowEnabled(arrowOptions.getInfoWindowOptions().isDodgeEnabled());
        }
    }

    private void updateAvatarMarker(LatLng position) {
        if (avatarMarker == null) {
            if (avatarOptions != null) {
                avatarOptions.position(position);
                avatarMarker = this.map.addMarker(AVATAR_TAG, avatarOptions);
                if (avatarMarker != null) {
                    avatarMarker.setVisible(true);
                }
            }
        } else if (!position.equals(avatarMarker.getPosition())) {
            avatarMarker.setPosition(position);
        }
    }

    /**
     * Rotation is applied only once the arrow exists and only when it differs from the current
     * value by more than 0.8: for a marker at 10.0, a value of 10.5 is dropped and 11.0 is
     * applied. The new value is stored in arrowOptions as well.
     */
    public void updateRotation(float rotation) {
        if (arrowOptions != null && arrowMarker != null) {
            if (Math.abs(rotation - arrowMarker.getRotation()) > 0.8) {
                arrowOptions.rotation(rotation);
                arrowMarker.setRotation(arrowOptions.getRotation());
                arrowMarker.setDodgeInfoWindowEnabled(arrowOptions.getInfoWindowOptions().isDodgeEnabled());
            }
        }
    }

    /**
     * Returns a new list of zero to two elements, arrow first, holding only the markers that
     * currently exist.
     */
    public List<IMapElement> getMarkers() {
        List<IMapElement> markers = new ArrayList<IMapElement>(2);
        if (arrowMarker != null) {
            markers.add(arrowMarker);
        }
        if (avatarMarker != null) {
            markers.add(avatarMarker);
        }
        return markers;
    }

    /**
     * Installs a new adapter built from the given views on each call, then opens both windows, but
     * only if both markers exist.
     */
    public void showInfoWindows(View... view) {
        setInfoWindowAdapter(new ViewsInfoWindowAdapter(view));
        if (arrowMarker != null && avatarMarker != null) {
            arrowMarker.showInfoWindow();
            avatarMarker.showInfoWindow();
        }
    }

    public void hideInfoWindows() {
        if (arrowMarker != null && avatarMarker != null) {
            arrowMarker.hideInfoWindow();
            avatarMarker.hideInfoWindow();
        }
    }

    /**
     * False until both markers have been added, and again after clear.
     */
    public boolean isShown() {
        return arrowMarker != null && avatarMarker != null
                && arrowMarker.isVisible() && avatarMarker.isVisible();
    }

    /**
     * The markers change only as a pair, while the accuracy circle is handled on its own.
     */
    public void setVisible(boolean isVisible) {
        if (arrowMarker != null && avatarMarker != null) {
            arrowMarker.setVisible(isVisible);
            avatarMarker.setVisible(isVisible);
        }
        if (accuracyCircle != null) {
            accuracyCircle.setVisible(isVisible);
        }
    }

    public void setMarkerClickListener(Map.OnMarkerClickListener listener) {
        if (arrowMarker != null && avatarMarker != null) {
            arrowMarker.setOnMarkerClickListener(listener);
            avatarMarker.setOnMarkerClickListener(listener);
        }
    }

    public void setInfoWindowAdapter(Map.InfoWindowAdapter adapter) {
        if (arrowMarker != null && avatarMarker != null) {
            arrowMarker.setInfoWindowAdapter(adapter);
            avatarMarker.setInfoWindowAdapter(adapter);
        }
    }

    public void setInfoWindowClickListener(Map.OnInfoWindowClickListener listener) {
        if (arrowMarker != null && avatarMarker != null) {
            arrowMarker.setOnInfoWindowClickListener(listener);
            avatarMarker.setOnInfoWindowClickListener(listener);
        }
    }

    /**
     * Supplies the same content view for every marker, since getInfoWindow ignores the marker and
     * position it is given.
     */
    private class ViewsInfoWindowAdapter implements Map.InfoWindowAdapter {
        private View[] views;

        public ViewsInfoWindowAdapter(View... views) {
            this.views = views;
        }

        @Override
        public View getInfoContents(Marker marker, Position position) {
            return null;
        }

        @Override
        public View[] getInfoWindow(Marker marker, Position position) {
            // Uses the second view if given, otherwise the first one
            View contentView = null;
            if (views != null) {
                if (views.length >= 2) {
                    contentView = views[1];
                } else if (views.length >= 1) {
                    contentView = views[0];
                }
            }
            // Returns a two-slot array whose second slot is always null; the first slot is null
            // when views is null or empty.
            View[] views = new View[2];
            views[0] = contentView;
            views[1] = null;
            return views;
        }
    }
}
