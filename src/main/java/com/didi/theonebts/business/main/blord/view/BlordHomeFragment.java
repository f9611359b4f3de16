/*
 * Runs the home screen, which has a feed in a RecyclerView with a header, a title bar that fades
 * in as the feed scrolls, an IM entry, and a guide strip placed inside a nested scroll parent. A
 * controller is built with the current tab (1 on first run, otherwise 2). It loads data and calls
 * back through the view interface, mainly updateOrderList, which fills the adapter and starts the
 * header. Feed cards send events back through handleEvent, which shows the guide, opens publishing
 * or the address picker, switches tab, reloads, or forwards map parameters. Activity results carry
 * face-verification data, picked addresses and publish cancellation back into the header or the
 * publish dialogs.
 */
package com.didi.theonebts.business.main.blord.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import androidx.fragment.app.Fragment;
import android.support.v4.util.ArrayMap;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.didi.beatles.im.access.exportUI.IMMessageEnterView;
import com.didi.galrotra.common.dispatcher.DispatchRouter;
import com.didi.carmate.common.map.model.Address;
import com.didi.carmate.common.store.BtsFaceDetectStore;
import com.didi.carmate.common.user.BtsUserInfoStore;
import com.didi.galrotra.common.utils.OmegaTracker;
import com.didi.galrotra.common.utils.ResourceStrings;
import com.didi.carmate.common.utils.ViewUtils2;
import com.didi.galrotra.common.utils.login.LoginUtils;
import com.didi.galrotra.common.widget.BtsNestedScrollParent;
import com.didi.carmate.common.widget.FullWebViewDialog;
import com.didi.galrotra.framework.api.app.lifecycle.FragmentLifecycleCallback;
import com.didi.galrotra.framework.service.BtsServiceProvider;
import com.didi.galrotra.framework.utils.LogUtils2;
import com.didi.carmate.home.R;
import com.didi.one.login.LoginFacade;
import com.didi.theonebts.business.main.blord.controller.BtsBlordHomeController;
import com.didi.theonebts.business.main.fragment.BtsEntranceHomeOp;
import com.didi.theonebts.business.main.model.BtsBaseItemModel;
import com.didi.theonebts.business.order.publish.api.PublishPriceView;
import com.didichuxing.diface.DiFace;
import com.didichuxing.diface.DiFaceParam;
import com.didichuxing.foundation.spi.annotation.ServiceProvider;
import com.sdk.address.address.AddressResult;

import java.util.List;
import java.util.Map;

/**
 * Exposed through the service-provider annotation under the alias "entrance" for
 * FragmentLifecycleCallback, and implements HomeEventHandler so the adapter's cards can send
 * events back here.
 */
