/*
 * Covers home-page containers with blocking layers driven by two LiveData streams from
 * InterceptVm. Intercept models show or remove an inflated full-size layer for a container. Tab-op
 * models show or remove a full-size BtsHomeShadeWebView for a container, and load its URL once the
 * web view check reports that WebView is available. All state is kept in maps keyed by the
 * container ViewGroup, so each container holds at most one layer and one web view. Logout hides
 * the web views, and destroy hides them and forgets them.
 */
package com.didi.carmate.homepage.controller.child;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;

import com.didi.carmate.common.utils.ViewUtils;
import com.didi.carmate.framework.ServiceProvider;
import com.didi.carmate.framework.api.web.WebViewCheckService;
import com.didi.carmate.gear.GearConfig;
import com.didi.carmate.homepage.controller.BtsHpRootController;
import com.didi.carmate.homepage.controller.base.BtsHpController;
import com.didi.carmate.homepage.data.vm.HomePageVm;
import com.didi.carmate.homepage.data.vm.InterceptVm;
import com.didi.carmate.homepage.model.InterceptModel;
import com.didi.carmate.homepage.model.TabOpModel;
import com.didi.carmate.homepage.view.widget.BtsHomeShadeWebView;
import com.didi.carmate.microsys.Logger;
import com.didi.carmate.resources.AppResources;

import java.util.HashMap;
import java.util.Map;

public class BtsHpInterceptController extends BtsHpController<BtsHpRootController, Object> {

    /**
     * One inflated layer per container, created lazily and removed when an intercept is turned
     * off.
     */
    private Map<ViewGroup, View> interceptViews = new HashMap<>();
    /**
     * The URL last shown in each container's web view, used to skip repeated identical tab-op
     * models.
     */
    private Map<ViewGroup, String> interceptUrls = new HashMap<>();
    private Map<ViewGroup, BtsHomeShadeWebView> webViews = new HashMap<>();
    /**
     * Set to true once a container's intercept has been turned off; from then on, intercept models
     * for that container are ignored.
     */
    private Map<ViewGroup, Boolean> hasShown = new HashMap<>();

    public BtsHpInterceptController(Fragment fragment,
                                    BtsHpRootController parent) {
        super(fragment, parent);
        // Both observers use the fragment as lifecycle owner, so updates arrive only while it is
        // active.
        isActivityRoot();
        buildDebugString();
    }

