/*
 * Binds reputation feed cards and turns their taps into navigation, praise toggles and deletions.
 * Every binder and handler reads one of two records on McFeedInfo, valuationKb or senseKb, and the
 * subclass picks which one through isValuationMode(). Taps arrive through onItemClick and
 * onChildClick and go to the editor, the reputation page, the profile route or the action menu.
 * Praise and delete requests share a store that is created lazily. The holder keeps a bind counter
 * and an in-flight flag, so a late praise response updates the data model and only touches the
 * views if the holder still shows the card that was tapped.
 */
package com.didi.theonebts.minecraft.feed.ui.card;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.didi.galrotra.common.dispatcher.DispatchRouter;
import com.didi.carmate.common.net.model.BtsBaseObject;
import com.didi.galrotra.common.net.anticheat.ResponseCallback;
import com.didi.galrotra.common.utils.ResourceStrings;
import com.didi.galrotra.common.utils.login.LoginUtils;
import com.didi.galrotra.framework.ui.dialog.BtsDialog;
import com.didi.galrotra.framework.ui.dialog.BtsDialogFactory;
import com.didi.carmate.information.R;
import com.didi.hotpatch.Hack;
import com.didi.one.login.LoginFacade;
import com.didi.sdk.util.ToastHelper;
import com.didi.theonebts.minecraft.common.adapter.AdapterContext;
import com.didi.theonebts.minecraft.common.adapter.McAdapter;
import com.didi.theonebts.minecraft.common.model.McAuthor;
import com.didi.theonebts.minecraft.common.model.McCarSeriesInfo;
import com.didi.theonebts.minecraft.common.model.McPageFrom;
import com.didi.theonebts.minecraft.common.model.McPhraseItem;
import com.didi.theonebts.minecraft.common.model.McTopic;
import com.didi.theonebts.minecraft.common.util.CommonUtils;
import com.didi.theonebts.minecraft.common.util.OmegaTracker;
import com.didi.theonebts.minecraft.common.widget.ActionMenuDialog;
import com.didi.theonebts.minecraft.common.widget.McPercentRatingBar;
import com.didi.theonebts.minecraft.feed.McReputationActivity;
import com.didi.theonebts.minecraft.feed.callback.FeedNameHolder;
import com.didi.theonebts.minecraft.feed.model.McFeedInfo;
import com.didi.theonebts.minecraft.feed.model.McPraiseStatusInfo;
import com.didi.theonebts.minecraft.feed.store.McReputationStore;
import com.didi.theonebts.minecraft.feed.ui.widget.McFeedActionView;
import com.didi.theonebts.minecraft.feed.ui.widget.McFeedTopInfoView;
import com.didi.theonebts.minecraft.produce.McPassengerPublishActivity;
import com.didi.theonebts.minecraft.produce.McSenseKbEditActivity;
import com.didi.theonebts.minecraft.produce.controller.DriverPublishHelper;
import com.didi.theonebts.minecraft.produce.launcher.McWebLauncher;
import com.didi.theonebts.minecraft.profile.tracking.ProfileEventTracker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.simple.eventbus.EventBus;

/**
 * Base holder for reputation feed cards: binds author, rating, phrases and actions, and handles
 * taps for one of two modes chosen by isValuationMode(), the valuation record or the sense record of
 * McFeedInfo.
 */
public abstract class FeedCardHolder extends FeedCardViewHolder {
    /**
     * Created on first use by initStore and then shared by the delete and praise requests of this
     * holder.
     */
    private McReputationStore reputationStore;
    // Only the first bound rating is animated.
    private boolean firstRatingShow = true;
    /**
     * Set before a praise request is sent and cleared on success and in onError, which the failure
     * path also reaches. While it is set, further praise taps are dropped, although their tracking
     * event still fires.
     */
    private boolean praiseRequesting = false;
    // Incremented on each bindActionView, so a praise response can tell whether the holder was
    // rebound meanwhile.
    private int bindGeneration = 0;

    /**
     * Chooses which record every binder and tap handler reads: true means valuationKb and false
     * means senseKb.
     */
    protected abstract boolean isValuationMode();

    /**
     * Returns the action view the holder shows now. The praise callback uses it to animate and
     * update the count, and only when the bind generation is unchanged.
     */
    protected abstract McFeedActionView getActionView();

