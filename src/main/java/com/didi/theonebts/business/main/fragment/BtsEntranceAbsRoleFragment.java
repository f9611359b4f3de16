/*
 * Abstract base for the role home pages. It inflates a shared layout, binds the yellow bar, the
 * recycler view with a smooth-scrolling layout manager, the nested scroll parent and the float
 * container, and then hands off to the subclass through initViews. A broadcast receiver is
 * registered in onCreateView and unregistered in onDestroyView. It records the sidebar state in
 * sidebarOpen and calls the onSidebarOpened or onSidebarClosed hooks. The role web view is created
 * lazily, kept after hiding and reused, and dismissing it also calls onSidebarClosed. The user
 * info listener is added in onCreate and removed in onDestroy.
 */
package com.didi.theonebts.business.main.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PointF;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.didi.galrotra.common.h5.BtsRoleWebView;
import com.didi.galrotra.common.utils.ResourceStrings;
import com.didi.carmate.common.utils.ViewUtils2;
import com.didi.galrotra.common.widget.BtsNestedScrollParent;
import com.didi.galrotra.framework.utils.LogUtils2;
import com.didi.carmate.home.R;
import com.didi.one.login.LoginFacade;
import com.didi.one.login.store.LoginListeners;
import com.didi.theonebts.business.main.home.BtsHomePageAdapter;
import com.didi.theonebts.business.main.ui.view.BtsYellowBar;

public abstract class BtsEntranceAbsRoleFragment extends BtsHomeChildFragment {

    protected ViewGroup rootView;
    protected BtsYellowBar yellowBar;
    protected View topLine;
    protected BtsRoleWebView roleWebView;

