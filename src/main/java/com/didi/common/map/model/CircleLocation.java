/*
 * Wraps a circle drawn through a location-circle delegate and keeps the CircleOptions that the
 * delegate last accepted. Each setter sends the value to the delegate first and only then writes
 * it into the cached options. So the cache changes only when the delegate did not throw
 * MapNotExistApiException, which is caught and passed to MapExceptionHandler. The property getters
 * read the cache alone, never the delegate, so they return null, 0 or false until setOptions has
 * succeeded. Equality and hashing rest on the delegate's id.
 */
package com.didi.common.map.model;

import android.util.Log;

import com.didi.common.map.internal.ILocationCircleDelegate;
import com.didi.common.map.internal.IMapElement;
import com.didi.common.map.internal.IMapElementOptions;
import com.didi.common.map.internal.MapExceptionHandler;
import com.didi.common.map.model.throwable.MapNotExistApiException;

import java.util.ArrayList;
import java.util.List;

public class CircleLocation implements IMapElement {

    /**
     * Set once in the constructor and never null-checked, so it must be non-null; a null delegate
     * makes every forwarding method throw NullPointerException.
     */
    private ILocationCircleDelegate mDelegate = null;
    /**
     * Null until setOptions succeeds, and then it is the caller's own CircleOptions instance, so
     * the setters below also change that object as the caller sees it.
     */
    private CircleOptions mOptions = null;

    public CircleLocation(ILocationCircleDelegate delegate) {
        mDelegate = delegate;
    }

    public LatLng getCenter() {
        return mOptions == null ? null : mOptions.getCenter();
    }

    public int getFillColor() {
        return mOptions == null ? 0 : mOptions.getFillColor();
    }

    public double getRadius() {
        return mOptions == null ? 0 : mOptions.getRadius();
    }

    public int getStrokeColor() {
        return mOptions == null ? 0 : mOptions.getStrokeColor();
    }

    public float getStrokeWidth() {
        return mOptions == null ? 0 : mOptions.getStrokeWidth();
    }

    public void setCenter(LatLng ll) {
        try {
            // The delegate is called first: if it throws, the catch skips the cache update, so
            // mOptions stays in step with what the delegate accepted.
            mDelegate.setCenter(ll);

            // With no options set yet, the value reaches the delegate but is not remembered, so
            // getCenter still returns null.
            if (mOptions != null) {
                mOptions.center(ll);
            }
        } catch (MapNotExistApiException e) {
            MapExceptionHandler.printMapNotExistApiException(e);
        }
    }

    public void setFillColor(int color) {
        try {
            mDelegate.setFillColor(color);

            if (mOptions != null) {
                mOptions.fillColor(color);
            }
        } catch (MapNotExistApiException e) {
            MapExceptionHandler.printMapNotExistApiException(e);
        }
    }

    public void setRadius(double radius) {
        try {

            // NaN is rejected before the delegate sees it, so the map and the cache both keep the
            // old radius; only NaN is filtered, and every other double, infinities included, is
            // forwarded.
            if (Double.isNaN(radius)) {
                Log.e("map", "error radius is = " + radius);

            } else {
                mDelegate.setRadius(radius);

                if (mOptions != null) {
                    mOptions.radius(radius);
                }
            }
        } catch (MapNotExistApiException e) {
            MapExceptionHandler.printMapNotExistApiException(e);
        }
    }

    public void setStrokeColor(int color) {
        try {
            mDelegate.setStrokeColor(color);

            if (mOptions != null) {
                mOptions.strokeColor(color);
            }
        } catch (MapNotExistApiException e) {
            MapExceptionHandler.printMapNotExistApiException(e);
        }
    }

    public void setStrokeWidth(float stoke) {
        try {
            mDelegate.setStrokeWidth(stoke);

            if (mOptions != null) {
                mOptions.strokeWidth(stoke);
            }
        } catch (MapNotExistApiException e) {
            MapExceptionHandler.printMapNotExistApiException(e);
        }
    }

    @Override
    public void setOptions(IMapElementOptions options) {
        // Any other options type, and null, is ignored without any log.
        if (options instanceof CircleOptions) {
            try {
                mDelegate.setCircleOptions((CircleOptions) options);
                // Assigned only after the delegate accepts the options, so a failing call leaves
                // the previous options in place.
                mOptions = (CircleOptions) options;
            } catch (MapNotExistApiException e) {
                MapExceptionHandler.printMapNotExistApiException(e);
            }
        }
    }

    @Override
    public IMapElementOptions getOptions() {
        return mOptions;
    }

    @Override
    public String getId() {
        // Stays null when the delegate throws, and equals and hashCode then treat the instance as
        // having no id.
        String id = null;

        try {
            id = mDelegate.getId();
        } catch (MapNotExistApiException e) {
            MapExceptionHandler.printMapNotExistApiException(e);
        }

        return id;
    }

    @Override
    public void setZIndex(int zIndex) {
        try {
            mDelegate.setZIndex(zIndex);

            if (mOptions != null) {
                mOptions.zIndex(zIndex);
            }
        } catch (MapNotExistApiException e) {
            MapExceptionHandler.printMapNotExistApiException(e);
        }
    }

    @Override
    public int getZIndex() {
        return mOptions == null ? 0 : mOptions.getZIndex();
    }

    @Override
    public void setVisible(boolean invisible) {
        try {
            mDelegate.setVisible(invisible);

            if (mOptions != null) {
                mOptions.visible(invisible);
            }
        } catch (MapNotExistApiException e) {
            MapExceptionHandler.printMapNotExistApiException(e);
        }
    }

    @Override
    public boolean isVisible() {
        return mOptions == null ? false : mOptions.isVisible();
    }

    @Override
    public boolean isClickable() {
        return mOptions == null ? false : mOptions.isClickable();
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof CircleLocation)) {
            return false;
        }
        if (this == obj) {
            return true;
        }
        // Distinct wrappers with equal delegate ids count as equal; if this id is null, only the
        // identical instance matches, which the check above already handled.
        String id = getId();

        return id != null ? id.equals(((CircleLocation) obj).getId()) : false;
    }

    @Override
    public int hashCode() {
        String id = getId();

        // A null id hashes to 0, which fits equals because null-id instances equal only
        // themselves.
        return id == null ? 0 : id.hashCode();
    }

    @Override
    public List<LatLng> getBounderPoints() {
        List<LatLng> list = new ArrayList<LatLng>();

        // The circle gives only its center, with no radius extent; before setOptions the list
        // holds a single null element.
        list.add(getCenter());

        return list;
    }

    @Override
    public Object getElement() {
        return mDelegate.getElement();
    }

    public void animationTo(float radius) {
        try {
            mDelegate.animationTo(radius);

            if (mOptions != null) {
                // The float target is widened to double and cached as soon as the delegate call
                // returns without throwing.
                mOptions.radius(radius);
            }
        } catch (MapNotExistApiException e) {
            MapExceptionHandler.printMapNotExistApiException(e);
        }
    }
}