    public FeedCardHolder(View itemView) {
        super(itemView);
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable ignored) {}
        }
    }

    @Override
    protected void bindListeners() {
        super.bindListeners();
        // Registers these child view ids with the base holder, so taps on them reach onChildClick
        // with the id as the action and are routed through handleAction. Super runs first, so ids
        // the base class registers stay in place.
        addChildClickIds(Integer.valueOf(R.id.mc_bciv_feed_user_photo), Integer.valueOf(R.id.mc_feed_ll_zan), Integer.valueOf(R.id.mc_feed_iv_more),
                Integer.valueOf(R.id.mc_examine_tv_delete), Integer.valueOf(R.id.mc_examine_tv_modify), Integer.valueOf(R.id.mc_feed_ll_commend));
    }

    /**
     * The first button label depends on showDelete, but the positive button always runs
     * deleteAction and the negative one runs cancelAction. Either action may be null. The dialog
     * is dismissed after any choice and is anchored on the activity's content view, so activity
     * must already have one.
     */
    protected void showActionMenu(Activity activity, boolean showDelete, final Runnable deleteAction, final Runnable cancelAction) {
        final ActionMenuDialog dialog = new ActionMenuDialog(activity);
        dialog.setButtons(showDelete ? "删除" : "举报", "取消", new ActionMenuDialog.ActionListener() {
            {
                if (Boolean.FALSE) {
                    try {
                        System.out.println(Hack.class);
                    } catch (Throwable ignored) {}
                }
            }

            @Override
            public void onAction(boolean isPositive) {
                if (isPositive) {
                    if (deleteAction != null) {
                        deleteAction.run();
                    }
                } else if (cancelAction != null) {
                    cancelAction.run();
                }
                dialog.dismiss();
            }
        });
        dialog.show(activity.findViewById(android.R.id.content));
    }

    /**
     * Shows a two-button dialog whose confirm label is wrapped by CommonUtils.redHtml. Confirm
     * runs deleteAction and cancel runs cancelAction, and a null runnable is skipped. The dialog
     * is shown under the tag "delete_confirm".
     */
    protected void showDeleteConfirmDialog(Activity activity, final Runnable deleteAction, final Runnable cancelAction) {
        BtsDialogFactory.showTwoButtonDialog(activity, ResourceStrings.getString2(R.string.mc_profile_delete_notice),
                CommonUtils.redHtml(ResourceStrings.getString2(R.string.mc_profile_delete)), ResourceStrings.getString2(R.string.mc_cancle),
                new BtsDialog.DialogActionListener() {
                    {
                        if (Boolean.FALSE) {
                            try {
                                System.out.println(Hack.class);
                            } catch (Throwable ignored) {}
                        }
                    }

                    @Override
                    public void onPositive() {
                        if (deleteAction != null) {
                            deleteAction.run();
                        }
                    }

                    @Override
                    public void onNegative() {
                        if (cancelAction != null) {
                            cancelAction.run();
                        }
                    }
                }).show("delete_confirm");
    }

    /**
     * Does nothing when either the view or the author is null. Otherwise it sets name, photo and
     * sex, and gender 2 counts as female. The drive age is shown only when getFeedType() is 1,
     * while the car info is always passed along.
     */
    public void bindTopInfo(McFeedTopInfoView feedTopInfoView, McAuthor author) {
        boolean showDriveAge = true;
        if (feedTopInfoView != null && author != null) {
            feedTopInfoView.setName((CharSequence) author.nickName);
            boolean isFemale = author.gender == 2;
            feedTopInfoView.setSex(isFemale);
            feedTopInfoView.setUserPhoto(author.getPhoto());
            if (getFeedType() != 1) {
                showDriveAge = false;
            }
            feedTopInfoView.setDriveInfo(author.carsInfo, author.driverAge, showDriveAge);
        }
    }

    /**
     * The generation is bumped before the null check, so every rebind counts, even one without a
     * view. A praise callback that captured generation 5 sees 6 after this call and leaves these
     * views alone.
     */
    public void bindActionView(McFeedActionView feedActionView, ArrayList<McTopic> topics, int commentCount, boolean praiseStatus, int praiseNum) {
        this.bindGeneration++;
        if (feedActionView != null) {
            // Only the first topic's title is shown. A null or empty list, or a null first entry,
            // clears the topic.
            if (isEmpty(topics) || topics.get(0) == null) {
                feedActionView.setTopic(null);
            } else {
                feedActionView.setTopic(topics.get(0).title);
            }
            feedActionView.setCommendCount(commentCount);
            feedActionView.setPraise(praiseStatus, praiseNum);
        }
    }

    /**
     * Non-clickable so the card's own taps are not taken by the bar.
     */
    public void bindRating(McPercentRatingBar ratingBar, final TextView textView, float rating) {
        if (ratingBar != null) {
            ratingBar.setClickable(false);
            ratingBar.setDuration(250);
            // The label uses the rating truncated toward zero, so 3.7 gives 3 and the "normal"
            // text. Anything outside 1..4, such as 0 or 5, falls to the default branch.
            int starNum = (int) rating;
            // The first rating bound by this holder fills the bar after a 300 ms delay and fades
            // the label in afterwards. Later binds set both at once with no animation.
            if (this.firstRatingShow) {
                this.firstRatingShow = false;
                ratingBar.setRatingDelayed(rating, true, true, 300);
                if (textView != null) {
                    textView.setText(getRecommendText(starNum, textView.getResources()));
                    textView.setAlpha(0.0f);
                    ObjectAnimator animator = ObjectAnimator.ofFloat(textView, "alpha", new float[]{0.0f, 1.0f});
                    animator.setDuration(250);
                    // The fade starts after one 250 ms step for each whole star plus one, plus the
                    // bar's 300 ms delay. For a rating of 3.5, (int) 4.5 is 4, and 4 * 250 + 300
                    // gives 1300 ms.
                    animator.setStartDelay((long) ((int) (rating + 1.0f) * 250 + 300));
                    animator.start();
                    // Returning here keeps the animated first show from falling through to the
                    // plain setRating below.
                    return;
                }
                return;
            }
            ratingBar.setRating(rating, false, false);
            if (textView != null) {
                textView.setText(getRecommendText(starNum, textView.getResources()));
                // Alpha is reset to 1 because a recycled label may still be mid-fade or
                // transparent from the first-show animation.
                textView.setAlpha(1.0f);
            }
        }
    }

    /**
     * Maps a whole star count to its label: 1 to 4 each have their own string, and every other
     * value, including 0, 5 and negatives, gets the "particularly recommend" string.
     */
    public static String getRecommendText(int position, Resources resources) {
        switch (position) {
            case 1:
                return resources.getString(R.string.mc_particularly_not_recommend);
            case 2:
                return resources.getString(R.string.mc_not_recommend);
            case 3:
                return resources.getString(R.string.mc_normal_recommend);
            case 4:
                return resources.getString(R.string.mc_recommend);
            default:
                return resources.getString(R.string.mc_particularly_recommend);
        }
    }

    /**
     * Builds "<prefix> <series name> <suffix>". A ride gets the riding and experience pair of
     * strings, otherwise the satisfaction pair. A null carInfo leaves an empty name between the
     * two spaces. carSeriesView must not be null because its resources supply the strings.
     */
    public void bindCarSeriesTitle(TextView carSeriesView, McCarSeriesInfo carInfo, boolean ride) {
        StringBuilder builder = new StringBuilder();
        builder.append(ride ? carSeriesView.getResources().getString(R.string.mc_feed_chengzuo)
                : carSeriesView.getResources().getString(R.string.mc_feed_dui));
        builder.append(" ");
        builder.append(carInfo == null ? "" : carInfo.name);
        builder.append(" ");
        builder.append(ride ? carSeriesView.getResources().getString(R.string.mc_feed_tiyan)
                : carSeriesView.getResources().getString(R.string.mc_feed_manyidu));
        carSeriesView.setText(builder.toString());
    }

    /**
     * Joins each phrase as prefix, key, suffix, value, with a newline between entries and none
     * after the last. Two items give "P k1 S v1\nP k2 S v2". A null or empty list gives "".
     */
    public String buildPhraseText(List<McPhraseItem> phraseList, Resources resources) {
        StringBuilder builder = new StringBuilder();
        if (phraseList != null && phraseList.size() > 0) {
            int i = 0;
            while (i < phraseList.size()) {
                McPhraseItem itemData = phraseList.get(i);
                builder.append(resources.getString(R.string.mc_feed_phrase_prefix));
                builder.append(itemData.phraseKey);
                builder.append(resources.getString(R.string.mc_feed_phrase_suffix));
                builder.append(itemData.phraseValue);
                if (i < phraseList.size() - 1) {
                    builder.append("\n");
                }
                i++;
            }
        }
        return builder.toString();
    }

    @Override
    public void onItemClick(AdapterContext context, int position, McFeedInfo data) {
        super.onItemClick(context, position, data);
        if (shouldOpenEditor(data)) {
            openEditPage(context, data, isValuationMode());
        } else {
            openReputationPage(context, data, false);
        }
    }

    /**
     * Opens the detail page only when the record for the current mode exists and has a non-empty
     * id, and does nothing otherwise. The extras carry the id, the mode flag, the record itself
     * and the scroll flag.
     */
    private void openReputationPage(AdapterContext context, McFeedInfo data, boolean scrollToComment) {
        Intent intent;
        if (data != null) {
            if (isValuationMode() && data.valuationKb != null && !TextUtils.isEmpty(data.valuationKb.id)) {
                intent = new Intent(context.getContext(), McReputationActivity.class);
                intent.putExtra("kbid", data.valuationKb.id);
                intent.putExtra("reputation_type", true);
                intent.putExtra("reputation", data.valuationKb);
                intent.putExtra("scroll_to_comment", scrollToComment);
                // The page source gets "_103" appended only when the page is opened scrolled to
                // the comments, so that entry point can be told apart from a plain card tap.
                intent.putExtra("page_source", getSourceTag() + (scrollToComment ? "_103" : ""));
                // NEW_TASK lets startActivity succeed even when the adapter's context is not an
                // Activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.getContext().startActivity(intent);
            } else if (!isValuationMode() && data.senseKb != null && !TextUtils.isEmpty(data.senseKb.id)) {
                intent = new Intent(context.getContext(), McReputationActivity.class);
                intent.putExtra("kbid", data.senseKb.id);
                intent.putExtra("reputation_type", false);
                intent.putExtra("reputation", data.senseKb);
                intent.putExtra("scroll_to_comment", scrollToComment);
                intent.putExtra("page_source", getSourceTag() + (scrollToComment ? "_103" : ""));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.getContext().startActivity(intent);
            }
        }
    }

    @Override
    public void onChildClick(AdapterContext context, int action, int position, McFeedInfo data) {
        super.onChildClick(context, action, position, data);
        // The mode is read once here and passed down as a parameter. The nested callbacks capture
        // it, so they all use the same record choice.
        handleAction(context, action, position, data, isValuationMode());
    }

    protected void handleAction(final AdapterContext context, final int action, final int position, final McFeedInfo data,
            final boolean isValuationMode) {
        boolean praise = false;
        // Comment area: tracked with code 2, then it opens the editor for a rejected own card, or
        // opens the reputation page scrolled to the comments.
        if (action == R.id.mc_feed_ll_commend) {
            trackEvent("beat_mcf_feed_card_ck", data, 2);
            if (shouldOpenEditor(data)) {
                openEditPage(context, data, isValuationMode());
            } else {
                openReputationPage(context, data, true);
            }
        } else if (action == R.id.mc_feed_ll_zan) {
            if (isEnabled()) {
                openPage();
            } else if (shouldOpenEditor(data)) {
                openEditPage(context, data, isValuationMode());
            } else if (data != null && ((isValuationMode && data.valuationKb != null) || (!isValuationMode && data.senseKb != null))) {
                String id;
                if (isValuationMode) {
                    id = data.valuationKb.id;
                } else {
                    id = data.senseKb.id;
                }
                boolean currentStatus;
                if (isValuationMode) {
                    currentStatus = data.valuationKb.isPraised();
                } else {
                    currentStatus = data.senseKb.isPraised();
                }
                // The request asks for the opposite of the current status: an unpraised record
                // sends praise = true and a praised one sends false.
                if (!currentStatus) {
                    praise = true;
                }
                // The count is captured now and passed along, so the success handler adds or
                // subtracts one from this tap-time value and does not reread it.
                praiseReputation(context, position, data, id, praise, isValuationMode,
                        isValuationMode ? data.valuationKb.praiseNum : data.senseKb.praiseNum);
            }
        } else if (action == R.id.mc_feed_iv_more) {
            // The menu and delete paths cast context.getContext() to Activity and, for delete,
            // context to McAdapter. They run only for McAdapter contexts and need the author of
            // the active record.
            if (context instanceof McAdapter) {
                if (isEnabled()) {
                    openPage();
                } else if (data != null && ((isValuationMode && data.valuationKb != null && data.valuationKb.author != null)
                        || (!isValuationMode && data.senseKb != null && data.senseKb.author != null))) {
                    ProfileEventTracker.trackFeedMore(isMine(), isValuationMode ? data.valuationKb.author.uid : data.senseKb.author.uid);
                    // The first button reads as delete only when the logged-in uid equals the
                    // author uid of the active record. Otherwise it reads as report.
                    showActionMenu((Activity) context.getContext(),
                            TextUtils.equals(LoginFacade.getUid(), isValuationMode ? data.valuationKb.author.uid : data.senseKb.author.uid),
                            new Runnable() {
                                {
                                    if (Boolean.FALSE) {
                                        try {
                                            System.out.println(Hack.class);
                                        } catch (Throwable ignored) {}
                                    }
                                }

                                @Override
                                public void run() {
                                    // Whether the positive action deletes or reports is decided by
                                    // isMine(), not by the uid match that chose the button
                                    // label.
                                    if (isMine()) {
                                        ProfileEventTracker.trackFeedMore(isMine(),
                                                isValuationMode ? data.valuationKb.author.uid : data.senseKb.author.uid);
                                        ProfileEventTracker.trackFeedAction(isMine(),
                                                isValuationMode ? data.valuationKb.author.uid : data.senseKb.author.uid, data.id, true);
                                        FeedCardHolder.this.showDeleteConfirmDialog((Activity) context.getContext(), new Runnable() {
                                            {
                                                if (Boolean.FALSE) {
                                                    try {
                                                        System.out.println(Hack.class);
                                                    } catch (Throwable ignored) {}
                                                }
                                            }

                                            @Override
                                            public void run() {
                                                // Tracks whether the card had passed review before
                                                // it is deleted: notRejected is true unless
                                                // isReviewFailed() holds.
                                                boolean notRejected = false;
                                                boolean isMine = isMine();
                                                String authorUid = isValuationMode ? data.valuationKb.author.uid : data.senseKb.author.uid;
                                                if (isValuationMode) {
                                                    if (!data.valuationKb.isReviewFailed()) {
                                                        notRejected = true;
                                                    }
                                                } else if (!data.senseKb.isReviewFailed()) {
                                                    notRejected = true;
                                                }
                                                ProfileEventTracker.trackDeleteCheck(isMine, authorUid, notRejected, data.id, true);
                                                // Deletion starts only after the confirm button. The
                                                // progress dialog and the feed removal event are
                                                // handled inside deleteReputation.
                                                FeedCardHolder.this.deleteReputation((McAdapter) context, action, position, data, isValuationMode);
                                            }
                                        }, new Runnable() {
                                            {
                                                if (Boolean.FALSE) {
                                                    try {
                                                        System.out.println(Hack.class);
                                                    } catch (Throwable ignored) {}
                                                }
                                            }

                                            @Override
                                            public void run() {
                                                // The cancel path computes the same notRejected flag
                                                // and logs it with false, so confirm and cancel can
                                                // be compared by the last argument.
                                                boolean notRejected = true;
                                                boolean isMine = isMine();
                                                String authorUid = isValuationMode ? data.valuationKb.author.uid : data.senseKb.author.uid;
                                                if (isValuationMode) {
                                                    if (data.valuationKb.isReviewFailed()) {
                                                        notRejected = false;
                                                    }
                                                } else if (data.senseKb.isReviewFailed()) {
                                                    notRejected = false;
                                                }
                                                ProfileEventTracker.trackDeleteCheck(isMine, authorUid, notRejected, data.id, false);
                                            }
                                        });
                                        return;
                                    }
                                    ProfileEventTracker.trackFeedMore(isMine(),
                                            isValuationMode ? data.valuationKb.author.uid : data.senseKb.author.uid);
                                    ProfileEventTracker.trackFeedAction(isMine(),
                                            isValuationMode ? data.valuationKb.author.uid : data.senseKb.author.uid, data.id, true);
                                    // Report path: opens the web report page for the active
                                    // record's id.
                                    McWebLauncher.openReportPage((Activity) context.getContext(),
                                            isValuationMode ? data.valuationKb.id : data.senseKb.id);
                                }
                            }, new Runnable() {
                                {
                                    if (Boolean.FALSE) {
                                        try {
                                            System.out.println(Hack.class);
                                        } catch (Throwable ignored) {}
                                    }
                                }

                                @Override
                                public void run() {
                                    // Menu cancelled: logged with false as the last argument,
                                    // where the positive path logs true.
                                    ProfileEventTracker.trackFeedAction(isMine(),
                                            isValuationMode ? data.valuationKb.author.uid : data.senseKb.author.uid, data.id, false);
                                }
                            });
                }
            }
        } else if (action == R.id.mc_examine_tv_delete) {
            if (context instanceof McAdapter) {
                if (isEnabled()) {
                    openPage();
                } else {
                    // Delete and modify both log this event and are told apart by button: 2 for
                    // delete and 1 for modify. Unlike the menu path, this branch does not check
                    // the record or its author before dereferencing them.
                    OmegaTracker.newEvent("bead_mcf_profile_feed_modify_ck").put("card_id", data.id).put("button", Integer.valueOf(2)).track();
                    // Same confirm and cancel tracking as the menu's delete path, but reached
                    // directly from the examine card's delete button.
                    showDeleteConfirmDialog((Activity) context.getContext(), new Runnable() {
                        {
                            if (Boolean.FALSE) {
                                try {
                                    System.out.println(Hack.class);
                                } catch (Throwable ignored) {}
                            }
                        }

                        @Override
                        public void run() {
                            boolean notRejected = false;
                            boolean isMine = isMine();
                            String authorUid = isValuationMode ? data.valuationKb.author.uid : data.senseKb.author.uid;
                            if (isValuationMode) {
                                if (!data.valuationKb.isReviewFailed()) {
                                    notRejected = true;
                                }
                            } else if (!data.senseKb.isReviewFailed()) {
                                notRejected = true;
                            }
                            ProfileEventTracker.trackDeleteCheck(isMine, authorUid, notRejected, data.id, true);
                            FeedCardHolder.this.deleteReputation((McAdapter) context, action, position, data, isValuationMode);
                        }
                    }, new Runnable() {
                        {
                            if (Boolean.FALSE) {
                                try {
                                    System.out.println(Hack.class);
                                } catch (Throwable ignored) {}
                            }
                        }

                        @Override
                        public void run() {
                            boolean notRejected = true;
                            boolean isMine = isMine();
                            String authorUid = isValuationMode ? data.valuationKb.author.uid : data.senseKb.author.uid;
                            if (isValuationMode) {
                                if (data.valuationKb.isReviewFailed()) {
                                    notRejected = false;
                                }
                            } else if (data.senseKb.isReviewFailed()) {
                                notRejected = false;
                            }
                            ProfileEventTracker.trackDeleteCheck(isMine, authorUid, notRejected, data.id, false);
                        }
                    });
                }
            }
        } else if (action == R.id.mc_examine_tv_modify) {
            if (isEnabled()) {
                openPage();
            } else {
                // Modify does not require an McAdapter context. It opens the editor with the mode
                // passed in, which is the value handleAction received.
                OmegaTracker.newEvent("bead_mcf_profile_feed_modify_ck").put("card_id", data.id).put("button", Integer.valueOf(1)).track();
                openEditPage(context, data, isValuationMode);
            }
        } else if (action == R.id.mc_bciv_feed_user_photo) {
            trackEvent("beat_mcf_feed_card_head_ck", data, new int[0]);
            // Avatar taps lead nowhere on feed type 2. Elsewhere an expired login goes to login
            // first, and only a valid session with an author opens the profile route.
            if (getFeedType() != 2) {
                if (LoginUtils.isLoginExpired()) {
                    LoginUtils.goToLogin(context.getContext());
                } else if ((isValuationMode && data.valuationKb != null && data.valuationKb.author != null)
                        || (!isValuationMode && data.senseKb != null && data.senseKb.author != null)) {
                    HashMap<String, Object> params = new HashMap<>();
                    // The router receives the author uid and this holder's source tag as
                    // parameters for the profile path.
                    params.put("uid", isValuationMode ? data.valuationKb.author.uid : data.senseKb.author.uid);
                    params.put("page_source", getSourceTag());
                    DispatchRouter.getInstance().redirect(context.getContext(), "/beatles/minecraft/profile", params);
                }
            }
        }
    }

    protected boolean shouldOpenEditor(McFeedInfo cardData) {
        // True only on feed type 2 when the active record exists and failed review. This is the
        // one case where taps open the editor instead of the detail or praise paths. Feed type 2
        // is checked first, so cardData is only dereferenced for that type.
        return getFeedType() == 2
                && ((isValuationMode() && cardData.valuationKb != null && cardData.valuationKb.isReviewFailed())
                || (!isValuationMode() && cardData.senseKb != null && cardData.senseKb.isReviewFailed()));
    }

    /**
     * Each branch needs the active record with a non-empty id, and valuation also needs a car.
     * When these are missing, nothing happens.
     */
    protected void openEditPage(final AdapterContext context, final McFeedInfo data, boolean isValuationMode) {
        if (isValuationMode) {
            if (data != null && data.valuationKb != null && !TextUtils.isEmpty(data.valuationKb.id) && data.valuationKb.car != null) {
                // Passenger valuations open the passenger publish screen. Other valuations go to
                // the driver publish helper with the fixed arguments below.
                if (data.isPassenger()) {
                    McPassengerPublishActivity.start(context.getContext(), data.valuationKb.id, data.valuationKb.car,
                            new McPageFrom(getFeedType() == 2 ? 2 : 1, "0", getSourceTag()), false);
                } else {
                    new DriverPublishHelper().openDrivePublish(context.getContext(), data.valuationKb.car, 2, "504",
                            data.valuationKb.id);
                }
            }
        } else if (data != null && data.senseKb != null && !TextUtils.isEmpty(data.senseKb.id)) {
            McSenseKbEditActivity.startWithKbId(context.getContext(), new McPageFrom(getFeedType() == 2 ? 2 : 1, "0", getSourceTag()),
                    data.senseKb.id);
        }
    }

    /**
     * A progress dialog stays up while the request runs and is dismissed in all three callbacks.
     * The id is picked by isValuationMode(), while the success event uses the parameter. Both come
     * from the same holder's mode.
     */
    private void deleteReputation(final McAdapter adapter, int action, int position, final McFeedInfo data, final boolean isValuationMode) {
        final BtsDialog dialog = BtsDialogFactory.showProgressDialog((Activity) adapter.getContext(),
                ResourceStrings.getString2(R.string.mc_reputation_delete_ing), false);
        dialog.show("deleteKb");
        // The store gets the application context and is created once per holder.
        initStore(adapter.getContext().getApplicationContext());
        this.reputationStore.deleteReputation(isValuationMode() ? data.valuationKb.id : data.senseKb.id, isValuationMode(),
                new ResponseCallback<BtsBaseObject>() {
                    {
                        if (Boolean.FALSE) {
                            try {
                                System.out.println(Hack.class);
                            } catch (Throwable ignored) {}
                        }
                    }

                    @Override
                    public void onSuccess(BtsBaseObject response) {
                        super.onSuccess(response);
                        dialog.dismiss();
                        // Success does not touch the list itself. It posts the deleted id under
                        // the "mc_feed_delete" tag, and subscribers to that tag react to the
                        // deletion.
                        EventBus.getDefault().post(new FeedNameHolder(isValuationMode ? data.valuationKb.id : data.senseKb.id),
                                "mc_feed_delete");
                    }

                    @Override
                    public void onFailure(@Nullable BtsBaseObject response) {
                        super.onFailure(response);
                        dialog.dismiss();
                        // Failure shows a fixed "delete failed" string. onError below shows the
                        // server's message instead.
                        ToastHelper.showShortInfo(adapter.getContext().getApplicationContext(),
                                ResourceStrings.getString2(R.string.mc_profile_delete_fail));
                    }

                    @Override
                    public void onError(int errorCode, String errorMessage) {
                        super.onError(errorCode, errorMessage);
                        dialog.dismiss();
                        ToastHelper.showShortInfo(adapter.getContext().getApplicationContext(), errorMessage);
                    }
                });
    }

    /**
     * Creates the store only on first call, so later calls with other contexts reuse the first
     * instance.
     */
    private void initStore(Context context) {
        if (this.reputationStore == null) {
            this.reputationStore = new McReputationStore(context);
        }
    }

    /**
     * Animates whatever action view is bound at call time, which is why the caller checks the bind
     * generation first.
     */
    private void startPraiseAnimation() {
        getActionView().playPraiseAnim();
    }

    private void praiseReputation(final AdapterContext context, final int position, final McFeedInfo data, String id,
            final boolean praise, final boolean isValuationMode, final int currentPraiseNum) {
        trackEvent("beat_mcf_feed_card_ck", data, praise ? 3 : 4);
        initStore(context.getContext().getApplicationContext());
        // Captures the generation at tap time. If the holder is rebound before the response, the
        // values differ and the view update is skipped.
        final int tapGeneration = this.bindGeneration;
        // A second tap while a request is in flight is silently ignored. There is no queue and no
        // retry.
        if (!this.praiseRequesting) {
            this.praiseRequesting = true;
            this.reputationStore.praiseReputation(id, praise, isValuationMode, new ResponseCallback() {
                {
                    if (Boolean.FALSE) {
                        try {
                            System.out.println(Hack.class);
                        } catch (Throwable ignored) {}
                    }
                }

                @Override
                public void onSuccess(BtsBaseObject response) {
                    handleSuccess((McPraiseStatusInfo) response);
                }

                @Override
                public void onFailure(@Nullable BtsBaseObject response) {
                    handleFailure((McPraiseStatusInfo) response);
                }

                @Override
                public void onError(int errorCode, String errorMessage) {
                    // Clearing the flag here also covers failures, because handleFailure routes
                    // into this method.
                    FeedCardHolder.this.praiseRequesting = false;
                    ToastHelper.showShortInfo(context.getContext().getApplicationContext(), errorMessage);
                }

                public void handleFailure(@Nullable McPraiseStatusInfo response) {
                    super.onFailure(response);
                    if (response != null) {
                        // A failure with a body shows its error message. Without a body, a generic
                        // network failure message is shown with code 0.
                        onError(response.errNo, response.errMsg);
                    } else {
                        onError(0, ResourceStrings.getString2(R.string.bts_common_net_fail_tip));
                    }
                }

                public void handleSuccess(McPraiseStatusInfo response) {
                    // The flag is cleared before the generation check, so even a stale response
                    // lets the next tap send a new request.
                    FeedCardHolder.this.praiseRequesting = false;
                    boolean sameCard = tapGeneration == FeedCardHolder.this.bindGeneration;
                    // Praise adds one to the tap-time count and unpraise subtracts one. A tap at
                    // 10 becomes 11 or 9. The server's status is copied, but the count is computed
                    // locally.
                    if (praise) {
                        if (sameCard) {
                            FeedCardHolder.this.startPraiseAnimation();
                            FeedCardHolder.this.getActionView().setPraise(true, currentPraiseNum + 1);
                        }
                        if (isValuationMode) {
                            data.valuationKb.praiseStatus = response.praiseStatus;
                            data.valuationKb.praiseNum = currentPraiseNum + 1;
                        } else {
                            data.senseKb.praiseStatus = response.praiseStatus;
                            data.senseKb.praiseNum = currentPraiseNum + 1;
                        }
                    } else {
                        // On unpraise the icon is shown again before the count drops, and no
                        // animation plays.
                        if (sameCard) {
                            FeedCardHolder.this.getActionView().showPraiseIcon(true);
                            FeedCardHolder.this.getActionView().setPraise(false, currentPraiseNum - 1);
                        }
                        if (isValuationMode) {
                            data.valuationKb.praiseStatus = response.praiseStatus;
                            data.valuationKb.praiseNum = currentPraiseNum - 1;
                        } else {
                            data.senseKb.praiseStatus = response.praiseStatus;
                            data.senseKb.praiseNum = currentPraiseNum - 1;
                        }
                    }
                    // The model is written back at the tapped position. For an McAdapter the item
                    // is removed and re-added at the same index, and updateItem is not called. Any
                    // other context uses updateItem.
                    if (context instanceof McAdapter) {
                        ((McAdapter) context).getItems().remove(position);
                        ((McAdapter) context).getItems().add(position, data);
                        return;
                    }
                    context.updateItem(position, data);
                }
            });
        }
    }
}
