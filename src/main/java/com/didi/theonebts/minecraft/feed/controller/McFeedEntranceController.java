/*
 * Drives the feed entrance screen. It puts two pages (the feed list and the car pick page) into
 * the pager of the supplied FeedTabView, sends the produce button to login or to the produce
 * screen, and keeps the avatar area in step with the login state. Login and user-info listeners,
 * plus a recommend-topic request limited to once every 5 seconds, refresh the avatar, and these
 * updates are skipped while paused. A welcome page is shown from onCreate2 until an "mc_iknow"
 * event records it in preferences. init must run before onCreate2 because both use the view it
 * stores, and onDestroy3 unregisters everything and drops the view.
 */
package com.didi.theonebts.minecraft.feed.controller;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Keep;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import android.view.View;

import com.didi.galrotra.common.h5.H5Utils;
import com.didi.galrotra.common.net.anticheat.CommonParams;
import com.didi.galrotra.common.utils.login.LoginUtils;
import com.didi.carmate.common.widget.SafeClickListener;
import com.didi.galrotra.framework.utils.lifecycle.LifecycleCallback;
import com.didi.one.login.LoginFacade;
import com.didi.one.login.model.UserInfo;
import com.didi.one.login.store.LoginListeners;
import com.didi.theonebts.minecraft.common.prefs.MinecraftPrefs;
import com.didi.theonebts.minecraft.common.util.OmegaTracker;
import com.didi.theonebts.minecraft.feed.callback.FeedFactory;
import com.didi.theonebts.minecraft.feed.fragment.McCarPickFragment;
import com.didi.theonebts.minecraft.feed.fragment.McFeedBizFragment;
import com.didi.theonebts.minecraft.feed.ui.view.FeedTabView;
import com.didi.theonebts.minecraft.produce.McProduceActivity;
import com.didi.theonebts.minecraft.produce.launcher.McWebLauncher;
import com.didi.theonebts.minecraft.produce.model.McRecommendTopicData;
import com.didi.theonebts.minecraft.produce.store.McProduceStore;
import com.didi.theonebts.minecraft.produce.store.callback.RecommendTopicCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

public class McFeedEntranceController implements LifecycleCallback {

    /**
     * Used for preferences and the produce store, and as the host for the welcome and native
     * content; those two views are shown only when it is an Activity.
     */
    private Context context;
    private FeedTabView feedView;
    private McProduceStore produceStore;
    /**
     * Set by pause() and cleared by onResume3; while it is true, avatar updates from login events
     * and topic responses are skipped.
     */
    private boolean paused = false;
    /**
     * Pages in tab order: index 0 is the feed list and index 1 is the car pick page, matching the
     * two tab click handlers below.
     */
    private List<Fragment> fragments = new ArrayList<>();
    /**
     * Cached guide flag: -1 means preferences have not been read yet, 0 means the welcome guide is
     * still due, and 1 means it has been shown.
     */
    private int guideState = -1;
    private boolean guideDismissed = false;
    /**
     * Time in milliseconds of the last recommend-topic request; because it starts at 0, the first
     * call passes the 5-second throttle.
     */
    private long lastRecommendTime = 0;

    public McFeedEntranceController(Context context) {
        this.context = context;
    }


    /**
     * Refreshes the avatar whenever the logged-in user's info changes; it is registered in
     * onCreate2 and removed in onDestroy3.
     */
    private LoginListeners.UserInfoListener userInfoListener = new LoginListeners.UserInfoListener() {
        @Override
        public void onGetInfo() {
        }

        @Override
        public void onUserInfoChanged() {
            refreshUserInfo();
        }
    };


    /**
     * After a successful login, shows the avatar and requests the recommend topic again.
     */
    private LoginListeners.LoginListener loginListener = new LoginListeners.LoginListener() {
        @Override
        public void onSucc() {
            refreshUserInfo();
        }

        @Override
        public void onFail() {
        }
    };


    /**
     * Shows the message/avatar area with the login avatar when not paused, then always tries a
     * recommend-topic load, which makes its own login and time checks.
     */
    private void refreshUserInfo() {
        if (!paused) {
            feedView.showMessageAndAvatar(true);
            UserInfo userInfo = LoginFacade.getUserInfo();
            if (userInfo != null) {
                feedView.loadAvatar(userInfo.getHead_url());
            }
        }

        loadRecommendTopic();
    }

    public void init(FeedTabView feedView, Bundle savedInstanceState, FragmentManager fm) {
        this.feedView = feedView;

        // H5 交互
        H5Utils.registerCommunicate(McWebLauncher.JsCommandHandler.class);

        // Restores the page that saveState stored under "index", defaulting to the first page.
        int index = savedInstanceState != null ? savedInstanceState.getInt("index", 0) : 0;

        // Clearing first keeps a repeated init from adding duplicate pages to the list the adapter
        // reads.
        fragments.clear();
        fragments.add(McFeedBizFragment.newInstance(1).setListener(feedView));
        fragments.add(McCarPickFragment.newInstance().setPickListener(feedView));

        // The adapter reads the shared fragments list directly, so getCount is 2 after the two
        // adds above.
        feedView.getViewPager().setAdapter(new FragmentPagerAdapter(fm) {
            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }
        });

