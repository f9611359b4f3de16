/*
 * Manages the onboarding guides on a driver detail page: a click-to-top hint animation, an IM
 * guide, a comment-card popup, a destination-navigation popup and verify menu dialogs. Render and
 * step hooks build OpTriggerCallback objects and hand them to getGuideQueue. When a callback is
 * triggered it checks its conditions again, shows its view or ends at once through finishEvent,
 * and on dismiss calls finishEvent. Counts of guides already shown are kept in GuideStore under a
 * key made of the guide name plus the current uid. Popups are tracked in guides so that a new
 * render, back press or destroy can close them.
 */
package com.didi.carmate.detail.drv.v.c.ft;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.DialogInterface;
import android.view.View;
import android.widget.PopupWindow;

import com.didi.carmate.common.im.guide.ImGuideHelper;
import com.didi.carmate.common.model.BtsUserAction;
import com.didi.carmate.common.trace.TraceCommonParams;
import com.didi.carmate.common.m.CommonStore;
import com.didi.carmate.common.utils.ColorUtils;
import com.didi.carmate.common.utils.ResUtils;
import com.didi.carmate.common.utils.ViewUtils;
import com.didi.carmate.common.widget.SafeClickListener;
import com.didi.carmate.detail.DetailContext;
import com.didi.carmate.detail.DetailResources;
import com.didi.carmate.detail.cm.ActionListener;
import com.didi.carmate.detail.cm.GuideStore;
import com.didi.carmate.detail.drv.m.m.BtsDetailDriverModel;
import com.didi.carmate.detail.net.model.BtsOrderInfo;
import com.didi.carmate.detail.view.widget.VerifyMenuDialog;
import com.didi.carmate.framework.page.EmptyTriggerCallback;
import com.didi.carmate.framework.page.OpTriggerCallback;
import com.didi.carmate.framework.utils.StringUtils2;
import com.didi.carmate.gear.login.LoginHelperFactory;
import com.didi.carmate.microsys.Logger;
import com.didi.carmate.widget.ui.PopupView;
import com.didi.carmate.widget.ui.WidgetGuide;

import java.util.ArrayList;
import java.util.List;

/**
 * 司机页-引导弹窗
 */
public class BtsFeatDCGuideImpl extends BtsFeatDC {

    /**
     * Evaluated once at class initialization, so it carries the uid returned at that moment; the
     * private count helpers below append the current uid on each call instead.
     */
    protected static final String showToFullGuideKey =
            "drv_show_to_full_guide" + LoginHelperFactory.getInstance().getUid();

    /**
     * When false, onRenderEnd and onStepChanged queue nothing; it starts true and changes only
     * through setGuideEnabled.
     */
    private boolean guideEnabled = true;
    /**
     * Each popup built by the dest-navi, comment-card and IM guides is added here so
     * onRenderStart, back press and onDestroy2 can dismiss it; entries are removed only by the
     * clear in onDestroy2.
     */
    private List<PopupView> guides = new ArrayList<>();

    public BtsFeatDCGuideImpl(DetailContext context) {
        super(context);
    }

    /**
     * On every render, cached or not, the click-to-top guide runs after the base render; it
     * returns early when topCard is null.
     */
    @Override
    protected void renderContent(BtsDetailDriverModel data, boolean isCache) {
        super.renderContent(data, isCache);
        showClickToTopGuide();
    }

    public void setGuideEnabled(boolean guideEnabled) {
        this.guideEnabled = guideEnabled;
    }