    protected View fullTouchView;
    protected RecyclerView recyclerView;
    protected BtsNestedScrollParent scrollParent;
    protected LinearLayout floatContainer;
    protected LinearLayoutManager layoutManager;
    protected View floatAdAnchor;
    protected BtsHomePageAdapter roleHelper;
    /**
     * 乘客页的列表adapter
     */
    protected BtsHomePageAdapter adapter;
    /**
     * Cleared to false on every onHide before the superclass handler runs.
     */
    protected boolean needRefresh = false;
    /**
     * Holds the last "isOpen" extra from the sidebar broadcast. A broadcast without that extra
     * counts as closed.
     */
    protected boolean sidebarOpen = false;
    /**
     * Removed from the recycler view's tree observer in onDestroyView, using the older removal
     * method below Jelly Bean.
     */
    ViewTreeObserver.OnGlobalLayoutListener layoutListener;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and removed in onDestroy, so the listener spans the whole fragment
        // lifetime rather than each view.
        LoginFacade.addUserInfoListener(userInfoListener);
    }

    /**
     * Acts only on the sidebar-state action. A null action or any other action is ignored, and the
     * open or close hook is chosen from the received flag.
     */
    private BroadcastReceiver sidebarReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction() != null) {
                if (intent.getAction().equals("com.xiaojukeji.action.UPDATE_SIDERBAR_STATE")) {
                    sidebarOpen = intent.getBooleanExtra("isOpen", false);
                    if (!sidebarOpen) {
                        onSidebarClosed();
                    } else {
                        onSidebarOpened();
                    }
                }
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.xiaojukeji.action.UPDATE_SIDERBAR_STATE");
        // Registration runs on every view creation and is undone in onDestroyView. Any exception
        // here is swallowed so the view is still inflated.
        try {
            getActivity().registerReceiver(sidebarReceiver, intentFilter);
        } catch (Exception e) {

        }
        LogUtils2.info("BtsEntranceAbsRoleFragment", "create, reason: attach.");
        // The view is not attached to the container because the fragment framework attaches the
        // returned view. rootView is also the parent that showRoleWebView adds the web view to.
        rootView = (ViewGroup) inflater.inflate(R.layout.bts_home_fragment_layout, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        yellowBar = (BtsYellowBar) view.findViewById(R.id.bts_home_yellow_bar);
        topLine = view.findViewById(R.id.bts_home_top_line);
        fullTouchView = view.findViewById(R.id.full_touch_view);
        floatAdAnchor = view.findViewById(R.id.root_float_ad_anchor);
        recyclerView = (RecyclerView) view.findViewById(R.id.bts_home_recycle_view);
        floatContainer = (LinearLayout) view.findViewById(R.id.bts_home_list_float);
        // The custom manager makes smoothScrollToPosition snap the target item to the end edge
        // instead of using the default scroller.
        layoutManager = new LinearLayoutManagerWithSmoothScroller(getContext());
        recyclerView.setLayoutManager(layoutManager);
        scrollParent = (BtsNestedScrollParent) view.findViewById(R.id.bts_home_scroll_parent);
        // Called last so that every shared field above is already bound when the subclass sets up
        // its own views.
        initViews(view);
    }

    /**
     * Returns without calling the callback when the activity is missing or finishing. An existing
     * web view is shown at once and reports true synchronously. A new one reports through the
     * callback whenever it signals readiness.
     */
    protected final void showRoleWebView(final BtsRoleWebView.ReadyCallback callback) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        if (roleWebView != null) {
            // Only a view sitting in some other ViewGroup is moved into rootView. A view already
            // in rootView, or one with no parent, stays where it is.
            if (roleWebView.getParent() instanceof ViewGroup && roleWebView.getParent() != rootView) {
                ((ViewGroup) roleWebView.getParent()).removeView(roleWebView);
                rootView.addView(roleWebView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
            // The dismiss listener is set again on every show so that closing the page always
            // reaches onSidebarClosed.
            roleWebView.setDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    onSidebarClosed();
                }
            });
            roleWebView.setVisibility(View.VISIBLE);
            callback.onReady(true);
        } else {
            roleWebView = new BtsRoleWebView(getActivity());
            roleWebView.setReadyCallback(new BtsRoleWebView.ReadyCallback() {
                @Override
                public void onReady(boolean isReady) {
                    // The caller is told about readiness before the view is added and made
                    // visible.
                    callback.onReady(isReady);
                    if (isReady) {
                        rootView.addView(roleWebView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                        roleWebView.setDismissListener(new PopupWindow.OnDismissListener() {
                            @Override
                            public void onDismiss() {
                                onSidebarClosed();
                            }
                        });
                        roleWebView.setVisibility(View.VISIBLE);
                    } else {
                        // A failed load drops the instance, so the next call builds a fresh web
                        // view.
                        roleWebView = null;
                    }
                }
            });
        }
    }

    /**
     * Hiding keeps the instance for reuse. It sends the web error event and then sets the view to
     * GONE.
     */
    protected final void hideRoleWebView() {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        if (roleWebView != null) {
            roleWebView.sendWebErrorEvent();
            roleWebView.setVisibility(View.GONE);
        }
    }

    /**
     * Acts only while the web view is visible. It calls the page's "logout" method and sends the
     * error event, and hideRoleWebView then sends the error event once more before hiding.
     */
    protected final void dismissOnLogout() {
        if (isRoleWebViewShowing()) {
            roleWebView.callWebMethod("logout");
            roleWebView.sendWebErrorEvent();
            hideRoleWebView();
        }
    }

    /**
     * 数据刷新后重新布局列表
     */
    protected void refreshLayout() {
        if (recyclerView != null) {
            recyclerView.requestLayout();
        }
    }

    /**
     * 登录或切换到本角色后收起角色引导网页
     */
    protected void resetRoleView() {
        hideRoleWebView();
    }

    protected final boolean isRoleWebViewShowing() {
        // "Showing" means the view exists and is VISIBLE. Both GONE and INVISIBLE count as not
        // showing.
        if (roleWebView != null && roleWebView.getVisibility() == View.VISIBLE) {
            return true;
        } else {
            return false;
        }
    }

    protected void hideYellowBar() {
        if (yellowBar == null || yellowBar.getVisibility() == View.GONE) {
            return;
        }
        yellowBar.setVisibility(View.GONE);
    }

    /**
     * Each call replaces the click listener. A tap goes to onYellowBarClick, which the subclass
     * implements.
     */
    protected void showNetErrorBar() {
        if (yellowBar == null || getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        yellowBar.setVisibility(View.VISIBLE);
        yellowBar.setBackgroundColor(getResources().getColor(R.color.bts_home_net_error_bar_bg));
        yellowBar.showError(ResourceStrings.getString2(R.string.bts_yellow_net_error));
        yellowBar.setClickListener(new BtsYellowBar.ClickListener() {
            @Override
            public void onBarClick() {
                onYellowBarClick();
            }
        });
    }

    /**
     * Declared package-private, so implementing subclasses must live in this package. It runs at
     * the end of onViewCreated.
     */
    abstract void initViews(View view);

    @Override
    public void onHide() {
        needRefresh = false;
        super.onHide();
    }

    @Override
    public void onRefresh() {
        ViewUtils2.hide(floatContainer);
    }

    @Override
    public abstract void onRoleChanged(boolean isDriver);

    public abstract boolean isChildActive();

    public void onSidebarOpened() {

    }

    public void onSidebarClosed() {

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        getActivity().unregisterReceiver(sidebarReceiver);
        // removeOnGlobalLayoutListener exists only from API 16 (Jelly Bean). Older releases need
        // the deprecated removeGlobalOnLayoutListener.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
        } else {
            recyclerView.getViewTreeObserver().removeGlobalOnLayoutListener(layoutListener);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LoginFacade.removeUserInfoListener(userInfoListener);
        // roleWebView is not cleared when the view is destroyed, so the retained instance gets
        // reloadWebView when the fragment itself is destroyed.
        if (roleWebView != null) {
            roleWebView.reloadWebView();
        }
    }

    /**
     * An inner, non-static class, so each instance is tied to the fragment that created it.
     */
    public class LinearLayoutManagerWithSmoothScroller extends LinearLayoutManager {

        public LinearLayoutManagerWithSmoothScroller(Context context) {
            super(context, VERTICAL, false);
        }

        public LinearLayoutManagerWithSmoothScroller(Context context, int orientation, boolean reverseLayout) {
            super(context, orientation, reverseLayout);
        }

        @Override
        public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state,
                                           int position) {
            // Each call builds a new scroller aimed at the requested position.
            RecyclerView.SmoothScroller smoothScroller = new StartSnapScroller(recyclerView.getContext());
            smoothScroller.setTargetPosition(position);
            startSmoothScroll(smoothScroller);
        }

        private class StartSnapScroller extends LinearSmoothScroller {

            public StartSnapScroller(Context context) {
                super(context);
            }

            @Override
            public PointF computeScrollVectorForPosition(int targetPosition) {
                // Uses the outer layout manager to compute direction, which tells the scroller
                // whether to move up or down toward the target.
                return LinearLayoutManagerWithSmoothScroller.this
                        .computeScrollVectorForPosition(targetPosition);
            }

            @Override
            protected int getVerticalSnapPreference() {
                // On a vertical list this aligns the target item's bottom with the list's bottom.
                // For example, scrolling down to item 20 stops as soon as that item is fully
                // visible at the bottom edge.
                return SNAP_TO_END;
            }
        }

    }

    /**
     * Both callbacks are empty. The listener is kept registered only between onCreate and
     * onDestroy.
     */
    private LoginListeners.UserInfoListener userInfoListener = new LoginListeners.UserInfoListener() {

        @Override
        public void onGetInfo() {

        }

        @Override
        public void onUserInfoChanged() {

        }
    };
}
