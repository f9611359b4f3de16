package com.didi.sdk.home;

import android.os.Bundle;
import androidx.fragment.app.Fragment;

import com.didi.sdk.data.Logger;

/**
 * Base of the business pages that the home screen shows for its tabs (support-library Fragment,
 * as the home screen is). The home screen switches pages through setUserVisibleHint, which turns
 * into onShow() and onHide().
 */
public class BizEntranceFragment extends Fragment {

    private static Logger log = Logger.getLogger("BizEntranceFragment");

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
        log.info("onCreate()\t" + getClass().getCanonicalName());
        super.onCreate(savedInstanceState);
        mHasCreated = true;
        // A hint given before onCreate() is applied now, so a page shown at once still gets
        // onShow().
        if (getUserVisibleHint()) {
            visible = true;
            onShow();
        }
    }

    /**
     * 当前fragment的可见性通过setUserVisibleHint()来改变，然后调用onShow()或者onHide()
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if (!mHasCreated) {
            return;
        }

        boolean oldVisible = visible;
        visible = isVisibleToUser;
        if (isVisibleToUser && !oldVisible) {
            onShow();
        } else if (!isVisibleToUser && oldVisible) {
            onHide();
        }
    }

    /**
     * fragment变成visible状态
     */
    protected void onShow() {
        log.info("onShow()\t" + getClass().getCanonicalName());
    }

    /**
     * fragment变成invisible状态
     */
    protected void onHide() {
        log.info("onHide()\t" + getClass().getCanonicalName());
    }

    /**
     * 回到首页
     */
    public void onBackToHome() {
        log.info("onBackToHome()\t" + getClass().getCanonicalName());
    }

    /**
     * 离开首页
     */
    public void onLeaveHome() {
        log.info("onLeaveHome()\t" + getClass().getCanonicalName());
    }
}