    private void showClickToTopGuide() {
        if (topCard == null) {
            return;
        }
        // A stored count above zero hides the hint and shows the click-to-top view at once. A
        // count of zero keeps that view hidden until the guide animation ends, and the listener
        // then makes the same swap. The count rises only in onPanelSettled, so the animation
        // replays on each render until the panel first settles.
        if (getGuideShownCount("drv_show_to_full_guide") > 0) {
            ViewUtils.hide(topCard.getClickToTopGuide());
            ViewUtils.show(topCard.getClickToTopView());
        } else {
            ViewUtils.hide(topCard.getClickToTopView());
            topCard.playGuideAnimation(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    ViewUtils.hide(topCard.getClickToTopGuide());
                    ViewUtils.show(topCard.getClickToTopView());
                }
            });
        }
    }

    @Override
    protected void onPanelSettled() {
        super.onPanelSettled();
        // Only the first settle writes: a count of 0 becomes 1 and any other value is left alone,
        // so from then on showClickToTopGuide skips the animation for this uid.
        int count = getGuideShownCount("drv_show_to_full_guide");
        if (count == 0) {
            setGuideShownCount("drv_show_to_full_guide", ++count);
        }
    }

    @Override
    protected void onRenderEnd() {
        super.onRenderEnd();
        if (guideEnabled) {
            Logger.getLog().info("BtsFeatDCGuideImpl", "add guides");
            // The IM guide is queued before the comment-card guide, and any verify dialog guides
            // follow both. Builders return null when their stored state already rules them out,
            // and addGuide drops those.
            addGuide(attachFullLayout())
                    .addGuide(bindNaviEvents());

            isFullStateAllowed();
        }
    }

    @Override
    protected void onStepChanged(int step) {
        super.onStepChanged(step);
        // The dest-navi guide is queued each time the step becomes stateFull. Once its count is
        // stored the builder returns null, and a copy already queued finishes without showing
        // because its trigger checks the count again.
        if (step == stateFull && guideEnabled) {
            addGuide(showTopCardBar());
        }
    }

    /**
     * Null callbacks are skipped; returning this lets onRenderEnd chain its calls.
     */
    private BtsFeatDCGuideImpl addGuide(final OpTriggerCallback guide) {
        if (guide != null) {
            getGuideQueue().add(guide);
        }
        return this;
    }

    private void isFullStateAllowed() {
        // Data, verify and at least one verify menu are needed; otherwise no verify guide is
        // queued.
        if (getStore2().getData() == null ||
                getStore2().getData().verify == null ||
                getStore2().getData().verify.verifyMenus == null ||
                getStore2().getData().verify.verifyMenus.size() <= 0) {
            return;
        }

        // The stored threshold is read once before the loop, and the timestamp comes from verify
        // rather than from each menu, so all menus pass or fail together. Example: stored 100,
        // timestamp 200, two menus: both guides are queued and 200 is written twice. On the next
        // render 200 > 200 fails and none are queued.
        long lastVerifyTime = ColorUtils.parseLong(CommonStore.getInstance(this).getLastVerifyTime());
        for (BtsDetailDriverModel.VerifyMenu v :getStore2().getData().verify.verifyMenus) {
            String verifyTime = getStore2().getData().verify.timestamp;
            if (ColorUtils.parseLong(verifyTime) > lastVerifyTime) {
                Logger.getLog().info("BtsFeatDCGuideImpl", StringUtils2.concat("add verify dialog guide last=",
                        lastVerifyTime, ", time=", verifyTime));
                addGuide(createVerifyGuide(v));
                CommonStore.getInstance(this).setLastVerifyTime(verifyTime);
            }
        }
    }

    /**
     * Builds the guide that shows the verify menu dialog; a null menu yields an empty guide.
     */
    private OpTriggerCallback createVerifyGuide(final BtsDetailDriverModel.VerifyMenu menu) {
        if (menu == null) {
            return new EmptyTriggerCallback();
        } else {
            return new OpTriggerCallback() {
                @Override
                public void onTrigger() {
                    Logger.getLog().info("BtsFeatDCGuideImpl", "VerifyDialogGuide onTrigger");
                    // The dialog is built only when the queue triggers this guide, from
                    // getActivity2 and the captured menu.
                    VerifyMenuDialog dialog = new VerifyMenuDialog(getActivity2(), menu);
                    dialog.setActionListener(new ActionListener() {
                        @Override
                        public void onActionBtnClick(BtsUserAction action) {
                            // The action is stamped with the menu's order id before it goes to the
                            // click action. The click trace with ck_op 1 is reported only when
                            // data holds an order card for that id; if it does not, an error is
                            // logged instead.
                            action.orderId = menu.orderId;
                            getActionVm().getClickAction().b(action);

                            if (getStore2().getData() != null) {
                                if (getStore2().getData().getOrderCard(menu.orderId) != null) {
                                    Logger.getTrace().event("beat_d_boarding_safecard_ck")
                                            .addAll(TraceCommonParams.get(getActivity2()))
                                            .add("route_id", getStore2().getRouteId())
                                            .add("order_id", getStore2().getOrderId())
                                            .add("ck_op", 1)
                                            .report();
                                } else {
                                    Logger.getLog().error("verify orderId no order card");
                                }
                            }
                        }
                    });

                    // A safe-area click reports the same event with ck_op 2 and does not look at
                    // the order card.
                    dialog.setSafeClickListener(new SafeClickListener() {
                        @Override
                        public void onSafeClick(View view) {
                            Logger.getTrace().event("beat_d_boarding_safecard_ck")
                                    .addAll(TraceCommonParams.get(getActivity2()))
                                    .add("route_id", getStore2().getRouteId())
                                    .add("order_id", getStore2().getOrderId())
                                    .add("ck_op", 2)
                                    .report();
                        }
                    });

                    // Dismissing the dialog is what ends this guide's event through finishEvent.
                    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            finishEvent();
                        }
                    });

                    // showWidgetGuide shows nothing when the activity is finishing.
                    showWidgetGuide(dialog);

                    Logger.getLog().info("BtsFeatDCGuideImpl", "show verify guide view");
                    Logger.getTrace().event("beat_d_boarding_safecard_sw")
                            .addAll(TraceCommonParams.get(getActivity2()))
                            .add("order_id", getStore2().getOrderId())
                            .add("route_id", getStore2().getRouteId())
                            .report();
                }

                @Override
                protected void finishEvent() {
                    super.finishEvent();
                    Logger.getLog().info("BtsFeatDCGuideImpl", "VerifyDialogGuide finishEvent");
                }

                @Override
                public int getAddType() {
                    return 0;
                }

                @Override
                public int getPriority() {
                    return 100;
                }
            };
        }
    }

    private OpTriggerCallback showTopCardBar() {
        // Once the dest-navi count is stored this returns null, so nothing is queued.
        if (getGuideShownCount("bts_dest_navi_guide") > 0) {
            return null;
        } else {
            return new OpTriggerCallback() {
                @Override
                public void onTrigger() {
                    Logger.getLog().info("BtsFeatDCGuideImpl", "dest navi onTrigger");
                    // Conditions are read again when triggered, not when queued. The event ends
                    // without a popup when data or destNavi is missing, when the count is already
                    // stored, or when the current step is known and is not stateFull. A null
                    // config lets it through.
                    if (getStore2() == null || getStore2().getData() == null
                            || getStore2().getData().destNavi == null
                            || getGuideShownCount("bts_dest_navi_guide") > 0 ||
                            (scrollView.getCurrentConfig() != null &&
                                    scrollView.getCurrentConfig().getStep() != stateFull)) {
                        finishEvent();
                        return;
                    }

                    // Without the navigation button view there is nothing to anchor to, so the
                    // event ends at once.
                    final View anchor = fullLayout.getDestNaviBtnView();
                    if (anchor == null) {
                        finishEvent();
                        return;
                    }

                    final OpTriggerCallback self = this;
                    // However the popup is dismissed, including by an outside touch,
                    // markShownAndFinish runs.
                    PopupView view = new PopupView.Builder(getActivity())
                            .setAnchor(anchor)
                            .setVerticalAlign(2)
                            .setHorizontalAlign(1)
                            .setOffset(32)
                            .setText(ResUtils.getString(DetailResources.bts_dest_navi_guide))
                            .setDismissOnOutsideTouch(true)
                            .setOnDismissListener(() -> markShownAndFinish()).build();
                    // The popup is tracked before it is shown, so onRenderStart can dismiss it;
                    // showGuide skips the show when the activity is finishing.
                    guides.add(view);
                    showGuide(view);
                }

                private void markShownAndFinish() {
                    // Setting renderPending makes a later IM guide trigger end without a popup.
                    // The count of 1 is written after finishEvent and stops both the builder and
                    // the trigger from showing this guide again for this uid.
                    renderPending = true;
                    finishEvent();
                    setGuideShownCount("bts_dest_navi_guide", 1);
                }

                @Override
                protected void finishEvent() {
                    super.finishEvent();
                    Logger.getLog().info("BtsFeatDCGuideImpl", "dest navi guide finishEvent");
                }

                @Override
                public int getAddType() {
                    return 1;
                }

                @Override
                public int getPriority() {
                    return 100;
                }
            };
        }
    }

    private OpTriggerCallback bindNaviEvents() {
        // Once the comment-card count is stored this returns null, and nothing is queued.
        if (getGuideShownCount("comment_card_guide_shown") > 0) {
            return null;
        } else {
            return new OpTriggerCallback() {
                @Override
                public void onTrigger() {
                    Logger.getLog().info("BtsFeatDCGuideImpl", "CommentCardGuide onTrigger");

                    // The popup is shown only when cards are present, hasOtherComment is true, no
                    // count is stored, and the step is stateHalf or unknown; any other case ends
                    // the event without a popup.
                    if (getStore2() == null || getStore2().getData() == null
                            || getStore2().getData().cards == null
                            || !getStore2().getData().hasOtherComment()
                            || getGuideShownCount("comment_card_guide_shown") > 0
                            || (scrollView.getCurrentConfig() != null &&
                            scrollView.getCurrentConfig().getStep() != stateHalf)) {
                        finishEvent();
                        return;
                    }

                    // The half layout's guide title view anchors the popup; without it the event
                    // ends.
                    View anchor = halfLayout.getGuideTitleView();
                    if (anchor == null) {
                        finishEvent();
                        return;
                    }

                    PopupView view = new PopupView.Builder(getActivity())
                            .setText(ResUtils.getString(DetailResources.bts_comment_card_guide))
                            .setAnchor(anchor)
                            .setDismissOnOutsideTouch(true)
                            .setOnDismissListener(new PopupWindow.OnDismissListener() {
                                @Override
                                public void onDismiss() {
                                    // Dismissing ends the event and records a count of 1 under the
                                    // comment-card key, so neither the builder nor a later trigger
                                    // shows this guide again for this uid.
                                    finishEvent();
                                    setGuideShownCount("comment_card_guide_shown", 1);
                                }
                            })
                            .build();
                    guides.add(view);
                    showGuide(view);
                }

                @Override
                protected void finishEvent() {
                    super.finishEvent();
                    Logger.getLog().info("BtsFeatDCGuideImpl", "CommentCardGuide finishEvent");
                }

                @Override
                public int getAddType() {
                    return 1;
                }

                @Override
                public int getPriority() {
                    return 100;
                }
            };
        }
    }

    private int getGuideShownCount(String key) {
        // The key is the guide name followed by the current uid, for example
        // "comment_card_guide_shown" plus the uid; a key that is absent reads as 0.
        key = StringUtils2.concat(key, LoginHelperFactory.getInstance().getUid());
        return GuideStore.getInstance(getActivity()).getInt(key, 0);
    }

    private void setGuideShownCount(String key, int count) {
        key = StringUtils2.concat(key, LoginHelperFactory.getInstance().getUid());
        // Writes under the same name-plus-uid key that getGuideShownCount reads, so the two stay
        // paired only while the uid is unchanged.
        GuideStore.getInstance(getActivity()).putInt(key, count);
    }

    private OpTriggerCallback attachFullLayout() {
        // ImGuideHelper.shouldShow is asked with the order id and 1 both here and again in
        // onTrigger, so the answer can change between queueing and showing.
        if (!ImGuideHelper.shouldShow(getStore2().getOrderId(), 1)) {
            return null;
        } else {
            return new OpTriggerCallback() {
                @Override
                public void onTrigger() {
                    Logger.getLog().info("BtsFeatDCGuideImpl", "IMModifyTimeGuide onTrigger");
                    if (getStore2() == null || getStore2().getData() == null) {
                        finishEvent();
                        return;
                    }

                    // renderPending, which is set when this guide or the dest-navi popup is
                    // dismissed, also ends this guide without a popup.
                    if (!ImGuideHelper.shouldShow(getStore2().getOrderId(), 1) || renderPending) {
                        finishEvent();
                        return;
                    }

                    BtsOrderInfo orders = getStore2().getOrderInfo();
                    // The guide is skipped only when order info exists with updSetupTime equal to
                    // 0; null order info lets it continue.
                    if (orders != null && orders.updSetupTime == 0) {
                        finishEvent();
                        return;
                    }

                    View imHalfLayout = halfLayout.getImView();
                    if (imHalfLayout == null) {
                        finishEvent();
                        return;
                    }
                    // ImGuideHelper shows the popup itself; on dismiss, renderPending is set and
                    // the event ends. A null return is not added to guides.
                    PopupView view = ImGuideHelper.showGuide(getActivity(), getStore2()
                            .getOrderId(), imHalfLayout, 1, new PopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            renderPending = true;
                            finishEvent();
                        }
                    });
                    if (view != null) {
                        guides.add(view);
                    }
                }

                @Override
                protected void finishEvent() {
                    super.finishEvent();
                    Logger.getLog().info("BtsFeatDCGuideImpl", "IMModifyTimeGuide finishEvent");
                }

                @Override
                public int getAddType() {
                    return 1;
                }

                @Override
                public int getPriority() {
                    return 100;
                }
            };
        }
    }


    @Override
    protected void onRenderStart() {
        // Popups that are showing are dismissed but stay in guides; the list holds every popup
        // until onDestroy2.
        for (PopupView popup : guides) {
            if (popup.isShowing()) {
                popup.dismiss();
            }
        }
    }

    private void showGuide(PopupView view) {
        if (!getActivity2().isFinishing()) {
            view.show();
        }
    }

    private void showWidgetGuide(WidgetGuide view) {
        if (!getActivity2().isFinishing()) {
            view.show();
        }
    }

    @Override
    public void onDestroy2() {
        super.onDestroy2();
        // Showing popups are dismissed before the references are dropped.
        onRenderStart();
        // Drops the references to the popups that were dismissed just above.
        guides.clear();
    }

    @Override
    public boolean handleBackPressed() {
        // Open popups are closed first, and the base handler then decides the return value.
        onRenderStart();
        return super.handleBackPressed();
    }
}
