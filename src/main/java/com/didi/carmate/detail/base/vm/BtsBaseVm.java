/*
 * Runs the detail page's load cycle and exposes its results as LiveData. After init creates and
 * parses the store, setState either saves a state bitmask while the page is in the background, or
 * emits it and loads. onPageResume replays whatever was saved. Only one store load runs at a time:
 * states requested meanwhile are merged and loaded once after it ends, whether it succeeded or
 * failed. Two PaddingSetter parts are combined into the map margin whenever either one is set.
 */
package com.didi.carmate.detail.base.vm;

import android.content.Context;
import android.content.Intent;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;

import com.didi.carmate.common.map.MapUtils;
import com.didi.carmate.detail.base.m.m.BtsDetailBaseModel;
import com.didi.carmate.detail.store.BtsDetailStore;

/**
 * 详情页 ViewModel: 持有 Store, 按页面状态拉取详情并把结果、loading、网络错误发给各控制器.
 * <p>
 * 状态是位标记: 2 请求时显示 loading; 非 0 即发起一次请求. 页面不在前台时记下, onPageResume 时再请求.
 */
public abstract class BtsBaseVm<Model extends BtsDetailBaseModel, Store extends BtsDetailStore<Model>>
        extends ViewModel implements DetailBaseVm<Model, Store> {

    /**
     * Null until init runs. Any resumed setState or reload before init reaches store.load and
     * throws a NullPointerException.
     */
    private Store store;
    private final DetailLiveData<Model> modelData = new DetailLiveData<>();
    private final DetailLiveData<Integer> stateData = new DetailLiveData<>();
    private final DetailLiveData<Boolean> loadingData = new DetailLiveData<>();
    private final DetailLiveData<Boolean> netErrorData = new DetailLiveData<>();
    private final DetailLiveData<MapUtils.MapPadding> mapMarginData = new DetailLiveData<>();
    private final DetailLiveData<MapUtils.MapPadding> bestMapMarginData = new DetailLiveData<>();
    private final DetailLiveData<Integer> bestViewTypeData = new DetailLiveData<>();
    private final DetailLiveData<Boolean> naviShown = new DetailLiveData<>();
    /**
     * States requested while the page was not resumed, OR-ed together until onPageResume.
     */
    private int pendingState;
    /**
     * True from the start of a store load until its callback runs. It keeps loads from running in
     * parallel.
     */
    private boolean loading;
    /**
     * States requested while a load was running, OR-ed together and loaded once that load ends.
     */
    private int queuedState;

    /** 前置页按视图位置算出的地图上部边距(左、上、右及到锚点的下边距), 与 bottomPaddingSetter 合成地图边距 */
    public final PaddingSetter topPaddingSetter = new PaddingSetter();
    /** 前置页锚点视图占去的地图下部边距 */
    public final PaddingSetter bottomPaddingSetter = new PaddingSetter();

    protected abstract Store createStore();

    /**
     * 由页面在创建控制器前调用.
     */
    public void init(Context context, Intent intent) {
        // The store must exist and have parsed the intent before any load, so init has to run
        // before the first resumed setState.
        store = createStore();
        store.parse(context, intent);
    }

    public Store getStore() {
        return store;
    }

    public LiveData<Model> getModelLiveData() {
        return modelData;
    }

    public LiveData<Integer> getStateData() {
        return stateData;
    }

    public LiveData<Boolean> getLoadingData() {
        return loadingData;
    }

    public LiveData<Boolean> getNetErrorData() {
        return netErrorData;
    }

    public DetailLiveData<MapUtils.MapPadding> getMapMarginData() {
        return mapMarginData;
    }

    public DetailLiveData<MapUtils.MapPadding> getBestMapMarginData() {
        return bestMapMarginData;
    }

    /**
     * Returns the same object as getBestMapMarginData.
     */
    public DetailLiveData<MapUtils.MapPadding> getBestViewMarginData() {
        return bestMapMarginData;
    }

    /** 页面内导航是否在显示 */
    @Override
    public DetailLiveData<Boolean> getNaviShown() {
        return naviShown;
    }

    /** 最佳视野: 0 全量, 1 上车点, 2 下车点. */
    public DetailLiveData<Integer> getBestViewTypeData() {
        return bestViewTypeData;
    }

    public void setState(int state, boolean resumed) {
        // Zero means nothing to load, so the state is neither emitted nor saved.
        if (state == 0) {
            return;
        }
        if (!resumed) {
            // Example: states 1 and then 2 arriving while paused leave pendingState at 3. On
            // resume this becomes one load that shows the loading indicator.
            pendingState |= state;
            return;
        }
        // Observers see each requested state, even when the load itself gets queued behind a
        // running one.
        stateData.b(state);
        load(state);
    }

    public void onPageResume() {
        // Cleared before the replay. With nothing pending the state is 0, and setState returns at
        // once.
        int state = pendingState;
        pendingState = 0;
        setState(state, true);
    }

    /** 静默重新拉取. */
    public void reload() {
        // State 1 lacks bit 2, so the reload shows no loading indicator.
        setState(1, true);
    }

    private void load(int state) {
        if (loading) {
            // Example: while a load for state 1 is running, states 2 and then 1 arrive and leave
            // queuedState at 3.
            queuedState |= state;
            return;
        }
        loading = true;
        // Only bit 2 turns the indicator on: state 3 shows it and state 1 does not.
        if ((state & 2) == 2) {
            loadingData.b(true);
        }
        store.load(new BtsDetailStore.LoadCallback<Model>() {
            @Override
            public void onLoaded(Model model) {
                // Cleared before the results are emitted; loadQueued then runs any states merged
                // in meanwhile.
                loading = false;
                netErrorData.b(false);
                // Set to false on both outcomes, even if true was never sent for this load.
                loadingData.b(false);
                modelData.b(model);
                loadQueued();
            }

            @Override
            public void onFailed(boolean netError) {
                loading = false;
                loadingData.b(false);
                // A failure of any kind sets netErrorData to true, while modelData keeps its last
                // model.
                netErrorData.b(true);
                loadQueued();
            }
        });
    }

    private void loadQueued() {
        int state = queuedState;
        queuedState = 0;
        // With nothing queued, the cycle stops here.
        if (state != 0) {
            load(state);
        }
    }

    /**
     * 地图边距的一部分: add 后把上下两部分合成为地图边距(getMapMarginData), 下边距为两部分之和.
     */
    public final class PaddingSetter {
        /**
         * The last value given to this part; null until add is first called.
         */
        private MapUtils.MapPadding padding;

        public void add(MapUtils.MapPadding value) {
            padding = value;
            MapUtils.MapPadding top = topPaddingSetter.padding;
            MapUtils.MapPadding bottom = bottomPaddingSetter.padding;
            // Left, top and right come only from the top part, copied into a new object so the
            // stored part stays unchanged.
            MapUtils.MapPadding margin = top == null ? new MapUtils.MapPadding()
                    : new MapUtils.MapPadding(top.left, top.top, top.right, top.bottom);
            if (bottom != null) {
                // Example: a top part with bottom 40 plus a bottom part with bottom 120 gives a
                // margin bottom of 160.
                margin.bottom += bottom.bottom;
            }
            // Emitted on every add, even while only one of the two parts is set.
            mapMarginData.b(margin);
        }
    }
}