        // Users whose login has expired go to the login screen and the rest go to the produce
        // screen; the click is tracked in both cases.
        feedView.getProduceLayout().setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View view) {
                OmegaTracker.newEvent("beat_mcf_home_feed_issue_ck").send();
                // 如果未登录
                if (LoginUtils.isLoginExpired()) {
                    LoginUtils.goToLogin(McFeedEntranceController.this.feedView.getProduceLayout().getContext());
                } else {
                    McProduceActivity.start(McFeedEntranceController.this.feedView.getProduceLayout().getContext(), 1, true);
                }

            }
        });


        // The adapter is attached first so this index has pages to select, and there is no
        // animation so a restored page appears directly.
        feedView.getViewPager().setCurrentItem(index, false);
        feedView.addPageListener();

        feedView.addLayoutListener();

        feedView.getFeedTab().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                McFeedEntranceController.this.feedView.getViewPager().setCurrentItem(0);
            }
        });

        feedView.getPickTab().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                McFeedEntranceController.this.feedView.getViewPager().setCurrentItem(1);
            }
        });

        loadRecommendTopic();
    }

    /**
     * Writes the current pager page under the same "index" key that init reads back.
     */
    public void saveState(Bundle outState) {
        if (outState != null) {
            outState.putInt("index", feedView.getViewPager().getCurrentItem());
        }
    }

    /**
     * Clears paused and shows the message/avatar area only if the user's login has not expired.
     */
    @Override
    public void onResume3() {
        paused = false;

        if (feedView != null) {
            feedView.showMessageAndAvatar(!LoginUtils.isLoginExpired());
        }
    }

    /**
     * Only this method sets paused, and onPause3 is empty, so the host must call it directly.
     */
    public void pause() {
        paused = true;
    }

    /**
     * Undoes the registrations made in onCreate2 and drops the view, so late callbacks find it
     * null.
     */
    @Override
    public void onDestroy3() {
        LoginFacade.removeUserInfoListener(userInfoListener);
        LoginFacade.removeLoginListener(loginListener);
        EventBus.getDefault().unregister(this);
        feedView = null;
    }

    /**
     * Requests the user's recommend topic only when logged in and at most once per 5 seconds; if
     * the result carries a user, that user's photo becomes the avatar.
     */
    private void loadRecommendTopic() {
        long now = System.currentTimeMillis();
        // Example: a last request at 10000 ms and now at 14000 ms gives 4000, which is not over
        // 5000, so the call returns; at 15001 ms it goes ahead.
        boolean enable = (now - lastRecommendTime) > 5000L;

        if (!LoginUtils.isLoggedIn() || !enable) {
            return;
        }

        // Recorded before the request, so calls made while it is in flight are throttled too.
        lastRecommendTime = now;

        if (produceStore == null) {
            produceStore = new McProduceStore(context);
        }

        produceStore.loadRecommendTopic(new RecommendTopicCallback() {
            @Override
            public void onError(int errno, String errmsg) {
            }

            @Override
            public void onRecommendTopicLoaded(McRecommendTopicData data) {
                // The response arrives asynchronously, and by then the controller may be paused or
                // destroyed with feedView set to null.
                if (!paused && feedView != null) {
                    if (data != null && data.mcKbUsr != null) {
                        feedView.showMessageAndAvatar(true);
                        feedView.loadAvatar(data.mcKbUsr.getPhoto());
                    }
                }
            }
        });
    }

    @Override
    public void onCreate2() {
        // Registers for the "mc_iknow" event handled by onIKnow; it is unregistered in onDestroy3.
        EventBus.getDefault().register(this);
        // 展示欢迎浮层
        if (isGuideVisible()) {
            // Builds the welcome page URL with the shared common request parameters attached.
            String url = CommonParams.buildUrl("https://static.carpool.example/pinche/fe-minecraft-hybrid/page/welcome_to_kb.html", CommonParams.addCommonParams(new HashMap<String, Object>()));
            if (context instanceof Activity) {
                feedView.showWebPage((Activity) context, url);
            }
        }

        // 登录监听
        LoginFacade.addUserInfoListener(userInfoListener);
        LoginFacade.addLoginListener(loginListener);
    }

    @Override
    public void onPause3() {

    }

    /**
     * Reads the guide flag from preferences once and caches it in guideState, so later calls skip
     * the preference read.
     */
    private boolean isGuideDue() {
        if (guideState == -1) {
            if (MinecraftPrefs.getInstance(context).isGuideShown()) {
                guideState = 1;
            } else {
                guideState = 0;
            }
        }

        // 当且仅当guideState == 0才弹出
        return guideState == 0;
    }

    private boolean isGuideVisible() {
        return isGuideDue() && !guideDismissed;
    }

    /**
     * 收到知道了事件
     */
    @Subscriber(tag = "mc_iknow")
    @Keep
    public void onIKnow(FeedFactory feedFactory) {
        // Saves that the guide was shown so isGuideDue reports false in later sessions, then
        // replaces the welcome page with native content and refreshes the tab indicator if the
        // view still exists.
        MinecraftPrefs.getInstance(context).setGuideShown();

        guideState = 1;

        if (feedView != null) {
            // 添加监听
            feedView.addLayoutListener();
            if (context instanceof Activity) {
                feedView.showNativeContent((Activity) context);
            }

            feedView.refreshIndicator();
        }

        // Set even when the view is gone, so isGuideVisible stays false for the rest of this
        // instance's life.
        guideDismissed = true;
    }
}
