/*
 * Shows one topic's reputation feed as a list page driven by a McTopicReputationController.
 * newInstance packs the topic id, sort type and page source into the arguments. onCreate reads
 * them back, then builds and starts the controller. onViewCreated passes the controller the scroll
 * listener and a FeedPageView wrapping the inflated list. Resume, stop and destroy are forwarded
 * only while a controller exists, and without arguments none is ever made.
 */
package com.didi.theonebts.minecraft.topic;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.didi.carmate.common.base.ui.BtsBaseFragment;
import com.didi.carmate.information.R;
import com.didi.hotpatch.Hack;
import com.didi.theonebts.minecraft.feed.ui.scroll.ScrollCallback;
import com.didi.theonebts.minecraft.feed.ui.view.FeedPageView;
import com.didi.theonebts.minecraft.topic.controller.McTopicReputationController;

public class McTopicReputationFragment extends BtsBaseFragment {
    private McTopicReputationController controller;

    private ScrollCallback listener;

    public McTopicReputationFragment() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    /**
     * Create instances through this so the values live in the arguments Bundle, which is kept when
     * the fragment is recreated.
     */
    public static McTopicReputationFragment newInstance(String topicId, int sort, String pageFrom) {
        McTopicReputationFragment fragment = new McTopicReputationFragment();
        Bundle args = new Bundle();
        args.putString("topic_id", topicId);
        args.putInt("sort_type", sort);
        args.putString("page_from", pageFrom);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Read only in onViewCreated, so it reaches the controller only if set before the view is
     * created.
     */
    public void setListener(ScrollCallback listener) {
        this.listener = listener;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // A missing topic id becomes an empty string and a missing sort type becomes 0;
            // page_from may be null.
            String topicId = getArguments().getString("topic_id", "");
            int sort = getArguments().getInt("sort_type");
            String pageFrom = getArguments().getString("page_from");
            controller = new McTopicReputationController(getActivity(), topicId, sort, pageFrom);
            controller.onCreate2();
        } else {
            // Shows a parameter-error toast; controller stays null, so the later lifecycle methods
            // do nothing.
            Toast.makeText(getContext(), "参数有误", Toast.LENGTH_SHORT).show();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.mc_page_list_view, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (controller != null) {
            controller.setListener(listener);
            controller.bindView(new FeedPageView(view));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (controller != null) {
            controller.onResume3();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (controller != null) {
            // Stopping calls pause on the controller, while resuming goes through onResume3.
            controller.pause();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (controller != null) {
            // Released with the fragment, so a view recreated without onCreate running again
            // is bound to the same controller in onViewCreated.
            controller.onDestroy3();
            controller = null;
        }
    }
}
