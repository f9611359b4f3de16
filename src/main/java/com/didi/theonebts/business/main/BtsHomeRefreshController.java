/*
 * Queues names of home tabs that need reloading, per role, and tells a RefreshCallback what to
 * reload when the page resumes. addPsgPending and addDrvPending fill the queues, and handleResume
 * drains them. recordResumeTime stamps the resume time that isExpired compares against a
 * three-minute window. A single shared instance is created lazily by getInstance.
 */
package com.didi.theonebts.business.main;

import com.didi.hotpatch.Hack;
import com.didi.sdk.util.collection.CollectionUtil;
import com.didi.galrotra.framework.utils.LogUtils2;
import com.didi.theonebts.business.main.fragment.BtsEntranceFragment;

import java.util.HashSet;
import java.util.Set;

public class BtsHomeRefreshController {

    /**
     * 3 * 60 * 1000 = 180000 ms, i.e. three minutes.
     */
    public static final int EXPIRE_INTERVAL = 3 * 60 * 1000;

    public static final String TAG = "BtsHomeRefreshController";

    Set<String> psgPendingTabs = new HashSet<>();
    Set<String> drvPendingTabs = new HashSet<>();
    /**
     * Starts at 0, so isExpired returns true until recordResumeTime is first called.
     */
    long lastResumeTime; // 记录最近一次的时间戳 用于判断是否过期

    /**
     * Must be set before handleResume(true), which calls it without a null check.
     */
    RefreshCallback callback;

    static BtsHomeRefreshController instance;

    public static BtsHomeRefreshController getInstance() {
        if (instance == null) {
            instance = new BtsHomeRefreshController();
        }
        return instance;
    }

    private BtsHomeRefreshController() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    public interface RefreshCallback {
        void refreshAll();

        void refreshPsgTabs(Set<String> updatedTabs);

        void refreshDrvTabs(Set<String> updatedTabs);
    }

    public void recordResumeTime() {
        lastResumeTime = System.currentTimeMillis();
    }
    /**
     * 判断距上次记录的时间是否过期(超过3分钟)
     */
    public boolean isExpired() {
        long now = System.currentTimeMillis();
        LogUtils2.debug("isExpiredWhenFocus -->" + now + ";" + lastResumeTime);

        return (now - lastResumeTime) > EXPIRE_INTERVAL;
    }

    public void setCallback(RefreshCallback callback) {
        this.callback = callback;
    }



    /**
     * With isPsg true, both queues are discarded and everything is refreshed. Otherwise the queue
     * of the current role is dispatched first, then the other role's queue. A queue containing
     * "all" is sent as null, meaning all tabs; for example {"all","a"} becomes
     * refreshPsgTabs(null).
     */
    public void handleResume(boolean isPsg) {
        if(isPsg) {
            if (psgPendingTabs != null) {
                psgPendingTabs.clear();
            }
            if (drvPendingTabs != null) {
                drvPendingTabs.clear();
            }
            callback.refreshAll();
        } else {

            boolean isPsg1 = BtsEntranceFragment.isPassengerRole();
            boolean isDrv1 = BtsEntranceFragment.isDriverRole();


            LogUtils2.info(TAG, "HomeOnResumeRefreshStack role isPsg -->" + isPsg1);

            //先刷新当前角色的pending tabs
            Set<String> primaryTabs = null;
            Set<String> otherTabs = null;
            if (isPsg1) {
                primaryTabs = psgPendingTabs;
                otherTabs = drvPendingTabs;
            } else if (isDrv1) {
                primaryTabs = drvPendingTabs;
                otherTabs = psgPendingTabs;
            }
            if (!CollectionUtil.isEmpty(primaryTabs)) {
                if (callback != null) {
                    if(primaryTabs.contains("all")) {
                        callback.refreshPsgTabs(null);
                    } else {
                        callback.refreshPsgTabs(primaryTabs);
                    }
                }
                // Cleared after dispatch so the same tabs are not refreshed again on the next
                // resume.
                primaryTabs.clear();

            } else if (isExpired()) {
                //间隔超过3min 则全切
                if (callback != null) {
                    // With nothing queued, a gap over three minutes since the last recorded resume
                    // forces a full refresh.
                    callback.refreshPsgTabs(null);
                }
            }
            if (!CollectionUtil.isEmpty(otherTabs)) {
                if(otherTabs.contains("all")) {
                    // This branch calls the callback without a null check, unlike the primary
                    // branch.
                    callback.refreshDrvTabs(null);
                } else {
                    callback.refreshDrvTabs(otherTabs);
                }
                otherTabs.clear();

            }
        }
    }

    /**
     * tabs must be non-null; duplicate names collapse because the queue is a set.
     */
    public void addDrvPending(Set<String> tabs) {
        drvPendingTabs.addAll(tabs);
    }

    public void addPsgPending(Set<String> tabs) {
        psgPendingTabs.addAll(tabs);
    }
}
