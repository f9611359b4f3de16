/*
 * Base fragment that logs each lifecycle callback with the concrete class name, and turns
 * user-visible-hint changes into onShow/onHide calls for subclasses once onCreate has run.
 * onNewIntent is an empty hook that subclasses may override.
 */
package com.didi.sdk.home;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.didi.sdk.data.Logger;

@androidx.annotation.Keep
public class NimbleEntranceFragment extends Fragment {

    private static Logger log = Logger.getLogger("NimbleEntranceFragment");

    /**
     * 当前fragment是否可见
     */
    private boolean visible = false;
    /**
     * 当前fragment是否已经执行了onCreate()
     */
    private boolean mHasCreated;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        log.info("onCreate()\t%s" + getClass().getCanonicalName());
        super.onCreate(savedInstanceState);
        // Set after super.onCreate, which gates setUserVisibleHint, so hints that arrive before
        // creation never reach onShow or onHide.
        mHasCreated = true;
    }

    @Override
    public void onStart() {
        log.info("onStart()\t%s" + getClass().getCanonicalName());
        super.onStart();
    }

    @Override
    public void onResume() {
        log.info("onResume()\t%s" + getClass().getCanonicalName());
        super.onResume();
    }

    @Override
    public void onPause() {
        log.info("onPause()\t%s" + getClass().getCanonicalName());
        super.onPause();
    }

    @Override
    public void onStop() {
        log.info("onStop()\t%s" + getClass().getCanonicalName());
        super.onStop();
    }

    @Override
    public void onDestroy() {
        log.info("onDestroy()\t%s" + getClass().getCanonicalName());
        super.onDestroy();
    }

    /**
     * 收到onNewIntent事件
     */
    public void onNewIntent(Intent intent) {

    }

    /**
     * 当前fragment的可见性通过setUserVisibleHint()来改变，然后调用onShow()或者onHide()
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // Before onCreate the hint still reaches super, but visible keeps its old value and
        // neither hook runs.
        if (!mHasCreated) {
            return;
        }

        boolean oldVisible = visible;
        // onShow runs on every true hint, even when already visible, while onHide needs a
        // true-to-false change; hints true, true, false, false give onShow twice and onHide once.
        if (isVisibleToUser) {
            visible = true;
            onShow();
        } else {
            visible = false;
            if (oldVisible) {
                onHide();
            }
        }
    }

    /**
     * fragment变成visible状态
     */
    protected void onShow() {
        log.info("onShow()\t%s" + getClass().getCanonicalName());
    }

    /**
     * fragment变成invisible状态
     */
    protected void onHide() {
        log.info("onHide()\t%s" + getClass().getCanonicalName());
    }

}