    @Override
    protected void dispatchLogout() {
        super.dispatchLogout();
        // The web views and their recorded URLs stay in the maps, so a later tab-op for the same
        // container reuses the view.
        for (BtsHomeShadeWebView webView : webViews.values()) {
            if (webView != null) {
                if (webView.getVisibility() == View.VISIBLE) {
                    ViewUtils.hide(webView);
                }
                webView.hideWebView();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        for (BtsHomeShadeWebView webView : webViews.values()) {
            if (webView != null) {
                webView.hideWebView();
            }
        }
        // Only the web view map is cleared; the layer views and the URL map keep their entries.
        webViews.clear();
    }

    private void isActivityRoot() {
        InterceptVm interceptVm = getEntranceVM(InterceptVm.class);
        interceptVm.interceptData().observe(getFragment(), new Observer() {
            @Override
            public void onChanged(Object o) {
                handleIntercept((InterceptModel) o);
            }

            public void handleIntercept(InterceptModel model) {
                if (model == null) {
                    Logger.log().error("BtsHpInterceptModel is null.");
                    return;
                }
                ViewGroup canvas = model.getContainer();
                View view = interceptViews.get(canvas);
                Boolean isShow = hasShown.get(canvas);
                // Once a container's intercept is hidden, it is never shown again by this
                // controller, even if a later model asks for it.
                if (isShow != null && isShow) {
                    Logger.log().info("this intercept has show: " + canvas);
                    return;
                }
                Logger.log().info("BtsHpInterceptControlle", "one intercept: " + model.isIntercept());
                if (model.isIntercept()) {
                    // A layer that is already visible is left alone, so repeated true models do
                    // not add it again.
                    if (view != null && view.getVisibility() == View.VISIBLE) {
                        Logger.log().info("BtsHpInterceptModel is null.");
                        return;
                    }
                    showIntercept(model.getContainer());
                } else {
                    hideIntercept(model.getContainer());
                    hasShown.put(canvas, true);
                }
            }
        });
    }

    private void showIntercept(ViewGroup canvas) {
        View interceptView = interceptViews.get(canvas);
        if (interceptView == null) {
            interceptView = LayoutInflater.from(getFragment().getContext()).inflate(
                    AppResources.LayoutIds.bts_hp_intercept_layout, canvas, false);
            canvas.addView(interceptView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            // In gear mode 2 the layer starts below the tab bar. Its top margin is the tab layout
            // height plus the view model's top offset, so 44 px plus 20 px gives 64 px.
            if (GearConfig.getMode() == 2) {
                ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) interceptView.getLayoutParams();
                marginLayoutParams.topMargin = getRootActivity().getResources().getDimensionPixelSize(AppResources.DimenIds.bts_blord_home_tab_layout_height);
                marginLayoutParams.topMargin += ((HomePageVm) getActivityVM(HomePageVm.class)).getTopOffset();
            }
            interceptViews.put(canvas, interceptView);
        }
        // Setting a null click listener still makes the view clickable, so the layer takes taps
        // meant for the views beneath it.
        interceptView.setOnClickListener(null);
        ViewUtils.show(interceptView);
    }

    private void hideIntercept(ViewGroup canvas) {
        // Because the layer is removed from the map, the next true model inflates a new one.
        View interceptView = interceptViews.remove(canvas);
        if (interceptView != null) {
            if (interceptView.getVisibility() == View.VISIBLE) {
                ViewUtils.hide(interceptView);
            }
            canvas.removeView(interceptView);
        }
    }

    private void buildDebugString() {
        InterceptVm interceptVm = getEntranceVM(InterceptVm.class);
        interceptVm.tabOpData().observe(getFragment(), new Observer() {
            @Override
            public void onChanged(Object o) {
                handleTabOps((TabOpModel) o);
            }

            public void handleTabOps(TabOpModel models) {
                if (models == null) {
                    return;
                }
                handleOp(models.firstOp);
                handleOp(models.secondOp);
            }

            private void handleOp(TabOpModel.TabOp op) {
                if (op == null) {
                    Logger.log().error("BtsHpOpModel is null.");
                    return;
                }
                ViewGroup canvas = op.rootView;
                if (canvas == null) {
                    Logger.log().error("observeTabOp onChange rootView is null");
                    return;
                }
                String url = op.url;
                BtsHomeShadeWebView webView = webViews.get(canvas);
                String interceptUrl = interceptUrls.get(canvas);
                // A URL is skipped only if it equals the one already shown and the web view is not
                // GONE. A null URL never matches and goes on to handleOpView.
                if (url != null && url.equals(interceptUrl)) {
                    if (webView != null && webView.getVisibility() != View.GONE) {
                        Logger.log().warn(canvas.getTag()+" ignore the same intercept model " + url);
                        return;
                    }
                }
                handleOpView(op);
            }
        });
    }

    private void handleOpView(TabOpModel.TabOp op) {
        ViewGroup canvas = op.rootView;
        if (canvas == null) {
            Logger.log().error("handleOpView rootView is null");
            return;
        }
        String url = op.url;
        // An empty or null URL removes the container's web layer instead of showing one.
        if (TextUtils.isEmpty(url)) {
            removeWebIntercept(canvas);
        } else {
            showWebIntercept(canvas, url, op.showClose);
        }
    }

    private void showWebIntercept(final ViewGroup canvas, final String url, final boolean showClose) {
        Logger.log().warn(canvas.getTag()+" interceptModel url: " + url);
        // Nothing is shown while the fragment has no activity.
        if (url == null || getFragment().getActivity() == null) {
            return;
        }
        WebViewCheckService service = ServiceProvider.get(WebViewCheckService.class);
        // The check answers through a callback, so the fragment may have lost its activity by
        // then; this is tested again below.
        service.check(getFragment().getActivity(), new WebViewCheckService.AvailabilityCallback() {
            @Override
            public void onResult(boolean isAvailable) {
                if (getFragment().getActivity() == null) {
                    return;
                }
                if (isAvailable) {
                    // The URL is recorded only when WebView is available, so a failed check leaves
                    // no URL for handleOp to match.
                    interceptUrls.put(canvas, url);
                    BtsHomeShadeWebView interceptWebView = webViews.get(canvas);
                    // One web view is created per container and reused for later URLs.
                    if (interceptWebView == null) {
                        interceptWebView = new BtsHomeShadeWebView(getFragment().getActivity());
                        ViewGroup.LayoutParams interceptLP = new ViewGroup.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.MATCH_PARENT
                        );
                        canvas.addView(interceptWebView, interceptLP);
                        if (GearConfig.getMode() == 2) {
                            ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) interceptWebView.getLayoutParams();
                            marginLayoutParams.topMargin = getRootActivity().getResources().getDimensionPixelSize(AppResources.DimenIds.bts_blord_home_tab_layout_height);
                            marginLayoutParams.topMargin += ((HomePageVm) getActivityVM(HomePageVm.class)).getTopOffset();
                        }
                        webViews.put(canvas, interceptWebView);
                    }
                    ViewUtils.show(interceptWebView);
                    // Loads the URL each time, with the close-button flag taken from the tab-op.
                    interceptWebView.showWebView(url, showClose);
                } else {
                    // When WebView is unavailable, the container's web layer and URL are dropped
                    // and the failure is traced.
                    removeWebIntercept(canvas);
                    Logger.trace().event("WebviewExceptionEvent").report();
                }
            }
        });
    }

    private void removeWebIntercept(ViewGroup canvas) {
        // Because the URL is cleared as well, the next tab-op with the same URL is not skipped.
        interceptUrls.remove(canvas);
        BtsHomeShadeWebView webView = webViews.remove(canvas);
        if (webView != null) {
            if (webView.getVisibility() == View.VISIBLE) {
                ViewUtils.hide(webView);
            }
            webView.hideWebView();
            canvas.removeView(webView);
        }
    }
}
