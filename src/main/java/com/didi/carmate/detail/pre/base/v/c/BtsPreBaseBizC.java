/*
 * Base controller for pre-order detail pages, generic over model, store and view-model. The
 * constructor starts a PageTimer, which is then shared through every DetailContext the class
 * builds. onCreate2 hides the content container and registers this instance with ImAccess, and
 * onDestroy2 unregisters it. getChildren asks subclasses for two child components and keeps the
 * map child in a field that dismissAlert later returns. On each data update, the map button's
 * traffic flag is pushed into the activity-scoped TrafficVm.
 */
package com.didi.carmate.detail.pre.base.v.c;

import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.ViewModelProviders;

import com.didi.beatles.im.access.ImAccess;
import com.didi.beatles.im.access.callback.MapCallbackProvider;
import com.didi.carmate.common.base.ui.BtsBaseOpActivity;
import com.didi.carmate.common.dispatcher.SourceProvider;
import com.didi.carmate.common.mvvm.v.c.BtsBaseC;
import com.didi.carmate.detail.DetailContext;
import com.didi.carmate.detail.DetailResources;
import com.didi.carmate.detail.base.vm.BtsBaseVm;
import com.didi.carmate.detail.base.m.m.BtsDetailBaseModel;
import com.didi.carmate.detail.base.v.c.BtsBaseBizC;
import com.didi.carmate.detail.cm.BtsActionExecutor;
import com.didi.carmate.detail.cm.TrafficVm;
import com.didi.carmate.detail.map.BtsCommonMapC;
import com.didi.carmate.detail.store.BtsDetailStore;
import com.didi.carmate.framework.page.PageTimer;
import com.didi.carmate.framework.utils.StringUtils2;
import com.didi.carmate.microsys.Logger;

import java.util.ArrayList;
import java.util.List;

public abstract class BtsPreBaseBizC<Model extends BtsDetailBaseModel, Store extends
        BtsDetailStore<Model>, Vm extends BtsBaseVm<Model, Store>> extends BtsBaseBizC<Model,
        Store, Vm> implements MapCallbackProvider, SourceProvider {
    /**
     * Created in the constructor from getActivity2() and 5, then placed into each DetailContext
     * built below, so those children share this one timer.
     */
    protected PageTimer tracker;
    /**
     * Assigned only inside getChildren, so it is null until that method has run.
     */
    private BtsCommonMapC<Model, Store, Vm> map;

    public BtsPreBaseBizC(BtsBaseOpActivity activity) {
        super(activity);
        tracker = PageTimer.create(getActivity2(), 5);
    }

    @Override
    public void onCreate2() {
        super.onCreate2();

        // On this early return the content container keeps its visibility and no ImAccess
        // registration happens. Otherwise the container is set to INVISIBLE, which keeps its
        // layout space, unlike GONE.
        if (getActivity() == null) {
            Logger.log().error(getTag2(), "activity is null!");
            return;
        }
        ((ViewGroup) getActivity().findViewById(DetailResources.Id.content_container))
                .setVisibility(View.INVISIBLE);

        // Passes this instance, which implements MapCallbackProvider, to the ImAccess singleton
        // for the activity; onDestroy2 calls unregister with the same instance.
        ImAccess.getInstance(getActivity()).register(this);
    }

    @Override
    protected ViewGroup getContainer() {
        return (ViewGroup) getActivity().findViewById(DetailResources.Id.content_container);
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.log().info("BtsBasePreBizC", "onResume");
    }

    @Override
    protected List<BtsBaseC> getChildren() {
        // The list holds exactly two children, in this order: the hideShimmer() result, then the
        // map.
        List<BtsBaseC> list = new ArrayList<>();
        list.add(hideShimmer());
        // Each call to getChildren calls hideNetState again and replaces the stored map, so
        // dismissAlert returns the newest one.
        map = hideNetState();
        list.add(map);
        return list;
    }

    protected abstract BtsActionExecutor<Model, Store, Vm> hideShimmer();

    protected abstract BtsCommonMapC<Model, Store, Vm> hideNetState();

    @Override
    protected void onDataUpdated(Model model, boolean firstRender) {
        super.onDataUpdated(model, firstRender);
        Logger.log().info(getTag2(), "onDataChanged");
        // If either mapInfo or mapBtn is absent, the traffic state is left unchanged. Otherwise
        // traffic == 1 gives true, and any other value, such as 0 or 2, gives false.
        if (model.mapInfo != null && model.mapInfo.mapBtn != null) {
            // ViewModelProviders.of(activity) scopes TrafficVm to the activity, so every component
            // fetching it through the same activity reads this value.
            ViewModelProviders.of(getActivity()).get(TrafficVm.class).getTrafficState()
                    .b(model.mapInfo.mapBtn.traffic == 1);
        }
    }

    @Override
    protected void onDataLoaded(Model model, boolean firstRender) {
        super.onDataLoaded(model, firstRender);
        Logger.log().info(getTag2(), StringUtils2.concat("firstRender(", firstRender, ")"));
    }

    /**
     * Returns the map child stored by getChildren, or null if getChildren has not run yet.
     */
    protected BtsCommonMapC<Model, Store, Vm> dismissAlert() {
        return map;
    }


    /**
     * Returns null when there is no activity. Otherwise the context carries the shared timer, the
     * store and content_container, the same view hidden in onCreate2.
     */
    protected DetailContext buildContainerParams() {
        if (getActivity2() == null) {
            return null;
        } else {
            DetailContext params = new DetailContext();
            params.activity = getActivity2();
            params.timer = tracker;
            params.store = getStore();
            params.container = (ViewGroup) getActivity2().findViewById(DetailResources.Id.content_container);
            return params;
        }
    }

    /**
     * Same as buildContainerParams, except that the container is the activity's
     * android.R.id.content root view instead of content_container.
     */
    protected DetailContext buildRootParams() {
        if (getActivity2() == null) {
            return null;
        } else {
            DetailContext params = new DetailContext();
            params.activity = getActivity2();
            params.timer = tracker;
            params.store = getStore();
            params.container = (ViewGroup) getActivity2().findViewById(android.R.id.content);
            return params;
        }

    }

    @Override
    public void onStop() {
        super.onStop();
        Logger.log().info(getTag2(), "onStop");
    }

    @Override
    public void onDestroy2() {
        super.onDestroy2();
        Logger.log().info(getTag2(), "onDestroy");
        // Undoes the registration made in onCreate2.
        ImAccess.getInstance(getActivity()).unregister(this);
    }
}
