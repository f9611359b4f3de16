/*
 * Queues one-time onboarding popups on the passenger order detail page and tears them down again.
 * Each guide factory checks a persisted "already shown" flag or server data up front and returns
 * either null or an OpTriggerCallback with a priority and timeout; addGuide passes the non-null
 * ones to initViewModel(). When a callback fires, onTrigger re-checks its conditions, anchors a
 * PopupView to a view on psgInfoCard and calls finishEvent on early exits or on dismissal. Every
 * popup built is kept in the shared guides list, so reportBannerShows can dismiss them all on
 * re-render, back press and teardown.
 */
package com.didi.carmate.detail.ft;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.PopupWindow;

import com.didi.carmate.common.base.ui.BtsBaseActivity;
import com.didi.carmate.common.dispatcher.Dispatcher;
import com.didi.carmate.common.im.guide.ImModifyTimeGuide;
import com.didi.carmate.common.m.InsuranceGuideStore;
import com.didi.carmate.common.user.BtsUserInfoStore;
import com.didi.carmate.common.utils.ResUtils;
import com.didi.carmate.common.utils.ViewUtils;
import com.didi.carmate.common.utils.apollo.ApolloConfig;
import com.didi.carmate.detail.DetailContext;
import com.didi.carmate.detail.DetailResources.StringRes;
import com.didi.carmate.detail.b.ActionCardGuide;
import com.didi.carmate.detail.cm.BtsGuideConfig;
import com.didi.carmate.detail.cm.GuideStore;
import com.didi.carmate.detail.psg.m.store.PassengerMsgModel;
import com.didi.carmate.detail.psg.m.m.BtsDetailPsngerModel;
import com.didi.carmate.framework.page.OpTriggerCallback;
import com.didi.carmate.framework.utils.JsonParser;
import com.didi.carmate.framework.utils.StringUtils2;
import com.didi.carmate.gear.thread.UiThreadUtils;
import com.didi.carmate.gear.login.LoginHelperFactory;
import com.didi.carmate.homepage.a.HomeGuideScope;
import com.didi.carmate.microsys.Logger;
import com.didi.carmate.widget.ui.BtsSizeLimitLayout;
import com.didi.carmate.widget.ui.PopupView;

import java.util.ArrayList;
import java.util.List;

/**
 * Extends the trace layer and reuses its psgInfoCard, safeGuardView, store and page-style
 * accessors; guide popups are anchored to views that layer owns.
 */
public class BtsFeatPCGuideImpl extends BtsFeatPCTraceImpl {

    /**
     * The uid is concatenated once, when the class is initialized, so the key keeps the uid of
     * that moment for the life of the process. The counter under this key is read here and bumped
     * by pushBestMapMargin.
     */
    private static final String PSG_SHOW_TO_FULL_GUIDE_KEY = "psg_show_to_full_guide" + LoginHelperFactory.getInstance().getUid();
    /**
     * Holds each popup this class builds, so that reportBannerShows can dismiss any still on
     * screen and then empty the list.
     */
    private List<PopupView> guides = new ArrayList<>();

    /**
     * Set through reportDuringSwitch; it gates only the page-style "250" guide queue in
     * expandDynamicViewDelayed.
     */
    private boolean enabled = true;

    public BtsFeatPCGuideImpl(DetailContext detailContext) {
        super(detailContext);
    }

    /**
     * Runs the base setup first so psgInfoCard exists before the popup views are toggled.
     */
    @Override
    public void onViewCreated(View v) {
        super.onViewCreated(v);
        updateTollPopupWidth();
    }

