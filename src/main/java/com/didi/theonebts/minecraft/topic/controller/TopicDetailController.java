/*
 * Drives the topic detail screen. It reads the topic id and source from the launching intent,
 * then, once a view is bound, sets up two feed tabs and requests the topic's details. onCreate2
 * must run before bindView, because bindView branches on the id read there. The detail request
 * answers to topicCallback, which binds the topic or shows an error, with a retry in the onError
 * path. The destroyed flag makes late responses return early, and the topic that has been bound is
 * later passed to the editor opened by the issue button.
 */
package com.didi.theonebts.minecraft.topic.controller;

import android.support.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;
import androidx.appcompat.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.didi.carmate.common.base.ui.BtsFragmentPagerAdapter;
import com.didi.galrotra.common.net.anticheat.ResponseCallback;
import com.didi.galrotra.common.utils.ResourceStrings;
import com.didi.carmate.common.widget.SafeClickListener;
import com.didi.galrotra.framework.utils.lifecycle.LifecycleCallback;
import com.didi.carmate.information.R;
import com.didi.hotpatch.Hack;
import com.didi.theonebts.minecraft.common.model.McPageFrom;
import com.didi.theonebts.minecraft.common.model.McTopic;
import com.didi.theonebts.minecraft.common.util.OmegaTracker;
import com.didi.theonebts.minecraft.common.widget.McSlidingTabLayout;
import com.didi.theonebts.minecraft.produce.controller.McSenseKbController;
import com.didi.theonebts.minecraft.topic.McTopicReputationFragment;
import com.didi.theonebts.minecraft.topic.model.McTopicWrapper;
import com.didi.theonebts.minecraft.topic.store.McTopicStore;
import com.didi.theonebts.minecraft.topic.view.McTopicPageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 话题详情页
 */
public class TopicDetailController implements LifecycleCallback {


    protected AppCompatActivity activity;
    private McTopicPageView view;
    private McTopicStore store;
    private String topicId;
    /**
     * Set in onDestroy3 and cleared in onResume3. topicCallback returns early while it is set.
     */
    private boolean destroyed;
    /**
     * Null until the detail request succeeds. The issue button passes whatever value it holds at
     * click time.
     */
    private McTopic topic;
    private TopicPagerAdapter pagerAdapter;
    private String fromSource;


    /**
     * Only stores the activity and creates the store; intent extras are read later, in onCreate2.
     */
    public TopicDetailController(AppCompatActivity activity) {
        this.activity = activity;
        store = new McTopicStore(activity);
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }

    @Override
    public void onCreate2() {
        // A null intent leaves topicId null, which bindView treats as an error.
        if (activity.getIntent() != null) {
            topicId = activity.getIntent().getStringExtra("topic_id");
            fromSource = activity.getIntent().getStringExtra("page_source");
        }
        // The page-show event is sent even when no topic id was found.
        trackEvent("beat_mcf_topic_detail_sw").send();
    }

    public void bindView(McTopicPageView view) {
        this.view = view;
        view.setController(new TopicActionListener() {
            {
                if (Boolean.FALSE) {
                    try {
                        System.out.println(Hack.class);
                    } catch (Throwable e) {
                    }
                }
            }

            @Override
            public void onBackClick() {
                activity.finish();
            }

            @Override
            public void onIssueClick() {
                // Opens the editor with a McPageFrom built from 4, "0" and "506", with the current
                // topic as its extra. The topic is still null if details have not loaded yet.
                new McSenseKbController(activity.getApplicationContext())
                        .openTopicKbEditor(
                                activity,
                                new McPageFrom(4, "0", "506")
                                        .setExtra(topic),
                                topic);
                trackEvent("beat_mcf_topic_detail_issue_ck").send();
            }
        });
        view.hideStateView();
        // The tabs do not wait for the detail response. With a null or empty id, neither the tabs
        // nor the request run, and only the error is shown.
        if (!TextUtils.isEmpty(topicId)) {
            setupTabs();
            store.requestTopicDetail(topicId, topicCallback);
        } else {
            view.showError(ResourceStrings.getString2(R.string.mc_topic_info_error));
        }
    }

