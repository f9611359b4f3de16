/*
 * Shows one feed list, chosen by an integer type argument, by building a McFeedBizController and
 * attaching a FeedListView bound to the inflated view. A ScrollCallback set through setListener is
 * passed to the controller for scroll notifications. The controller is resumed in onResume, paused
 * in onStop and destroyed in onDestroy.
 */
package com.didi.theonebts.minecraft.feed.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.didi.carmate.information.R;
import com.didi.theonebts.minecraft.feed.controller.McFeedBizController;
import com.didi.theonebts.minecraft.feed.ui.scroll.ScrollCallback;
import com.didi.theonebts.minecraft.feed.ui.view.FeedListView;

public class McFeedBizFragment extends Fragment {

    private McFeedBizController controller;
    private ScrollCallback listener;

    public static McFeedBizFragment newInstance(int type) {
        McFeedBizFragment fragment = new McFeedBizFragment();
        Bundle bundle = new Bundle();
        // Stored in the arguments so it survives fragment recreation; onViewCreated reads it back
        // with a default of 1.
        bundle.putInt("type", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Must be called before onViewCreated, because the listener reaches a controller only there; a
     * later call does not update an existing controller.
     */
    public McFeedBizFragment setListener(ScrollCallback listener) {
        this.listener = listener;
        return this;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.mc_feed_biz_fragment_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Without an activity no controller is built, so resume, pause and destroy become no-ops.
        if (getActivity() == null) {
            return;
        }
        int type = 1;
        if (getArguments() != null) {
            type = getArguments().getInt("type", 1);
        }
        // A controller left from an earlier view is destroyed before it is replaced, so only one
        // stays live.
        if (controller != null) {
            controller.destroy();
        }
        controller = new McFeedBizController(getActivity(), type);
        FeedListView listView = new FeedListView();
        listView.bindViews(view);
        controller.setScrollListener(listener);
        controller.attachView(listView);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (controller != null) {
            controller.resume();
        }
    }

    /**
     * Paused in onStop rather than onPause; onResume resumes it.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (controller != null) {
            controller.pause();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (controller != null) {
            controller.destroy();
        }
    }
}
