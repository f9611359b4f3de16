/*
 * Base fragment that asks BtsOperateManager to show the operation content for its concrete class
 * once the root view has a size, and hides it on detach. The flag set in onAttach is passed as the
 * first-show flag to the first laid-out show, then cleared. syncOperation skips the layout check
 * and always passes fixed flags.
 */
package com.didi.carmate.common.base.ui;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.view.View;
import android.view.ViewTreeObserver;

import com.didi.galrotra.common.operation.BtsOperateManager;
import com.didi.hotpatch.Hack;

public abstract class BtsBaseFragment extends Fragment {

    /**
     * Set in onAttach and reset after a laid-out show; package-private, so code in the same
     * package can read and change it.
     */
    boolean attached = false;

    public BtsBaseFragment() {
        // 热修复插桩占位，不会执行
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }

    /**
     * Workaround for bug 19917
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        // A fixed key/value pair is written into the bundle before the superclass saves its own
        // state.
        outState.putString("WORKAROUND_FOR_BUG_19917_KEY", "WORKAROUND_FOR_BUG_19917_VALUE");
        super.onSaveInstanceState(outState);
    }

    public String getPageTag() {
        return "";
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        attached = true;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // The hide is keyed by class, the same key every showOperate call here uses.
        BtsOperateManager.hideOperate(getClass());
    }

    public void refreshOperation() {
        trySyncOperation();
    }

    public void syncOperation() {
        // Always passes false and true, unlike trySyncOperation, which passes the attach flag and
        // false.
        BtsOperateManager.showOperate(getClass(), getActivity(), null, false, true);
    }

    public void trySyncOperation() {
        View mRootView = getView();
        // With no view yet, or after the view is destroyed, nothing is shown and no retry is
        // scheduled.
        if (mRootView == null) {
            return;
        } else {
            final Class clazz = BtsBaseFragment.this.getClass();
            // Zero width or height means the view has not been laid out, so the show waits for the
            // next global layout pass.
            if (mRootView.getWidth() == 0 || mRootView.getHeight() == 0) {
                // 视图尚未完成布局，等布局完成后再同步
                ViewTreeObserver vto = mRootView.getViewTreeObserver();
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
                    vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                        {
                            if (Boolean.FALSE) {
                                try {
                                    System.out.println(Hack.class);
                                } catch (Throwable e) {
                                }
                            }
                        }

                        @Override
                        public void onGlobalLayout() {
                            BtsOperateManager.showOperate(clazz, getActivity(), null, attached, false);
                            // Clearing the flag makes only the first show after onAttach see true;
                            // later shows pass false.
                            attached = false;

                            // 缺少新方法时回退到旧方法
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                try {
                                    // The listener removes itself so it runs once; if the newer
                                    // removal method is missing at runtime, the older one is used
                                    // instead.
                                    mRootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                } catch (NoSuchMethodError e) {
                                    mRootView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                                }
                            }
                        }
                    });
                } else {
                    // On releases below Jelly Bean the show is posted to the view's queue instead,
                    // and the attach flag is not cleared on this path.
                    mRootView.post(new Runnable() {
                        {
                            if (Boolean.FALSE) {
                                try {
                                    System.out.println(Hack.class);
                                } catch (Throwable e) {
                                }
                            }
                        }

                        @Override
                        public void run() {
                            BtsOperateManager.showOperate(BtsBaseFragment.this.getClass(), getActivity(), null, attached, false);
                        }
                    });
                }
            } else {
                // Already laid out, so the show happens at once with the current flag.
                BtsOperateManager.showOperate(BtsBaseFragment.this.getClass(), getActivity(), null, attached, false);
                attached = false;
            }
        }
    }

}
