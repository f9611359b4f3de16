/*
 * Shows cars sliding around a map point through a CarSlidingRender. A position change cancels
 * pending work and starts a refresh chain on the main thread: each run asks the data source for
 * render data at that point, then schedules itself again after the refresh interval while the
 * component is active. Results are rendered only when their scene id still matches the current one
 * and their position equals the point requested; otherwise the render is released. state is 0
 * until show or hide is called and again after destroy, and position updates are ignored while it
 * is 0.
 */
package com.didi.map.flow.component.sliding;

import android.os.Handler;
import android.os.Looper;

import com.didi.common.map.model.LatLng;
import com.didi.map.flow.component.MapComponent;
import com.didi.map.flow.overlay.car.CenterChangeListener;
import com.didi.map.flow.overlay.car.MarkerIconProvider;
import com.didi.map.flow.route.NamedItem;
import com.didichuxing.carsliding.api.CarSlidingRender;
import com.didichuxing.carsliding.api.CarSlidingRenderFactory;
import com.didichuxing.carsliding.model.RenderParams;

public class SlidingCarComponent implements MapComponent<SlidingCarParams> {
    /**
     * Lower bound for the refresh interval; smaller values from params are raised to it.
     */
    private static final int MIN_REFRESH_MS = 2000;
    public static final int RETRY_DELAY_MS = 500;
    private static final int DEFAULT_REFRESH_MS = 10000;

    private CarSlidingRender carRender;
    private NamedItem sceneIdSource;
    private CenterChangeListener dataSource;
    private MarkerIconProvider iconSource;
    private Handler handler;
    private long refreshIntervalMs = 10000;
    private LatLng lastPosition;
    /**
     * 0 means inactive; show sets 1 and hide sets 2.
     */
    private int state = 0;

    @Override
    public String getKey() {
        return "SLIDING_ID";
    }

    @Override
    public int getType() {
        return state;
    }

    @Override
    public boolean start(SlidingCarParams params) {
        // start must run before show, hide, update or destroy, which use carRender without a null
        // check.
        carRender = CarSlidingRenderFactory.createRender(params.map);
        carRender.initIcon(params.iconSource.getNormalIcon(), params.iconSource.getSelectedIcon());
        sceneIdSource = params.sceneIdSource;
        dataSource = params.dataSource;
        iconSource = params.iconSource;

        // Binding the handler to the main looper keeps every refresh run on the main thread.
        handler = new Handler(Looper.getMainLooper());
        refreshIntervalMs = params.refreshIntervalMs;
        // For example, 500 becomes 2000, while 5000 is kept.
        if(refreshIntervalMs < MIN_REFRESH_MS) {
            refreshIntervalMs = MIN_REFRESH_MS;
        }
        return true;
    }

    @Override
    public void hide() {
        state = 2;
        carRender.show(true);
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            Runnable taskRunner = createRefreshTask(lastPosition);
            handler.post(taskRunner);
        }
    }

    @Override
    public void show() {
        state = 1;
        carRender.hide(true);
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Swaps the sources in place; a running refresh chain picks up the new interval the next time
     * it reschedules.
     */
    @Override
    public void update(SlidingCarParams params) {
        sceneIdSource = params.sceneIdSource;
        dataSource = params.dataSource;
        iconSource = params.iconSource;
        carRender.initIcon(params.iconSource.getNormalIcon(), params.iconSource.getSelectedIcon());

        refreshIntervalMs = params.refreshIntervalMs;
        if(refreshIntervalMs < MIN_REFRESH_MS) {
            refreshIntervalMs = MIN_REFRESH_MS;
        }
    }

    @Override
    public void destroy() {
        state = 0;
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        release();
    }

    /**
     * Stops the refresh chain without changing state, so a later onPositionChanged starts it
     * again.
     */
    public void cancelRefresh() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Null centres are dropped; otherwise all pending runs are removed so only one chain exists,
     * and a new one starts at once for this point, which is also kept in lastPosition for hide.
     */
    public void onPositionChanged(LatLng center) {
        if (state != 0 && center != null) {
            lastPosition = center;
            if (handler != null) {
                handler.removeCallbacksAndMessages(null);
                Runnable taskRunner = createRefreshTask(center);
                handler.post(taskRunner);
            }
        }
    }

    private void requestRender(final LatLng position) {
        // A coordinate exactly 0 on either axis is treated as no position and nothing is
        // requested.
        if (state == 0 || position == null || position.latitude == 0 || position.longitude == 0) {
            return;
        }

        dataSource.onCenterChanged(position, new SlidingRenderCallback() {
            @Override
            public void onRenderResult(int sceneId, LatLng renderPos, RenderParams params) {
                if (state == 0) {
                    release();
                } else if (sceneId != sceneIdSource.getId()) {
                    // A scene id different from the current source's means the result belongs to
                    // an older scene.
                    release();
                } else if (renderPos == null || renderPos.latitude == 0 || renderPos.longitude == 0) {
                    release();
                } else if (Double.compare(position.latitude, renderPos.latitude) == 0
                        && Double.compare(position.longitude, renderPos.longitude) == 0) {
                    // Exact double comparison: a result for (39.9, 116.3) is drawn only if that is
                    // the point this request asked for, so data for any other point is released
                    // instead. Icons are reapplied first so changes from update take effect.
                    carRender.initIcon(iconSource.getNormalIcon(), iconSource.getSelectedIcon());
                    carRender.render(params);
                } else {
                    release();
                }
            }

            @Override
            public void onRenderCancelled() {
                carRender.hide(true);
            }
        });
    }

    // Reschedules itself while the component is active
    private Runnable createRefreshTask(final LatLng center) {
        return new Runnable() {
            @Override
            public void run() {
                requestRender(center);
                // The chain stops once state is 0, as after destroy.
                if (state != 0) {
                    Runnable nextTask = createRefreshTask(center);
                    handler.postDelayed(nextTask, refreshIntervalMs);
                }
            }
        };
    }

    private void release() {
        carRender.hide(true);
        carRender.destroy();
    }
}