    private void setupTabs() {
        pagerAdapter = new TopicPagerAdapter(activity.getSupportFragmentManager(), topicId);
        view.getReputationPager().setAdapter(pagerAdapter);
        view.getReputationPager().addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            {
                if (Boolean.FALSE) {
                    try {
                        System.out.println(Hack.class);
                    } catch (Throwable e) {
                    }
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        view.getTabLayout().setViewPager(view.getReputationPager());

        view.getTabLayout().setOnTabSelectListener(new McSlidingTabLayout.OnTabSelectListener() {
            {
                if (Boolean.FALSE) {
                    try {
                        System.out.println(Hack.class);
                    } catch (Throwable e) {
                    }
                }
            }

            @Override
            public void onTabSelect(int position) {
                // Position 0 is tracked as the hot tab and position 1 as the new tab, matching the
                // order in which TopicPagerAdapter adds its fragments. Any other position sends
                // nothing.
                if (position == 0) {
                    trackEvent("beat_mcf_topic_detail_hot_ck").send();
                } else if (position == 1) {
                    trackEvent("beat_mcf_topic_detail_new_ck").send();
                }
            }

            @Override
            public void onTabReselect(int position) {
            }
        });

    }


    /**
     * A fixed two-page adapter: page 0 is the feed with type 0 and page 1 is the feed with type 1.
     * Titles are read by position from a string array resource, which therefore needs at least two
     * entries.
     */
    private class TopicPagerAdapter extends BtsFragmentPagerAdapter {

        private String[] tabTitles;
        private List<Fragment> fragments;

        private TopicPagerAdapter(FragmentManager fm, String topicId) {
            super(fm);
            this.tabTitles = activity.getResources().getStringArray(R.array.mc_topic_reputation_sort_types);
            fragments = new ArrayList<>();

            // Both fragments are created up front and kept for the adapter's life, and getItem
            // returns these same instances.
            McTopicReputationFragment topicHot = McTopicReputationFragment
                    .newInstance(topicId, 0, fromSource);
            // Each tab gets the bound page view as its listener. The constructor reads the view
            // field, so setupTabs must run after bindView has set it.
            topicHot.setListener(view);

            McTopicReputationFragment topicNew = McTopicReputationFragment
                    .newInstance(topicId, 1, fromSource);
            topicNew.setListener(view);

            fragments.add(topicHot);
            fragments.add(topicNew);
            if (Boolean.FALSE) {
                try {
                    System.out.println(Hack.class);
                } catch (Throwable e) {
                }
            }
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return super.instantiateItem(container, position);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public void finishUpdate(ViewGroup container) {
            super.finishUpdate(container);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabTitles[position];
        }
    }

    private ResponseCallback<McTopicWrapper> topicCallback = new ResponseCallback<McTopicWrapper>() {
        {
            if (Boolean.FALSE) {
                try {
                    System.out.println(Hack.class);
                } catch (Throwable e) {
                }
            }
        }

        @Override
        public void onSuccess(McTopicWrapper result) {
            if (destroyed) {
                return;
            }

            // A success with a null body falls back to the view's generic error, without retry.
            if (result != null) {
                topic = result.topic;
                view.bindTopic(topic);
            } else {
                view.showError(null);
            }
        }

        @Override
        public void onFailure(@Nullable McTopicWrapper result) {
            if (destroyed) {
                return;
            }

            // A failure with a body shows its errMsg without retry. A failure without a body is
            // routed through onError with the network-failure string, which adds a retry.
            if (result != null) {
                view.showError(result.errMsg);
            } else {
                onError(0, ResourceStrings.getString2(R.string.bts_common_net_fail_tip));
            }
        }

        @Override
        public void onError(int errno, String msg) {
            if (destroyed) {
                return;
            }

            // Retry requests only the topic details again; the tab feeds are not reloaded.
            view.showErrorWithRetry(msg, new SafeClickListener() {
                {
                    if (Boolean.FALSE) {
                        try {
                            System.out.println(Hack.class);
                        } catch (Throwable e) {
                        }
                    }
                }

                @Override
                public void onSafeClick(View v) {
                    store.requestTopicDetail(topicId, topicCallback);
                }
            });
        }
    };

    @Override
    public void onResume3() {
        destroyed = false;
    }

    @Override
    public void onPause3() {

    }

    @Override
    public void onDestroy3() {
        // Sets destroyed before dropping the callback and activity, so a response already on its
        // way returns early. The view and store references are kept.
        destroyed = true;
        topicCallback = null;
        activity = null;
    }

    /**
     * Every event carries the source and topic id read from the intent, which are both null if
     * onCreate2 found no intent.
     */
    private OmegaTracker.EventBuilder trackEvent(String key) {
        return OmegaTracker.newEvent(key)
                .putParam("from_source", fromSource)
                .putParam("topic_id", topicId);
    }
}