    /**
     * Picks which of two card views to show from the persisted counter under
     * PSG_SHOW_TO_FULL_GUIDE_KEY; it does nothing unless the card and both of its views exist.
     */
    private void updateTollPopupWidth() {
        if (psgInfoCard == null
                || psgInfoCard.getToFullGuideView() == null
                || psgInfoCard.getClickView() == null)
            return;

        // A count of 0 means pushBestMapMargin has not yet recorded a first display for this key.
        int showed = GuideStore.getInstance(getActivity()).getInt(PSG_SHOW_TO_FULL_GUIDE_KEY, 0);
        if (showed == 0) {
            ViewUtils.show(psgInfoCard.getClickView());
            // On the first display the click view stays visible only until the card's animation
            // ends, after which the listener hides it.
            psgInfoCard.setAnimatorListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    ViewUtils.hide(psgInfoCard.getClickView());
                }
            });
        } else {
            // On later displays the click view is hidden at once and the full-guide view is shown
            // instead.
            ViewUtils.show(psgInfoCard.getToFullGuideView());
            ViewUtils.hide(psgInfoCard.getClickView());
        }
    }

    /**
     * Each render first clears popups left from the last render so they don't stack, then queues
     * guides by page style: "250" gets the main set and "262" gets the detail set. Any other code
     * queues nothing.
     */
    @Override
    public void onRender(BtsDetailPsngerModel model, boolean why) {
        super.onRender(model, why);
        reportBannerShows();
        if (getPageStyleCode().equals("250")) {
            expandDynamicViewDelayed();
        } else if (getPageStyleCode().equals("262")) {
            expandDetailLater();
        }
    }

    /**
     * Stores the flag that expandDynamicViewDelayed checks; it has no effect on guides that are
     * already queued.
     */
    public void reportDuringSwitch(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Queues up to six guides in this order. A factory returns null when its flag is already set
     * or its data is missing, and addGuide skips that null, so the chain keeps going.
     */
    private void expandDynamicViewDelayed() {
        // Returns early when there is no view model to queue into or when reportDuringSwitch has
        // turned queueing off.
        if (initViewModel() == null || !enabled) {
            return;
        }
        addGuide(getOrderStatusText())
                .addGuide(expandDynamicView())
                .addGuide(getSafeGuardGuide())
                .addGuide(reportComplainClick())
                .addGuide(reportPlanShow())
                .addGuide(reportZhimaClick());
    }

    /**
     * A style change to state 2 queues the detail guides. This path doesn't check the enabled
     * flag.
     */
    @Override
    protected void onStyleChanged(int state) {
        super.onStyleChanged(state);
        if (state == 2) {
            expandDetailLater();
        }
    }

    /**
     * Queues the action-card "more" guide and then the status-23 avatar guide; either can be null
     * and is then skipped.
     */
    private void expandDetailLater() {
        addGuide(reportDetailShow())
                .addGuide(getOrderStatus2());
    }

    /**
     * Returns this so the calls can be chained. A null guide is dropped here because its factory
     * found nothing to show.
     */
    private BtsFeatPCGuideImpl addGuide(OpTriggerCallback guide) {
        if (guide != null)
            initViewModel().addGuide(guide);
        return this;
    }

    /**
     * Raises the counter from 0 to 1 only once; later calls leave it at 1, and that is enough to
     * switch updateTollPopupWidth to its else branch.
     */
    @Override
    protected void pushBestMapMargin() {
        super.pushBestMapMargin();
        int showed = GuideStore.getInstance(getActivity()).getInt(PSG_SHOW_TO_FULL_GUIDE_KEY, 0);
        if (showed == 0) {
            GuideStore.getInstance(getActivity()).putInt(PSG_SHOW_TO_FULL_GUIDE_KEY, showed + 1);
        }
    }

    /**
     * Comment-card guide, shown once and anchored to the card's guide title.
     */
    private OpTriggerCallback expandDynamicView() {
        // The flag is checked here when the guide is queued and again in onTrigger, because it may
        // be set between queueing and triggering.
        if (GuideStore.getInstance(getActivity())
                .getInt("comment_card_p_guide_shown", 0) > 0) {
            return null;
        } else {
            return new OpTriggerCallback() {
                @Override
                public int getPriority() {
                    return 2;
                }

                @Override
                protected int getTimeout() {
                    return 100;
                }

                @Override
                public void onTrigger() {
                    Logger.getInstance().log("BtsFeatPCGuideImpl", "CommentCardGuide onTrigger");
                    // Skips the guide when the model has no other comments or another path has set
                    // the shown flag since it was queued.
                    if (getStore2() == null || getStore2().getModel() == null || !getStore2().getModel().hasOtherComment()
                            || GuideStore.getInstance(getActivity())
                            .getInt("comment_card_p_guide_shown", 0) > 0) {
                        finishEvent();
                        return;
                    }

                    // The anchor must be visible; a hidden or missing title ends the event with no
                    // popup.
                    View target = psgInfoCard.getGuideTitleView();
                    if (target == null || target.getVisibility() != View.VISIBLE) {
                        finishEvent();
                        return;
                    }

                    PopupView guide = new PopupView.Builder(getActivity())
                            .setText(ResUtils.getString(StringRes.bts_comment_card_guide))
                            .setAnchor(target)
                            .setShowArrow(true)
                            .setOnDismissListener(new PopupWindow.OnDismissListener() {
                                // The flag is written only on dismissal, so a popup that was never
                                // dismissed doesn't count as shown.
                                @Override
                                public void onDismiss() {
                                    finishEvent();
                                    GuideStore.getInstance(getActivity()).putInt("comment_card_p_guide_shown", 1);
                                }
                            })
                            .build();
                    // The popup is tracked before it is shown, so teardown can find it even if it
                    // is still on screen.
                    guides.add(guide);
                    // No popup is shown while the activity is finishing.
                    if (!getActivity2().isFinishing() && guide != null) {
                        guide.show();
                    }
                }

                @Override
                protected void finishEvent() {
                    super.finishEvent();
                    Logger.getInstance().log("BtsFeatPCGuideImpl", "CommentCardGuide finishEvent");
                }
            };
        }
    }

    /**
     * Insurance/action-card guide, queued only while InsuranceGuideStore.shouldShowGuide(0) holds.
     * Its popup work is done by showMoreViewGuide.
     */
    private OpTriggerCallback reportDetailShow() {
        if (!InsuranceGuideStore.getInstance(getActivity()).shouldShowGuide(0)) {
            return null;
        } else {
            return new OpTriggerCallback() {
                @Override
                public int getPriority() {
                    return 2;
                }

                @Override
                protected int getTimeout() {
                    return 100;
                }

                @Override
                public void onTrigger() {
                    Logger.getInstance().log("BtsFeatPCGuideImpl", "getInsuranceGuideEvent onTrigger");
                    // When the store or its model is gone at trigger time, the event ends with no
                    // popup.
                    PassengerMsgModel m = getStore2();
                    if (m == null || m.getModel() == null) {
                        finishEvent();
                        return;
                    }

                    // The store model is cast to the passenger model because showMoreViewGuide
                    // reads cardInfo and actionCards from it.
                    BtsDetailPsngerModel model = (BtsDetailPsngerModel) m.getModel();
                    // showMoreViewGuide calls this listener directly when it can't show anything,
                    // so finishEvent runs on both the skip path and the dismiss path.
                    showMoreViewGuide(model, new PopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            finishEvent();
                        }
                    });
                }

                @Override
                protected void finishEvent() {
                    super.finishEvent();
                    Logger.getInstance().log("BtsFeatPCGuideImpl", "getInsuranceGuideEvent finishEvent");
                }
            };
        }
    }

    /**
     * Safety-guard guide, anchored to safeGuardView and gated by a boolean in the HomeGuideScope
     * settings rather than in GuideStore.
     */
    private OpTriggerCallback getSafeGuardGuide() {
        if (Logger.getSettings().getBoolean(HomeGuideScope.class, "home_guard_guide_shown", false)) {
            return null;
        } else {
            return new OpTriggerCallback() {
                @Override
                public int getPriority() {
                    return 1;
                }

                @Override
                protected int getTimeout() {
                    return 100;
                }

                @Override
                public void onTrigger() {
                    Logger.getInstance().log("BtsFeatPCGuideImpl", "psg_show_safe_guard_guide onTrigger");
                    // The anchor must exist and be visible, or the event ends with no popup.
                    if(safeGuardView == null || safeGuardView.getVisibility() != View.VISIBLE) {
                        finishEvent();
                        return;
                    }

                    // Models with viewStyle 5 or 6 get no guide; with no model at all, this check
                    // is skipped.
                    if (getStore2() != null && getStore2().getModel() != null) {
                        if (getStore2().getModel().viewStyle == 5 || getStore2().getModel().viewStyle == 6) {
                            finishEvent();
                            return;
                        }
                    }

                    // The flag is written before the popup is built, so the guide counts as shown
                    // even if the activity is finishing and nothing appears.
                    Logger.getSettings().putBoolean(HomeGuideScope.class, "home_guard_guide_shown", true);
                    // The default offsets are 8dp down and 42dp across. When getGender() equals
                    // "2" they become 30dp and 36dp.
                    int yOff = ViewUtils.dp2px(getActivity(), 8);
                    int xOff = ViewUtils.dp2px(getActivity(), 42);
                    if (TextUtils.equals(BtsUserInfoStore.getInstance().getGender(), "2")) {
                        yOff = ViewUtils.dp2px(getActivity(), 30);
                        xOff = ViewUtils.dp2px(getActivity(), 36);
                    }
                    PopupView guide = new PopupView.Builder(getActivity())
                            .setFocusable(true)
                            .setAnchor(safeGuardView)
                            .setShowArrow(true)
                            .setGravity(0)
                            .setTipPosition(1)
                            .setText(ResUtils.getString(StringRes.bts_detail_safe_guard_guide_text))
                            .setOnDismissListener(new PopupWindow.OnDismissListener() {
                                @Override
                                public void onDismiss() {
                                    finishEvent();
                                }
                            })
                            .build();
                    guides.add(guide);
                    // This check runs right after build, before any show call in this method.
                    if (guide != null && guide.isShowing()) {
                        return;
                    }
                    if (!getActivity2().isFinishing() && guide != null) {
                        // The x offset centres on the anchor and then shifts right. For example,
                        // with a 200px-wide anchor and 42dp = 126px at density 3, x = -100 + 126 =
                        // 26px.
                        guide.showAt(-safeGuardView.getMeasuredWidth() / 2 + xOff, yOff);
                    }
                }

                @Override
                protected void finishEvent() {
                    super.finishEvent();
                    Logger.getInstance().log("BtsFeatPCGuideImpl", "SafeGuardGuide finishEvent");
                }
            };
        }
    }

    /**
     * Verification guide, driven by carCard.showGuide == 1 and a JSON config that supplies a URL
     * and a maximum display count.
     */
    private OpTriggerCallback reportComplainClick() {
        if (getStore2() == null || getStore2().getModel() == null ||
                getStore2().getModel().carCard == null || getStore2().getModel().carCard.showGuide != 1) {
            return null;
        } else {
            return new OpTriggerCallback() {
                // Kept in a field so finishEvent can unregister it from the activity whichever
                // path ends the event.
                private BtsBaseActivity.OnAlertWebDismissListener dismissListener;

                @Override
                public int getPriority() {
                    return 1;
                }

                @Override
                protected int getTimeout() {
                    return 100;
                }

                @Override
                public void onTrigger() {
                    Logger.getInstance().log("BtsFeatPCGuideImpl", "psg_show_verify_guide onTrigger");
                    // Re-checks the showGuide flag at trigger time, since the model may have
                    // changed since the guide was queued.
                    if (getStore2() == null || getStore2().getModel() == null ||
                            getStore2().getModel().carCard == null || getStore2().getModel().carCard.showGuide != 1) {
                        finishEvent();
                        return;
                    }

                    // An empty or missing config value ends the event before any parsing.
                    String value = ApolloConfig.getInstance().getString("bts_novice_guide", "psg_show_verify_guide", "");
                    if (TextUtils.isEmpty(value)) {
                        finishEvent();
                        return;
                    }

                    // Both outcomes of parsing end in finishEvent: a bad model or a failed parse
                    // end it at once, and the alert-web path ends it when the page is dismissed.
                    JsonParser.parse(value, BtsGuideConfig.class, new JsonParser.JsonCallback<BtsGuideConfig>() {
                        @Override
                        public void onParsed(BtsGuideConfig model) {
                            // A config without a URL has nothing to open.
                            if (model == null || TextUtils.isEmpty(model.url)) {
                                finishEvent();
                                return;
                            }

                            // A one-element array, so the anonymous listener below can increment
                            // the count. The key is per uid.
                            final int[] count = {GuideStore.getInstance(getActivity()).getInt(
                                    "psg_show_verify_guide" + LoginHelperFactory.getInstance().getUid(), 0)};
                            // The cap comes from the config. For example, with model.count = 3 and
                            // a stored 3, 3 >= 3 ends the event; with a stored 2, the guide opens.
                            if (count[0] >= model.count) {
                                finishEvent();
                                return;
                            }

                            // Only the path and the weburl query parameter of the configured URL
                            // are used to choose between the two branches.
                            Uri uri = Uri.parse(model.url);
                            String path = uri.getPath();
                            String webUrl = uri.getQueryParameter("weburl");

                            // The alert web view path with a non-empty weburl waits for that
                            // page's dismissal. Any other URL is opened, and the event ends at
                            // once without raising the count.
                            if ("/beatles/alertwebview".equals(path) &&
                                    !TextUtils.isEmpty(webUrl)) {
                                // the guide finishes once the alert web page it opened is dismissed
                                dismissListener = new BtsBaseActivity.OnAlertWebDismissListener() {

                                    // The activity reports dismissals of any alert web page, so
                                    // the URL must match this guide's weburl before anything is
                                    // counted.
                                    @Override
                                    public void onAlertWebDismiss(String url) {
                                        if (!TextUtils.equals(webUrl, url)) {
                                            return;
                                        }

                                        // The count is raised and saved only when the matching
                                        // page is dismissed, so one display adds exactly one.
                                        count[0]++;
                                        GuideStore.getInstance(getActivity()).putInt(
                                                "psg_show_verify_guide" + LoginHelperFactory.getInstance().getUid(),
                                                count[0]);

                                        finishEvent();
                                        Logger.getInstance().log("onCancelClick finishEvent");
                                    }
                                };

                                // The listener is registered before the URL is opened, so the
                                // dismissal can't be missed.
                                getActivity2().addOnAlertWebDismissListener(dismissListener);
                                Dispatcher.getInstance().open(getActivity(), model.url);
                            } else {
                                Dispatcher.getInstance().open(getActivity(), model.url);
                                finishEvent();
                            }

                        }

                        @Override
                        public void onFailed() {
                            finishEvent();
                        }
                    });
                }

                // Also removes the dismiss listener, so a later alert page doesn't trigger this
                // finished event again.
                @Override
                protected void finishEvent() {
                    super.finishEvent();
                    Logger.getInstance().log("BtsFeatPCGuideImpl", "psg_show_verify_guide finishEvent");
                    if (dismissListener != null) {
                        getActivity2().removeOnAlertWebDismissListener(dismissListener);
                    }
                }
            };
        }
    }

    /**
     * Avatar guide for order status 21. It shares its anchor-and-check logic with getOrderStatus2
     * but uses its own flag and text.
     */
    private OpTriggerCallback reportPlanShow() {
        if (GuideStore.getInstance(getActivity())
                .getInt("verify_to_start_show_avatar_guide", 0) > 0) {
            return null;
        } else {
            return new OpTriggerCallback() {
                @Override
                public int getPriority() {
                    return 1;
                }

                @Override
                protected int getTimeout() {
                    return 100;
                }

                @Override
                public void onTrigger() {
                    // Shown only at order status 21 with a car card that has no marking and a car
                    // card view on psgInfoCard; anything else ends the event.
                    if (getStore2() == null || getStore2().getModel() == null
                            || getStore2().getModel().getOrderStatus() != 21
                            || getStore2().getModel().carCard == null
                            || getStore2().getModel().carCard.marking != null
                            || psgInfoCard.getCarCard() == null) {
                        finishEvent();
                        return;
                    }

                    // A repeat of the flag check, for the case where it was set after queueing.
                    if (GuideStore.getInstance(getActivity())
                            .getInt("verify_to_start_show_avatar_guide", 0) > 0) {
                        finishEvent();
                        return;
                    }

                    // The popup anchors to the car card avatar, which must be visible.
                    View avatar = psgInfoCard.getCarCard().getAvatarView();
                    if (avatar == null || avatar.getVisibility() != View.VISIBLE) {
                        finishEvent();
                        return;
                    }

                    // Tip position 3 and gravity 0 are also used by the status-23 guide.
                    PopupView guide = new PopupView.Builder(getActivity())
                            .setText(ResUtils.getString(StringRes.bts_verify_show_avatar_guide))
                            .setAnchor(avatar)
                            .setGravity(0)
                            .setTipPosition(3)
                            .setShowArrow(true)
                            .setOnDismissListener(new PopupWindow.OnDismissListener() {
                                @Override
                                public void onDismiss() {
                                    finishEvent();
                                    GuideStore.getInstance(getActivity()).putInt("verify_to_start_show_avatar_guide", 1);
                                }
                            })
                            .build();
                    guides.add(guide);
                    if (!getActivity2().isFinishing() && guide != null) {
                        guide.show();
                    }
                }
            };
        }
    }

    /**
     * Avatar guide for order status 23, with its own persisted flag.
     */
    private OpTriggerCallback getOrderStatus2() {
        if (GuideStore.getInstance(getActivity())
                .getInt("verify_hide_avatar_guide", 0) > 0) {
            return null;
        } else {
            return new OpTriggerCallback() {
                @Override
                public int getPriority() {
                    return 1;
                }

                @Override
                protected int getTimeout() {
                    return 100;
                }

                @Override
                public void onTrigger() {
                    // This guide is queued from expandDetailLater, and that can run on a "250"
                    // page through onStyleChanged state 2; on such a page it ends at once.
                    if (getPageStyleCode().equals("250")) {
                        finishEvent();
                        return;
                    }

                    // Requires order status 23 and otherwise follows the same car card conditions
                    // as the status-21 guide.
                    if (getStore2() == null || getStore2().getModel() == null
                            || getStore2().getModel().getOrderStatus() != 23
                            || getStore2().getModel().carCard == null
                            || getStore2().getModel().carCard.marking != null
                            || psgInfoCard.getCarCard() == null) {
                        finishEvent();
                        return;
                    }

                    if (GuideStore.getInstance(getActivity())
                            .getInt("verify_hide_avatar_guide", 0) > 0) {
                        finishEvent();
                        return;
                    }

                    View avatar = psgInfoCard.getCarCard().getAvatarView();
                    if (avatar == null || avatar.getVisibility() != View.VISIBLE) {
                        finishEvent();
                        return;
                    }

                    PopupView guide = new PopupView.Builder(getActivity())
                            .setText(ResUtils.getString(StringRes.bts_verify_hide_avatar_guide))
                            .setAnchor(avatar)
                            .setGravity(0)
                            .setTipPosition(3)
                            .setShowArrow(true)
                            .setOnDismissListener(new PopupWindow.OnDismissListener() {
                                @Override
                                public void onDismiss() {
                                    finishEvent();
                                    GuideStore.getInstance(getActivity()).putInt("verify_hide_avatar_guide", 1);
                                }
                            })
                            .build();
                    guides.add(guide);
                    if (!getActivity2().isFinishing() && guide != null) {
                        guide.show();
                    }
                }
            };
        }
    }

    /**
     * Shows the action-card "more" guide. When it can't, it calls the listener itself so the
     * caller's event still finishes.
     */
    private void showMoreViewGuide(BtsDetailPsngerModel model, PopupWindow.OnDismissListener listener) {
        // Skips when there is no card info, no action card or "more" view, or the page style is
        // "250".
        if (model.cardInfo == null || psgInfoCard.getActionCard() == null ||
                psgInfoCard.getActionCard().getMoreView() == null || getPageStyleCode().equals("250")) {
            if (listener != null) {
                listener.onDismiss();
            }
            return;
        }

        View anchor = psgInfoCard.getActionCard().getMoreView();
        // ActionCardGuide decides from the model's action cards whether guide 0 may be shown.
        if (!ActionCardGuide.canShowGuide(getActivity(), 0, model.actionCards)) {
            if (listener != null) {
                listener.onDismiss();
            }
            return;
        }

        // The returned popup is added to guides as it comes back from ActionCardGuide.
        PopupView popupView = ActionCardGuide.showGuide(getActivity(),
                anchor, 0, listener);
        guides.add(popupView);
    }

    /**
     * IM modify-time guide, gated by ImModifyTimeGuide.canShow for this order id with argument 1,
     * both when queued and when triggered.
     */
    private OpTriggerCallback getOrderStatusText() {
        // This gate calls getStore2().getOrderId() while the guide is being queued.
        if (!ImModifyTimeGuide.canShow(getStore2().getOrderId(), 1)) {
            return null;
        } else {
            return new OpTriggerCallback() {
                @Override
                public int getPriority() {
                    return 2;
                }

                @Override
                protected int getTimeout() {
                    return 100;
                }

                @Override
                public void onTrigger() {
                    Logger.getInstance().log("BtsFeatPCGuideImpl", "getIMModifyTimeGuide onTrigger");
                    // Needs the model, the action card's IM view and a still-valid canShow at
                    // trigger time.
                    if (getStore2() == null || getStore2().getModel() == null ||
                            psgInfoCard.getActionCard() == null || psgInfoCard.getActionCard().getImView() == null
                            || !ImModifyTimeGuide.canShow(getStore2().getOrderId(), 1)) {
                        finishEvent();
                        return;
                    }
                    BtsDetailPsngerModel model = getStore2().getModel();

                    // Shown only when orderInfo.updSetupTime equals 1.
                    if (model.orderInfo == null || model.orderInfo.updSetupTime != 1) {
                        finishEvent();
                        return;
                    }

                    // ImModifyTimeGuide builds and shows the popup; the listener ends the event
                    // when it is dismissed.
                    PopupView guide = ImModifyTimeGuide.showGuide(getActivity(), getStore2().getOrderId(),
                            psgInfoCard.getActionCard().getImView(), 0,
                            new PopupWindow.OnDismissListener() {
                                @Override
                                public void onDismiss() {
                                    finishEvent();
                                }
                            });
                    // Unlike the builder-based guides, a null result is not added to the list.
                    if (guide != null) {
                        guides.add(guide);
                    }
                }

                @Override
                protected void finishEvent() {
                    super.finishEvent();
                    Logger.getInstance().log("BtsFeatPCGuideImpl", "getIMModifyTimeGuide finishEvent");
                }
            };
        }
    }

    /**
     * Highway toll-fee guide, shown once and anchored to the action card's toll-fee view.
     */
    private OpTriggerCallback reportZhimaClick() {
        if (GuideStore.getInstance(getActivity())
                .getInt("passenger_highway_toll_fee_guide_shown", 0) > 0) {
            return null;
        } else {
            return new OpTriggerCallback() {
                @Override
                public int getPriority() {
                    return 2;
                }

                // Keeps the inherited timeout instead of the 100 the other guides use.
                @Override
                protected int getTimeout() {
                    return super.getTimeout();
                }

                @Override
                public void onTrigger() {
                    Logger.getInstance().log("BtsFeatPCGuideImpl", "HighwayTollFeeGuide onTrigger");
                    if (getStore2() == null || getStore2().getModel() == null ||
                            psgInfoCard.getActionCard() == null || psgInfoCard.getActionCard().getHighwayTollFeeView() == null
                            || getStore2().getModel().tollFeeInfo == null || getStore2().getModel().tollFeeInfo.guide == 0) {
                        finishEvent();
                        return;
                    }

                    if (GuideStore.getInstance(getActivity())
                            .getInt("passenger_highway_toll_fee_guide_shown", 0) > 0) {
                        finishEvent();
                        return;
                    }

                    // The popup is built after a 1000 delay, and the runnable re-reads the anchor
                    // because the card may have changed in the meantime.
                    UiThreadUtils.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            View target = psgInfoCard.getActionCard().getHighwayTollFeeView();
                            // The earlier check only needs guide != 0; here the value must be
                            // exactly 1. For example, guide = 2 passes the first check but ends
                            // the event here.
                            if (target == null || getStore2().getModel().tollFeeInfo.guide != 1) {
                                finishEvent();
                                return;
                            }

                            PopupView.Builder builder = new PopupView.Builder(getActivity())
                                    .setText(ResUtils.getString(StringRes.bts_highway_toll_fee_guide))
                                    .setFocusable(true)
                                    .setAnchor(target)
                                    .setGravity(0)
                                    .setShowArrow(true)
                                    .setOnDismissListener(new PopupWindow.OnDismissListener() {
                                        @Override
                                        public void onDismiss() {
                                            finishEvent();
                                            GuideStore.getInstance(getActivity())
                                                    .putInt("passenger_highway_toll_fee_guide_shown", 1);
                                        }
                                    });

                            // The tip side comes from where the toll-fee view sits, through the
                            // remapping in applyTipPosition.
                            applyTipPosition(psgInfoCard.getActionCard().getHighwayTollFeeViewPosition(), builder);

                            PopupView guide = builder.build();
                            guides.add(guide);
                            // The cast requires the popup's content view to be a
                            // BtsSizeLimitLayout; its width is capped at 240dp before showing.
                            if (!getActivity2().isFinishing() && guide != null) {
                                ((BtsSizeLimitLayout)guide.getContentView()).setWidthLimit(ViewUtils.dp2px(getActivity(), 240));
                                guide.show();
                            }
                        }
                    }, 1000);
                }

                @Override
                protected void finishEvent() {
                    super.finishEvent();
                    Logger.getInstance().log("BtsFeatPCGuideImpl", "HighwayTollFeeGuide finishEvent");
                }
            };
        }
    }

    /**
     * Shifts the position by one modulo 4 and maps the result to a tip. For example, position 0
     * gives 1 and tip 1, 1 gives 2 and tip 2, 2 gives 3 and tip 2, and 3 gives 0 and tip 3. A
     * negative input such as -2 gives -1, which takes the default case.
     */
    @Override
    protected void applyTipPosition(int position, PopupView.Builder builder) {
        int newPos = (position + 1) % 4;
        switch (newPos) {
            case 1:
                builder.setTipPosition(1);
                break;
            case 2:
                builder.setTipPosition(2);
                break;
            case 3:
                builder.setTipPosition(2);
                break;
            default:
                builder.setTipPosition(3);
                break;
        }
    }

    /**
     * Dismisses each tracked popup that is still showing and then empties the list, so the next
     * render or teardown starts with no tracked popups.
     */
    private void reportBannerShows() {
        // The log line includes the number of tracked popups, or 0 when the list is null.
        Logger.getInstance().log("BtsFeatPCGuideImpl", StringUtils2.format("dismissGuide ", guides == null ? 0 : guides.size()));
        if (!guides.isEmpty()) {
            for (PopupView guide : guides) {
                if (guide.isShowing()) {
                    guide.dismiss();
                }
            }
            // Popups that were already dismissed are dropped here as well.
            guides.clear();
        }
    }

    /**
     * Popups are closed before the base class handles the back press, and its result is returned
     * unchanged.
     */
    @Override
    public boolean handleBackPressed() {
        reportBannerShows();
        return super.handleBackPressed();
    }

    /**
     * Runs after the base teardown of child views, so no popup stays attached to views that are
     * going away.
     */
    @Override
    protected void destroyChildren() {
        super.destroyChildren();
        reportBannerShows();
    }

    @Override
    public void onDestroy2() {
        super.onDestroy2();
        reportBannerShows();
        // reportBannerShows already clears a non-empty list; this extra clear also covers the
        // empty case.
        guides.clear();
    }
}
