/*
 * Runs the profile page: it listens on an event bus between onCreate2 and onDestroy3, loads
 * profile data through a data source, and pushes the result into the view. Bus events either show
 * a guide once, mark a refresh that runs at the next onResume3, or reload at once when an order
 * reaches status 3. buildItemList flattens grouped items and sets their background types and
 * margins. Call init before start and destroy at the end, so every bus registration has a matching
 * unregister.
 */
package com.didi.galrotra.blord.profile;

import android.app.Activity;
import android.support.annotation.Keep;
import android.support.annotation.Nullable;

import com.didi.carmate.blord.profile.model.BtsBlordProfileData;
import com.didi.carmate.blord.profile.model.BtsBlordProfileItem;
import com.didi.carmate.common.push.model.BtsOrderStatusChangedMsg;
import com.didi.galrotra.framework.utils.lifecycle.LifecycleCallback;
import com.didi.hotpatch.Hack;

import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;
import com.didi.carmate.blord.profile.GuaranteedDataCache;
import com.didi.carmate.blord.profile.ProfileDataSource;
import com.didi.carmate.blord.profile.ProfileView;

public class BtsBlordProfileController implements LifecycleCallback {

    /**
     * Created in the constructor; it is package-visible, so the null check in loadProfile only
     * matters if it is replaced later.
     */
    ProfileDataSource dataSource;

    private ProfileView view;

    /**
     * Makes sure the guide is shown at most once per controller, whatever location later events
     * carry.
     */
    boolean guideShown;

    /**
     * Set by refresh requests and used up by onResume3, so several requests between resumes cause
     * a single load.
     */
    private boolean needRefresh;

    public static final String PROFILE_SHOW_GUIDE_TAG = "profile_show_guide";
    public static final String REFRESH_PROFILE_TAG = "refresh_profile";

    public BtsBlordProfileController(Activity activity, ProfileView view) {
        dataSource = new ProfileDataSource();
        this.view = view;
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }

    @Override
    public void onCreate2() {
        // Must be paired with the unregister in onDestroy3; once registered, the bus delivers to
        // the @Subscriber methods below by tag, and @Keep stops code shrinking from removing those
        // methods.
        EventBus.getDefault().register(this);
    }

    @Subscriber(tag = PROFILE_SHOW_GUIDE_TAG)
    @Keep
    public void eventShowGuide(int[] location) {
        // Only the first event shows the guide; later ones are dropped.
        if (!guideShown) {
            view.showGuide(location);
            guideShown = true;
        }
    }

    @Subscriber(tag = REFRESH_PROFILE_TAG)
    @Keep
    public void refreshProfile(String event) {
        // The event string is ignored; the reload waits until the next onResume3 and does not
        // happen now.
        needRefresh = true;
    }

    @Subscriber(tag = "order_status_changed")
    @Keep
    public void onOrderStatusChanged(BtsOrderStatusChangedMsg msg) {
        if (msg == null)
            return;

        // Only status 3 reloads, and it does so at once; every other status is ignored.
        if (msg.orderNewStatus == 3) {
            loadProfile();
        }
    }

    public void requestRefresh() {
        needRefresh = true;
    }

    public void loadProfile() {
        if (dataSource != null) {
            // A result with null data changes nothing in the view, and a failure goes only to
            // onNetError.
            dataSource.load(new GuaranteedDataCache.LoadCallback<BtsBlordProfileData>() {
                {
                    if (Boolean.FALSE) {
                        try {
                            System.out.println(Hack.class);
                        } catch (Throwable e) {
                        }
                    }
                }

                @Override
                public void onResult(@Nullable BtsBlordProfileData data, int code) {
                    if (data != null) {
                        // data.items must be non-null, since buildItemList calls size() on it.
                        List<BtsBlordProfileItem> items = buildItemList(data.items);
                        view.showProfile(data.headData);
                        // With no head data the head list is still set, to null, so the view is
                        // updated either way.
                        if (data.headData != null) {
                            view.showHeadList(data.headData.shortMsgs);
                        } else {
                            view.showHeadList(null);
                        }

                        view.showHeadItems(items);
                    }
                }

                @Override
                public void onError() {
                    view.onNetError();
                }
            });
        }
    }

    // flattens the groups and marks the first, middle and last item of each group for background and margin
    public List<BtsBlordProfileItem> buildItemList(List<List<BtsBlordProfileItem>> items) {
        List<BtsBlordProfileItem> list = new ArrayList<>();

        for (int k = 0; k < items.size(); k++) {
            List<BtsBlordProfileItem> row = items.get(k);

            // The same item objects are added before they are marked, so the marks made below
            // still show in the returned list.
            list.addAll(row);

            // Example: groups [[a],[b,c,d],[]] give a,b,c,d; a gets type 1 with margin 10; b gets
            // type 3 with margin 10; c gets 4; d gets 2; the empty group adds nothing.
            if (row.size() == 0) {
                continue;
            } else if (row.size() == 1) {
                BtsBlordProfileItem item = row.get(0);
                item.topMargin = 10;
                item.setBgType(1);
            } else {
                for (int i = 0; i < row.size(); i++) {
                    BtsBlordProfileItem item = row.get(i);
                    if (i == 0) {
                        item.topMargin = 10;
                        item.setBgType(3);
                    } else if (i == row.size() - 1) {
                        item.setBgType(2);
                    } else {
                        item.setBgType(4);
                    }
                }
            }
        }

        return list;
    }

    public void onStart() {

    }

    /**
     * Same as onCreate2 (the name the profile page calls).
     */
    public void init() {
        onCreate2();
    }

    /**
     * Called when the profile page starts: loads the profile (cache first, then the network).
     */
    public void start() {
        onStart();
        loadProfile();
    }

    /**
     * Same as onDestroy3 (the name the profile page calls).
     */
    public void destroy() {
        onDestroy3();
    }

    public void onResume2() {

    }

    public void onPause2() {

    }

    public void reloadProfile() {
        // Loads at once but leaves needRefresh as it is, so a pending refresh still runs at the
        // next onResume3.
        loadProfile();
    }

    @Override
    public void onResume3() {
        if (needRefresh) {
            // The flag is cleared before loading, so a request that arrives afterwards sets it
            // again for the following resume.
            needRefresh = false;
            loadProfile();
        }
    }

    @Override
    public void onPause3() {
    }

    public void onDestroy2() {

    }

    @Override
    public void onDestroy3() {
        // After this no bus events reach the view.
        EventBus.getDefault().unregister(this);
    }
}