@ServiceProvider(alias = "entrance", value = FragmentLifecycleCallback.class)
public class BlordHomeFragment extends BtsEntranceHomeOp implements
        HomeEventHandler, BlordHomeView {

    /**
     * Hosts the floating guide view; showGuide adds it here, and showGuide, its click handler and
     * updateOrderList remove it.
     */
    private BtsNestedScrollParent scrollParent;
    /**
     * True while a guide view is attached to scrollParent; it keeps showGuide from adding a second
     * copy and is cleared wherever the child is removed.
     */
    private boolean guideShowing;

    private ViewGroup titleBar;
    private TextView titleText;
    private IMMessageEnterView imEnterView;

    private RecyclerView recyclerView;
    private HomeFeedAdapter feedAdapter;
    private BtsBlordHomeController controller;

    /**
     * Running sum of vertical scroll deltas since the last jump to the top; it drives the title
     * bar alpha.
     */
    private float scrollOffset = 0;

    /**
     * Selected role tab: 1 uses the passenger publish route and is passed as the header style, 2
     * uses the driver route; set in onCreate and by tab-switch events.
     */
    private int homeTab = 1;

    /**
     * Set in onAttach and returned by getContext; used for login redirects, the web dialog and
     * face verification.
     */
    private Activity activity;
    /**
     * Holds the last child fragment attached to this one; its child fragment manager hosts the
     * publish confirm dialog and the address picker, so those paths need a child to have been
     * attached first.
     */
    private Fragment parentFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // First run opens on tab 1 and later runs on tab 2; the controller and the header style
        // both take this value.
        homeTab = BtsUserInfoStore.isFirstRun() ?
                1
                : 2;
        controller = new BtsBlordHomeController(this, homeTab);
        controller.onCreate2();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        LogUtils2.debug("onCreateView");
        View v = inflater.inflate(R.layout.bts_blord_home_entrance_layout,
                container, false);
        initViews(v);

        return v;
    }

    private void initViews(View root) {
        titleBar = (ViewGroup) root.findViewById(R.id.bts_blord_home_title);

        titleText = (TextView) root.findViewById(R.id.bts_blord_home_title_txt);
        titleText.setText(ResourceStrings.getString2(R.string.bts_blord_home_title));
        imEnterView = (IMMessageEnterView) root.findViewById(R.id.bts_blord_home_title_im);
        imEnterView.setIMEnterViewCallBack(new IMMessageEnterView.IMEnterViewCallBack() {
            @Override
            public boolean isUserHasLogin() {
                // Reports the IM click on every tap; when not logged in it opens login and returns
                // false.
                OmegaTracker.createEventBuilder("beat_p_home_im_ck").report();
                boolean hasLogin = false;
                if (LoginFacade.isLoginNow()) {
                    hasLogin = true;
                } else {
                    LoginUtils.goToLogin(activity);
                }
                return hasLogin;
            }
        });

        recyclerView = (RecyclerView) root.findViewById(R.id.bts_blord_home_rcv);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        // The adapter receives activity and parentFragment as they are at this moment; a child
        // attached after this point is not passed to it.
        feedAdapter = new HomeFeedAdapter(activity, parentFragment, this);
        feedAdapter.setHeaderStyle(homeTab);
        recyclerView.setAdapter(feedAdapter);
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                RecyclerView.LayoutManager lm = recyclerView.getLayoutManager();
                if (lm instanceof LinearLayoutManager) {
                    LinearLayoutManager layoutManager = (LinearLayoutManager) lm;
                    // Positions can be RecyclerView.NO_POSITION (-1) when nothing is laid out; the
                    // adapter only logs them.
                    int lastItem = layoutManager.findLastVisibleItemPosition();
                    int firstItem = layoutManager.findFirstVisibleItemPosition();
                    LogUtils2.debug("show items: " + firstItem + " - " + lastItem);
                    if (null != feedAdapter) {
                        feedAdapter.logVisibleRange(firstItem, lastItem);
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Example: after scrolling down 50 px in total the bar alpha is 50 / 200 = 0.25;
                // from 200 px on it stays fully opaque.
                scrollOffset += dy;
                if (null != titleBar) {
                    if (scrollOffset <= 200f) {
                        titleBar.setAlpha(scrollOffset / 200f);
                    } else {
                        titleBar.setAlpha(1f);
                    }
                }
                super.onScrolled(recyclerView, dx, dy);
            }
        });

        scrollParent = (BtsNestedScrollParent) root.findViewById(R.id.bts_blord_home_parent);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public Context onNetError() {
        return context;
    }

    @Override
    public void onAttachFragment(Fragment childFragment) {
        super.onAttachFragment(childFragment);
        this.parentFragment = childFragment;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The controller's resume hook runs on start as well as on resume; then the header is
        // reset and the IM entry refreshed.
        controller.onResume3();
        if (null != feedAdapter) {
            feedAdapter.resetHeader();
        }
        if (null != imEnterView) {
            imEnterView.refresh();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        controller.onResume3();
    }

    @Override
    public void onPause() {
        super.onPause();
        controller.onPause3();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;

        // onAttach runs before onCreate, so a controller is built here if none exists, letting the
        // refresh request below go out at once; onCreate later assigns a new one regardless.
        if (null == controller) {
            controller = new BtsBlordHomeController(this, homeTab);
        }

        controller.onRefreshRequest();

    }

    @Override
    public Context getContext() {
        // Returns the attached activity rather than the host context, so it is null before
        // onAttach.
        return activity;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtils2.debug("onActivityResult->" + requestCode);

        // A cancelled request 1000 with no data reopens the publish confirm dialog; every other
        // result falls to the checks below, each keyed on its own request code.
        if (requestCode == 1000 && resultCode == Activity.RESULT_CANCELED && null == data) {
            showPublishFragment();
        } else {
            if (requestCode == 121) {
                // 121 is the request code startFaceVerify passes to face recognition, so its
                // result goes to the face-detect store.
                BtsFaceDetectStore.getInstance().handleResult(data);
            }
            //地址选择
            if (1000 == requestCode
                    && Activity.RESULT_OK == resultCode && data != null) {
                // Reads the picked address from the "ExtraAddressResult" extra and opens the
                // address picker in parentFragment's child fragment manager, which needs a child
                // fragment attached by now.
                AddressResult ret = (AddressResult) data
                        .getSerializableExtra("ExtraAddressResult");

                PublishPriceView publishView = BtsServiceProvider.getService(PublishPriceView.class);
                if (null != publishView) {
                    publishView.showAddressPicker(parentFragment.getChildFragmentManager(),
                            "BtsBlordPublishFragment#home",
                            new Address(ret.address));
                }
            }

            if (requestCode == 103
                    && 100 == resultCode && data != null) {
                // Result 100 for request 103 carries an Address that replaces the header address
                // with role 3.
                Address address = (Address) data.getSerializableExtra("address_result");
                feedAdapter.updateHeaderAddress(address, 3);
            }
        }
    }

    /**
     * Copies the stored start and end addresses into the publish service, flagging passenger mode
     * when homeTab is 1, then routes to the passenger order page for tab 1 or the driver route
     * page for tab 2. Any other tab sets the addresses but opens nothing, and nothing happens
     * without a registered publish service.
     */
    private void openPublish(boolean isCrossCity, boolean isJumpSug) {
        PublishPriceView publishView = BtsServiceProvider.getService(PublishPriceView.class);
        if (null != publishView) {
            // 设置起终点
            publishView.setAddress(context, Address.getStartAddress(),
                    homeTab == 1, true);
            publishView.setAddress(context, Address.getEndAddress(),
                    homeTab == 1, false);

            // Example: a cross-city tap with no address gives iscrosscity 1 and is_jump_sug 1;
            // address_from is always 21 from this screen.
            ArrayMap<String, Object> args = new ArrayMap<>(5);
            args.put("is_reorder", false);
            args.put("iscrosscity", isCrossCity ? 1 : 0);
            args.put("is_jump_sug", isJumpSug ? 1 : 0);
            args.put("address_from", 21);

            if (homeTab == 1) {
                DispatchRouter.getInstance().redirect(context,
                        "/beatles/passenger_createorder", args);
            } else {
                if (homeTab == 2) {
                    DispatchRouter.getInstance().redirect(activity,
                            "/beatles/driver_publishroute", args);
                }
            }
        }
    }

    /**
     * Shows the confirm dialog under the same tag the address picker uses; reached when request
     * 1000 comes back cancelled with no data.
     */
    private void showPublishFragment() {
        PublishPriceView publishView = BtsServiceProvider.getService(PublishPriceView.class);
        if (null != publishView) {
            publishView.showConfirmDialog(parentFragment.getChildFragmentManager(),
                    "BtsBlordPublishFragment#home", true);
        }


    }


    @Override
    public boolean isReady() {
        // False until the adapter has created its header holder, that is, until a type-1 item has
        // been laid out.
        return null != feedAdapter && feedAdapter.isHeaderEnabled();
    }

    @Override
    public void setPickupAddress(Address address) {
        if (null != feedAdapter) {
            // Role 1 marks the address as the pickup point for the header.
            feedAdapter.updateHeaderAddress(address, 1);
        }
    }

    /**
     * 显示引导
     */
    private void showGuide(final int[] target) {
        // Removes any guide and returns when the array is null, when the controller's switch is
        // on, or when target[3] is 0; the removal only runs if scrollParent exists.
        if (target == null || (controller != null && controller.isSwitchOn()) || target[3] == 0) {
            if (scrollParent != null) {
                scrollParent.removeChild();
                guideShowing = false;
            }
            return;
        }

        // The guideShowing flag keeps repeated guide events from stacking copies; a later call
        // with new target values leaves the existing guide as it is.
        if (!guideShowing) {
            View guideView = LayoutInflater.from(context).inflate(R.layout.bts_blord_home_guide_view, null);
            if (null == guideView) return;

            guideView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewUtils2.dp2px(context, 45.0F)));

            TextView guideMsg = (TextView) guideView.findViewById(R.id.guess_tip);
            // target[2] equal to 1 selects the no-common-route text; any other value selects the
            // has-common-route text.
            guideMsg.setText(ResourceStrings.getString2(target[2] == 1 ?
                    R.string.bts_blord_home_no_common_route_guide :
                    R.string.bts_blord_home_has_common_route_guide));
            // Measuring with UNSPECIFIED specs gives the view's own size, which is passed to
            // addChildWithSize together with target for placement.
            guideView.measure(
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

            guideView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    scrollParent.removeChild();
                    guideShowing = false;

                    // A tap removes the guide first, then turns the controller's switch on when
                    // logged in, or opens login otherwise.
                    if (LoginFacade.isLoginNow()) {
                        if (controller != null) {
                            controller.turnSwitchOn();
                        }
                    } else {
                        LoginUtils.goToLogin(activity);
                    }
                }
            });

            scrollParent.addChildWithSize(guideView, guideView.getMeasuredWidth(),
                    guideView.getMeasuredHeight(), target);
            guideShowing = true;
        }
        LogUtils2.debug("count : " + scrollParent.getChildCount());
    }

    @Override
    public void onHiddenChanged() {
        super.onHiddenChanged();
        // Hiding the fragment and destroying its view both call the controller's onDataEmpty hook.
        controller.onDataEmpty();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        controller.onDataEmpty();
    }

    @Override
    public void refresh() {
        if (null != feedAdapter) {
            // Refreshing only stops the header; pauseHeader makes the same stop() call that
            // stopHeader does.
            feedAdapter.pauseHeader();
        }
    }

    @Override
    public void showError(String url) {
        if (null != activity) {
            // Shows the url in a full-screen web dialog; skipped when no activity is attached.
            new FullWebViewDialog(activity, url).show();
        }
    }

    @Override
    public Address getAddress() {
        if (null != feedAdapter) {
            return feedAdapter.getHeaderAddress();
        }

        return null;
    }

    @Override
    public void setAddress(Address a, String s) {
        if (null != feedAdapter) {
            feedAdapter.updateHeaderAddressText(a, s);
        }
    }

    @Override
    public void onLogout() {
        super.onLogout();
        // A logout stops the header and jumps to the top; scrollOffset is zeroed with the jump so
        // the title alpha calculation restarts from the top.
        if (null != feedAdapter) {
            feedAdapter.stopHeader();
        }
        if (null != recyclerView) {
            recyclerView.scrollToPosition(0);
            scrollOffset = 0;
        }
    }

    @Override
    public void onLogin() {
        super.onLogin();
        // Same reset as onLogout when the user logs in.
        if (null != feedAdapter) {
            feedAdapter.stopHeader();
        }
        if (null != recyclerView) {
            recyclerView.scrollToPosition(0);
            scrollOffset = 0;
        }
    }

    @Override
    public void showLoading() {
        // header operation
        if (null != feedAdapter) {
            // Loading stops the header and hideLoading refreshes it, so the header holder stays
            // stopped while a load runs.
            feedAdapter.stopHeader();
        }
    }

    @Override
    public void hideLoading() {
        // header operation
        if (null != feedAdapter) {
            feedAdapter.refreshHeader();
        }
    }

    @Override
    public Object handleEvent(int eventId, Object event) {
        switch (eventId) {
            case EVENT_GUIDE:
                // Guide events carry an int[]; exceptions from showGuide, such as an array shorter
                // than four, are caught and printed.
                if (event instanceof int[]) {
                    try {
                        showGuide((int[]) event);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            case EVENT_PUBLISH:
                // Publish events carry a Map that must contain "isCrossCity"; its string form goes
                // through Boolean.valueOf, so only "true" in any letter case counts as cross-city.
                if (event != null && event instanceof Map) {
                    Map map = (Map) event;

                    boolean needGoPublish = true;

                    PublishPriceView publishView = BtsServiceProvider.getService(PublishPriceView.class);
                    // With an "address" entry and a publish service, the address picker opens and
                    // is_jump_sug becomes 0; openPublish runs either way. Example: {address: A,
                    // isCrossCity: true} shows the picker for A, then calls openPublish(true,
                    // false).
                    if (null != publishView && null != map.get("address")) {
                        publishView.showAddressPicker(parentFragment.getChildFragmentManager(),
                                "BtsBlordPublishFragment#home",
                                (Address) map.get("address"));
                        needGoPublish = false;
                    }

                    openPublish(Boolean.valueOf(map.get("isCrossCity").toString()), needGoPublish);
                }
                break;
            case EVENT_REFRESH:
                if (controller != null) {
                    controller.reloadHome();
                }
                break;
            case EVENT_TAB_SWITCH:
                // The event's string form must parse as an integer, for example "2"; the analytics
                // event records the previous tab and the new one, and homeTab changes only when a
                // controller exists.
                int tab = Integer.valueOf(event.toString());
                OmegaTracker.createEventBuilder("beat_p_x_home_tab_ck").add("default_tab", homeTab)
                        .add("current_tab", tab).report();

                if (null != controller) {
                    controller.setRole(tab);
                    homeTab = tab;
                }
                break;
            case EVENT_UPDATE_MAP:
                if (null != event && event instanceof Map && null != controller) {
                    // Map events go to the controller unchanged; other events are ignored.
                    controller.updateParams((Map) event);
                }
                break;
        }

        // Every event returns null.
        return null;
    }


    /********** controller response **********/

    @Override
    public void startFaceVerify(DiFaceParam param) {
        if (null != activity) {
            // Request code 121 brings the outcome back through onActivityResult to the face-detect
            // store.
            DiFace.startFaceRecognition(activity, param,
                    121);
        }
    }

    @Override
    public void updateOrderList(int role, List<BtsBaseItemModel> data, boolean hasMoreData) {
        // When there is no more data, any guide is removed, and the header is started once the new
        // items are in the adapter.
        if (null != scrollParent && !hasMoreData) {
            scrollParent.removeChild();
            guideShowing = false;
        }

        if (null != feedAdapter) {
            // setItems copies the elements, so later changes to data are not seen until the next
            // call.
            feedAdapter.setItems(data);
            feedAdapter.notifyDataSetChanged();

            if (!hasMoreData) {
                feedAdapter.startHeader();
            }
        }
    }

}
