/*
 * Polls on-trip routes from a Runnable posted to a main-looper Handler. Each tick requests routes
 * through this class's own RouteRequesterImpl, then reposts itself after the interval from
 * RouteChooserDebugCfgActivity.getLoopTimeMillis. start inits the requester and posts the first
 * tick at once; stop ends the loop and releases the requester. Results reach the given callback
 * only while running, and only the first onSearchStart is passed on.
 */
package com.didi.sdk.psgroutechooser.manager.data;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.didi.sdk.psgroutechooser.ChooseRouteParams;
import com.didi.sdk.psgroutechooser.bean.route.MultiRouteResponse;
import com.didi.sdk.psgroutechooser.callbacks.IPushAbilityProvider;
import com.didi.sdk.psgroutechooser.callbacks.MultiRouteCallback;
import com.didi.sdk.psgroutechooser.request.RouteRequesterImpl;
import com.didi.sdk.psgroutechooser.ui.debug.RouteChooserDebugCfgActivity;
import com.didi.sdk.psgroutechooser.util.LogUtil;

/**
 * 行程中轮询路线：每隔一段时间（调试页可改，默认 3 秒）请求一次，暂停时不请求
 */
public class MultiRouteDataManager {

    /**
     * 取当前路线组 id，随请求带给服务端
     */
    public interface GroupIdGetter {
        long getGroupId();
    }

    private final Context context;
    private final ChooseRouteParams params;
    private final MultiRouteCallback callback;
    private final GroupIdGetter groupIdGetter;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final RouteRequesterImpl requester = new RouteRequesterImpl();
    private IPushAbilityProvider pushAbilityProvider;
    /**
     * Read by each tick and each reply. When false, the loop stops reposting and late results are
     * dropped.
     */
    private volatile boolean running;
    /**
     * Pausing skips the request but keeps the timer ticking, so polling resumes on the first tick
     * after setPaused(false).
     */
    private volatile boolean paused;
    /**
     * Never reset, so after stop and start the loading state is not shown again.
     */
    private boolean started;

    private final Runnable loop = new Runnable() {
        @Override
        public void run() {
            if (!running) {
                return;
            }
            if (!paused) {
                request();
            }
            // Reposts even when paused. The interval is read again on each tick, so a changed
            // setting applies from the next wait.
            handler.postDelayed(this, RouteChooserDebugCfgActivity.getLoopTimeMillis(context));
        }
    };

    public MultiRouteDataManager(Context context, ChooseRouteParams params, MultiRouteCallback callback,
                                 GroupIdGetter groupIdGetter) {
        this.context = context;
        this.params = params;
        this.callback = callback;
        this.groupIdGetter = groupIdGetter;
    }

    public void setPushAbilityProvider(IPushAbilityProvider provider) {
        this.pushAbilityProvider = provider;
    }

    public void start() {
        // A second start while running would post a second loop, so it returns early.
        if (running) {
            return;
        }
        running = true;
        requester.init(context);
        handler.post(loop);
    }

    public void stop() {
        running = false;
        handler.removeCallbacks(loop);
        // Marks the requester released, so replies still in flight are not delivered. A later
        // start calls init again.
        requester.release();
    }

    public boolean isRunning() {
        return running;
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    /**
     * 立即请求一次，轮询从现在重新计时
     */
    public void requestImmediately() {
        if (!running) {
            return;
        }
        // Removes the pending tick first, so only one loop stays scheduled.
        handler.removeCallbacks(loop);
        handler.post(loop);
    }

    private void request() {
        // The group id and push state are read here only for this log line.
        LogUtil.log("-- MultiRouteDataManager-request groupId=" + (groupIdGetter == null ? 0 : groupIdGetter.getGroupId())
                + ", push=" + (pushAbilityProvider != null && pushAbilityProvider.isPushConnected()) + " --");
        // Arguments: no auto select, on trip, refresh, callback wanted.
        requester.requestRoutes(false, true, params, true, true, new MultiRouteCallback() {
            @Override
            public void onSearchStart() {
                // 只有第一次请求显示加载中，之后的轮询在后台刷新
                if (!started && callback != null) {
                    started = true;
                    callback.onSearchStart();
                }
            }

            @Override
            public void onSearchSuccess(MultiRouteResponse response) {
                if (running && callback != null) {
                    callback.onSearchSuccess(response);
                }
            }

            @Override
            public void onSearchFail(int errorCode) {
                if (running && callback != null) {
                    callback.onSearchFail(errorCode);
                }
            }
        });
    }
}
